/*
 * Lazily creates one shared LiteOrm database handle with double-checked locking; volatile lets
 * threads that skip the lock see the finished instance.
 */
package com.ralvenor.tzlibrary.utils.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

public class NPOrmDBHelper {

    /**
     * 数据库操作类
     */
    private static volatile DataBase instance;

    private static final Object LOCK = new Object();

    /**
     * 创建数据库instance->创建数据表table
     */
    public static DataBase dataBase(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (LOCK) {
            if (instance == null) {
                // Only the first caller's context builds the handle.
                instance = LiteOrm.newInstance(NPDBConfig.dbConfig(context));
            }
        }
        return instance;
    }

}
