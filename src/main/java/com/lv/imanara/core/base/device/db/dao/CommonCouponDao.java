package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * ダウンロード済み(status 1)・使用済み(status 2)の共通クーポンを保存するテーブルのDAO。
 * 操作ごとに開いて閉じる。クーポンは (common_coupon_id, coupon_type, exchange_id) で特定し、exchange_id の null は IS NULL で一致させる。
 */
public class CommonCouponDao {

    private static final String DB_NAME = "common_coupon.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "dl_common_coupon";

    /** 文字列の列(CommonCouponのフィールドと同じ並び) */
    private static final String[] TEXT_COLUMNS = {
            "common_coupon_id", "coupon_type", "exchange_id", "common_coupon_exchange_id", "download_id",
            "category_id", "category_name", "common_coupon_title", "common_coupon_text", "common_coupon_outline",
            "common_coupon_image_url", "inactive_title", "inactive_text", "inactive_image", "notice_text", "url",
            "barcode", "barcode_image_url", "close_date", "shop_account_id"};
    /** 数値の列 */
    private static final String[] INT_COLUMNS = {
            "status", "category_order", "exchange_type", "max_sheet", "download_count", "exchange_count", "use_point", "active"};

    private final Helper mHelper;

    public CommonCouponDao(Context context) {
        mHelper = new Helper(context.getApplicationContext());
    }

    /**
     * 保存済みのクーポンを登録順(_id 昇順)に返す。無ければ空のリスト。
     */
    public List<CommonCoupon> selectDLCommonCouponAll() {
        List<CommonCoupon> list = new ArrayList<>();
        try (SQLiteDatabase db = mHelper.getReadableDatabase();
             Cursor c = db.query(TABLE, null, null, null, null, null, "_id ASC")) {
            while (c.moveToNext()) {
                String[] t = new String[TEXT_COLUMNS.length];
                for (int i = 0; i < t.length; i++) {
                    t[i] = c.getString(c.getColumnIndexOrThrow(TEXT_COLUMNS[i]));
                }
                int[] n = new int[INT_COLUMNS.length];
                for (int i = 0; i < n.length; i++) {
                    n[i] = c.getInt(c.getColumnIndexOrThrow(INT_COLUMNS[i]));
                }
                list.add(toCoupon(t, n));
            }
        }
        return list;
    }

    public long insertDLCommonCoupon(CommonCoupon coupon) {
        String[] t = textValues(coupon);
        int[] n = intValues(coupon);
        ContentValues values = new ContentValues();
        for (int i = 0; i < t.length; i++) {
            values.put(TEXT_COLUMNS[i], t[i]);
        }
        for (int i = 0; i < n.length; i++) {
            values.put(INT_COLUMNS[i], n[i]);
        }
        try (SQLiteDatabase db = mHelper.getWritableDatabase()) {
            return db.insert(TABLE, null, values);
        }
    }

    public int deleteDLCommonCoupon(String commonCouponId, String couponType, String exchangeId) {
        try (SQLiteDatabase db = mHelper.getWritableDatabase()) {
            return db.delete(TABLE, where(exchangeId), whereArgs(commonCouponId, couponType, exchangeId));
        }
    }

    /** 使用済み(status 2)にする */
    public int updateExchangeCommonCoupon(String commonCouponId, String couponType, String exchangeId) {
        ContentValues values = new ContentValues();
        values.put("status", 2);
        try (SQLiteDatabase db = mHelper.getWritableDatabase()) {
            return db.update(TABLE, values, where(exchangeId), whereArgs(commonCouponId, couponType, exchangeId));
        }
    }

    private static String where(String exchangeId) {
        return "common_coupon_id = ? AND coupon_type = ? AND " + (exchangeId == null ? "exchange_id IS NULL" : "exchange_id = ?");
    }

    private static String[] whereArgs(String commonCouponId, String couponType, String exchangeId) {
        return exchangeId == null ? new String[]{commonCouponId, couponType} : new String[]{commonCouponId, couponType, exchangeId};
    }

    private static String[] textValues(CommonCoupon c) {
        return new String[]{c.commonCouponId, c.couponType, c.exchangeId, c.commonCouponExchangeId, c.downloadId,
                c.categoryId, c.categoryName, c.commonCouponTitle, c.commonCouponText, c.commonCouponOutline,
                c.commonCouponImageUrl, c.inactiveTitle, c.inactiveText, c.inactiveImage, c.noticeText, c.url,
                c.barcode, c.barcodeImageUrl, c.closeDate, c.shopAccountId};
    }

    private static int[] intValues(CommonCoupon c) {
        return new int[]{c.status, c.categoryOrder, c.exchangeType, c.maxSheet, c.downloadCount, c.exchangeCount, c.usePoint, c.active};
    }

    private static CommonCoupon toCoupon(String[] t, int[] n) {
        CommonCoupon c = new CommonCoupon();
        c.commonCouponId = t[0];
        c.couponType = t[1];
        c.exchangeId = t[2];
        c.commonCouponExchangeId = t[3];
        c.downloadId = t[4];
        c.categoryId = t[5];
        c.categoryName = t[6];
        c.commonCouponTitle = t[7];
        c.commonCouponText = t[8];
        c.commonCouponOutline = t[9];
        c.commonCouponImageUrl = t[10];
        c.inactiveTitle = t[11];
        c.inactiveText = t[12];
        c.inactiveImage = t[13];
        c.noticeText = t[14];
        c.url = t[15];
        c.barcode = t[16];
        c.barcodeImageUrl = t[17];
        c.closeDate = t[18];
        c.shopAccountId = t[19];
        c.status = n[0];
        c.categoryOrder = n[1];
        c.exchangeType = n[2];
        c.maxSheet = n[3];
        c.downloadCount = n[4];
        c.exchangeCount = n[5];
        c.usePoint = n[6];
        c.active = n[7];
        return c;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : TEXT_COLUMNS) {
                sql.append(", ").append(column).append(" TEXT");
            }
            for (String column : INT_COLUMNS) {
                sql.append(", ").append(column).append(" INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
