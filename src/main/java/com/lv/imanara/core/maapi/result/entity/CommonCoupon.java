/*
 * Holds one coupon read from a common_coupon element and derives its state from the raw fields:
 * status and downloadId decide whether it was downloaded, status alone whether it was exchanged,
 * closeDate whether it expired, and maxSheet with downloadCount whether it sold out. A missing int
 * element reads as 0, so an absent status counts as not downloaded and an absent max_sheet as no
 * limit.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.text.TextUtils;

import com.lv.imanara.core.base.util.MADateTimeUtil;

import org.joda.time.DateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 一般クーポン / 個別クーポン 1件. サーバーの応答と端末DB (取得済み・使用済み) の両方で使う.
 */
@Root(name = "common_coupon", strict = false)
public class CommonCoupon {

    @Element(name = "common_coupon_id", required = false)
    public String commonCouponId;

    /** クーポン種別 "1"〜"7" */
    @Element(name = "coupon_type", required = false)
    public String couponType;

    /** 発行ごとのID (無ければ null) */
    @Element(name = "exchange_id", required = false)
    public String exchangeId;

    /** 使用済みのとき使用ID */
    @Element(name = "common_coupon_exchange_id", required = false)
    public String commonCouponExchangeId;

    @Element(name = "download_id", required = false)
    public String downloadId;

    @Element(name = "category_id", required = false)
    public String categoryId;

    @Element(name = "category_name", required = false)
    public String categoryName;

    @Element(name = "common_coupon_title", required = false)
    public String commonCouponTitle;

    @Element(name = "common_coupon_text", required = false)
    public String commonCouponText;

    @Element(name = "common_coupon_outline", required = false)
    public String commonCouponOutline;

    @Element(name = "common_coupon_image_url", required = false)
    public String commonCouponImageUrl;

    @Element(name = "inactive_title", required = false)
    public String inactiveTitle;

    @Element(name = "inactive_text", required = false)
    public String inactiveText;

    @Element(name = "inactive_image", required = false)
    public String inactiveImage;

    @Element(name = "notice_text", required = false)
    public String noticeText;

    @Element(name = "url", required = false)
    public String url;

    @Element(name = "barcode", required = false)
    public String barcode;

    @Element(name = "barcode_image_url", required = false)
    public String barcodeImageUrl;

    /** 有効期限 yyyyMMddHHmmss (JST), 空なら無期限 */
    @Element(name = "close_date", required = false)
    public String closeDate;

    @Element(name = "shop_account_id", required = false)
    public String shopAccountId;

    /** 1:公開期間内 (active), 0:期間外 */
    @Element(name = "active", required = false)
    public int active;

    /** 0:未取得 1:取得済み 2:使用済み */
    @Element(name = "status", required = false)
    public int status;

    @Element(name = "category_order", required = false)
    public int categoryOrder;

    /** 1,2:取得・使用できるクーポン */
    @Element(name = "exchange_type", required = false)
    public int exchangeType;

    /** 発行上限 (0 は上限なし) */
    @Element(name = "max_sheet", required = false)
    public int maxSheet;

    /** 取得された枚数 */
    @Element(name = "download_count", required = false)
    public int downloadCount;

    @Element(name = "exchange_count", required = false)
    public int exchangeCount;

    @Element(name = "use_point", required = false)
    public int usePoint;

    /**
     * The XML mapper needs this no-argument constructor to create an instance before it fills the
     * fields.
     */
    public CommonCoupon() {
    }

    /**
     * Any value other than 1, including the 0 left by a missing element, gives false.
     */
    public boolean isActiveAsBoolean() {
        return active == 1;
    }

    /** 取得済み (使用済みも含む). */
    public boolean isDownloaded() {
        // Either signal is enough: status 0 with downloadId "d1" returns true, and so does status
        // 2 with a null downloadId.
        return status >= 1 || !TextUtils.isEmpty(downloadId);
    }

    /**
     * Only status 2 counts; status 1 with a non-empty commonCouponExchangeId still returns false.
     */
    public boolean isExchanged() {
        return status == 2;
    }

    /** 有効期限 (close_date) を過ぎている. */
    public boolean isExpired() {
        // A null or empty closeDate means no limit, so the date is never parsed.
        if (TextUtils.isEmpty(closeDate)) {
            return false;
        }
        // If the utility returns null for a closeDate it cannot read, the coupon counts as not
        // expired; otherwise the instant is compared with the current clock.
        DateTime close = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(closeDate);
        return close != null && close.isBeforeNow();
    }

    /** 発行上限に達している. */
    public boolean isSold() {
        // maxSheet 0 turns the check off; with maxSheet 100, downloadCount 99 gives false and 100
        // or more gives true.
        return maxSheet > 0 && downloadCount >= maxSheet;
    }

    @Override
    public String toString() {
        // Covers only the identity and state fields, leaving out titles, texts and URLs.
        return "CommonCoupon{commonCouponId=" + commonCouponId + ", couponType=" + couponType
                + ", exchangeId=" + exchangeId + ", downloadId=" + downloadId + ", status=" + status
                + ", exchangeType=" + exchangeType + ", closeDate=" + closeDate + "}";
    }
}
