// Stand-in for the LiteOrm database settings: file name, schema version and upgrade listener.
package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.impl.SQLiteHelper;

public class DataBaseConfig {

    public final Context context;
    public final String dbName;
    public final int dbVersion;
    public final SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context, String dbName, int dbVersion, SQLiteHelper.OnUpdateListener onUpdateListener) {
        // The database outlives any single activity, so it holds the application context.
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.dbName = dbName;
        this.dbVersion = dbVersion;
        this.onUpdateListener = onUpdateListener;
    }
}
