package com.drateno.anti.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 防沉迷本地数据库: 用户、游戏时长、付费记录、离线行为
 */
public class AntiDBHelper extends SQLiteOpenHelper {

    public AntiDBHelper(Context context) {
        // Version 1. onUpgrade does nothing, so raising the version number alone leaves the tables
        // as they are.
        super(context, "drateno_anti.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, so numbers come back as strings and compare as text in SQL.
        db.execSQL("CREATE TABLE AntiUser (_id INTEGER PRIMARY KEY AUTOINCREMENT, accountId TEXT, yid TEXT, uid TEXT, appKey TEXT,"
                + " publishCode TEXT, age TEXT, certification_status TEXT, certification_time TEXT, inWhiteList TEXT, playerType TEXT)");
        db.execSQL("CREATE TABLE AntiUserPlayTime (_id INTEGER PRIMARY KEY AUTOINCREMENT, playerId TEXT, businessType TEXT,"
                + " happenDate TEXT, playTimeReported TEXT, playTimeAwait TEXT)");
        db.execSQL("CREATE TABLE AntiUserProductReceipt (_id INTEGER PRIMARY KEY AUTOINCREMENT, playerId TEXT, orderId TEXT,"
                + " itemCode TEXT, itemType TEXT, priceCent TEXT, currency TEXT, spendDate TEXT, isReported TEXT)");
        db.execSQL("CREATE TABLE AntiCNUserBehaviour (_id INTEGER PRIMARY KEY AUTOINCREMENT, behaviorType TEXT, yid TEXT, uid TEXT,"
                + " deviceId TEXT, happenTimestamp TEXT, gameVersion TEXT, sdkVersion TEXT, sessionId TEXT, playerType TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
