/*
 * Maps rows of the "res_info" table that lists locally available resources, with static helpers to
 * read all rows, replace them as a batch, or clear them.
 */
package com.ralvenor.tzlibrary.utils.db.util;

import android.content.Context;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.ralvenor.tzlibrary.utils.db.NPOrmDBHelper;

import java.util.ArrayList;

@Table("res_info")
public class ResInfo {
    @Column("id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public int id = 0;

    @Column("pathMD5")
    public String pathMD5 = "";

    /**
     * The URL query must equal this hash before the resource is served. WebViewUtils sets it to
     * "-1" on an entry it rejects.
     */
    @Column("pathHash")
    public String pathHash = "";

    @Column("resUrl")
    public String resUrl = "";

    /**
     * Chooses the source: a value containing "assets" serves from the APK, and one containing
     * "sdCard" serves from the downloads directory.
     */
    @Column("resPath")
    public String resPath = "";

    /**
     * 读取本地数据库资源数据
     */
    public static ArrayList<ResInfo> read(Context context) {
        ArrayList<ResInfo> queryAll = NPOrmDBHelper.dataBase(context).query(ResInfo.class);
        if (queryAll.isEmpty()) {
            return new ArrayList<>();
        } else {
            return queryAll;
        }
    }

    /**
     * 数据库批量写入
     *
     * @param plist 批量写入的数据
     */
    public static synchronized void insert(Context context, ArrayList<ResInfo> plist) {
        // Clearing first makes insert a full replacement, so an empty list leaves the table empty.
        deleteAll(context);
        if (plist.isEmpty()) {
            return;
        }
        NPOrmDBHelper.dataBase(context).insert(plist);
    }

    /**
     * 清空数据库
     */
    public static void deleteAll(Context context) {
        NPOrmDBHelper.dataBase(context).deleteAll(ResInfo.class);
    }
}
