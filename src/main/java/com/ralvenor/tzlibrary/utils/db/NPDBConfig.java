/*
 * Supplies the LiteOrm configuration for the "tz_db" database at version 57 and registers itself
 * as the listener for version changes.
 */
package com.ralvenor.tzlibrary.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.impl.SQLiteHelper;

public class NPDBConfig implements SQLiteHelper.OnUpdateListener {

    /**
     * 数据库名称
     */
    public static final String DB_NAME = "tz_db";
    /**
     * 数据库版本号
     */
    public static final int DB_VERSION = 57;

    public static DataBaseConfig dbConfig(Context context) {
        return new DataBaseConfig(context, DB_NAME, DB_VERSION, new NPDBConfig());
    }

    /**
     * The body is empty, so a version change runs no migration step here.
     */
    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
