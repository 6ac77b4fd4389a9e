/*
 * Stores browsing history and search history in two tables of one SQLite file and reads them back
 * newest first. Both insert methods delete any row with the same key and add a fresh row inside
 * one transaction. The AUTOINCREMENT _id gives each new row a higher id than all earlier ones, so
 * ordering by _id DESC puts the latest action first. Every call reaches the database through
 * getDatabase, which opens the helper lazily and creates the tables on first use.
 */
package com.zenbefen.kanxiuzhou.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenbefen.kanxiuzhou.global.Style;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemNewsModel;

import java.util.ArrayList;

/**
 * 本地数据库：浏览记录与搜索历史，都按最近一次在前
 */
public class DatabaseUtil {

    private static final String DB_NAME = "kanxiuzhou.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_BROWSING = "browsing_history";
    private static final String TABLE_SEARCH = "search_history";

    /**
     * 浏览记录每页条数
     */
    private static final int PAGE_SIZE = 20;

    /**
     * sHelper and sAppContext are replaced together, under the class lock, in getDatabase.
     */
    private static DBHelper sHelper;
    private static Context sAppContext;

    /**
     * 每个 Application 实例一个连接（同一进程里重建 Application 时换新库）
     */
    private static synchronized SQLiteDatabase getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparison is by identity; a different application context closes the previous helper
        // first, so this class keeps at most one helper open.
        if (sHelper == null || sAppContext != appContext) {
            if (sHelper != null) {
                sHelper.close();
            }
            sAppContext = appContext;
            sHelper = new DBHelper(appContext);
        }
        // getWritableDatabase runs DBHelper.onCreate when the file does not exist yet, so the
        // tables exist before the first query.
        return sHelper.getWritableDatabase();
    }

    /**
     * 记录一次浏览；同一链接只保留最新一条
     */
    public static void insertBrowsingHistory(Context context, String innerUrl, String title) {
        if (innerUrl == null) {
            return;
        }
        SQLiteDatabase db = getDatabase(context);
        // The delete and insert commit together, so a failure between them cannot drop the old
        // entry without adding the new one.
        db.beginTransaction();
        try {
            db.delete(TABLE_BROWSING, "inner_url = ?", new String[]{innerUrl});
            ContentValues values = new ContentValues();
            values.put("inner_url", innerUrl);
            // A null title is stored as an empty string rather than NULL.
            values.put("title", title == null ? "" : title);
            db.insert(TABLE_BROWSING, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 分页读取浏览记录（page 从 1 开始），列表按新闻样式5展示
     */
    public static ArrayList<BaseModel> getBrowsingHistory(Context context, int page) {
        ArrayList<BaseModel> list = new ArrayList<>();
        // Pages below 1 count as page 1; page 3 gives offset 40, which is rows 41 to 60 of the
        // newest-first list.
        int offset = (Math.max(page, 1) - 1) * PAGE_SIZE;
        try (Cursor cursor = getDatabase(context).rawQuery(
                "SELECT inner_url, title FROM " + TABLE_BROWSING + " ORDER BY _id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(PAGE_SIZE), String.valueOf(offset)})) {
            while (cursor.moveToNext()) {
                ItemNewsModel model = new ItemNewsModel();
                model.setInnerUrl(cursor.getString(0));
                model.setTitle(cursor.getString(1));
                model.setStyle(Style.NEWS_STYLE5);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Returns every stored keyword, newest first, with no limit; an empty table gives an empty
     * list.
     */
    public static ArrayList<String> getSearchHistory(Context context) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor cursor = getDatabase(context).rawQuery(
                "SELECT keyword FROM " + TABLE_SEARCH + " ORDER BY _id DESC", null)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    /**
     * 记录搜索词；重复的词移到最前
     */
    public static void insertSearchHistory(Context context, String keyword) {
        if (keyword == null) {
            return;
        }
        SQLiteDatabase db = getDatabase(context);
        db.beginTransaction();
        try {
            // SQLite compares TEXT with binary collation by default, so only exact matches, case
            // included, count as duplicates.
            db.delete(TABLE_SEARCH, "keyword = ?", new String[]{keyword});
            ContentValues values = new ContentValues();
            values.put("keyword", keyword);
            db.insert(TABLE_SEARCH, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void clearSearchHistory(Context context) {
        // Deletes all rows in one statement; new ids keep climbing afterwards, because
        // AUTOINCREMENT does not reuse them.
        getDatabase(context).delete(TABLE_SEARCH, null, null);
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_BROWSING
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, inner_url TEXT NOT NULL, title TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_SEARCH
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
