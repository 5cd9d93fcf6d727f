/*
 * Static helpers that fill a coupon cell or dialog's views from a CommonCoupon, read downloaded
 * coupons through CommonCouponDao, and order coupon lists by type. Each init method picks text,
 * colors and visibility from the coupon's exchanged, sold and downloaded flags. Exchanged or sold
 * coupons are greyed out with the COLOR_FILTER_LIGHT background or sub-text colors. The overloads
 * that take a DateTime ask CouponExchangeManager whether an exchanged coupon is still inside its
 * exchange window, so such a coupon changes its label and greys out only once that window has
 * passed. Colors come from ModuleSettingManager keys through CoreUtil.createColorCode, and labels
 * come from LiteralManager.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.joda.time.DateTime;

public class CommonCouponUtils implements Serializable {
    /**
     * View-type values for initCommonCouponTitle; any other value makes it throw
     * IllegalArgumentException.
     */
    public static final int VIEW_TYPE_CELL = 0;
    public static final int VIEW_TYPE_DIALOG = 1;


    /**
     * True when the DAO returns at least one downloaded coupon; the full list is built only to
     * test its size.
     */
    public static boolean existsActiveCouponsInDB(Context context) {
        return getActiveCouponsFromDB(context).size() > 0;
    }

    /**
     * True when some downloaded coupon has a status other than 2, the filter that
     * getUnusedCouponsFromDB applies.
     */
    public static boolean existsUnusedCouponsInDB(Context context) {
        return getUnusedCouponsFromDB(context).size() > 0;
    }

    /**
     * Loads the coupon image with Picasso, falling back to the no_image_common_coupon drawable,
     * and hides the progress bar once loading ends either way. The coupon must be non-null,
     * because its URL is read first.
     */
    public static void initCommonCouponImage(Context context, final ImageView targetImageView, final FrameLayout targetContainer, final ProgressBar targetProgresBar, final CommonCoupon coupon) {
        // With no URL there is no load to wait for, so the spinner is hidden at once.
        if (TextUtils.isEmpty(coupon.commonCouponImageUrl)) {
            targetProgresBar.setVisibility(View.GONE);
            Picasso.with(context).load(R.drawable.no_image_common_coupon).into(targetImageView);
        } else {
            // The callback hides the progress bar on both success and error; on error the fallback
            // drawable is set directly on the view.
            Picasso.with(context).load(coupon.commonCouponImageUrl).placeholder(R.drawable.no_image_common_coupon).error(R.drawable.no_image_common_coupon).into(targetImageView, new Callback() {
                @Override
                public void onSuccess() {
                    targetProgresBar.setVisibility(View.GONE);
                    Picasso.with(context).load(coupon.commonCouponImageUrl).placeholder(R.drawable.no_image_common_coupon).into(targetImageView);
                }

                @Override
                public void onError() {
                    targetProgresBar.setVisibility(View.GONE);
                    targetImageView.setImageResource(R.drawable.no_image_common_coupon);
                }
            });
        }

        // Exchanged or sold coupons get a light filter color behind the image; the else branch
        // resets to transparent so a view reused for another coupon doesn't keep the filter.
        if (coupon.isExchanged() || coupon.isSold()) {
            targetContainer.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_FILTER_LIGHT));
        } else {
            targetContainer.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Chooses the title from the coupon's active state, then styles it by view type: cells use
     * white text over a gradient, and dialogs color the text instead. An empty title hides the
     * view in both modes.
     */
    public static void initCommonCouponTitle(int viewType, TextView targetTitleView, CommonCoupon coupon) {
        String title;
        if (coupon.isActiveAsBoolean()) {
            // クーポンが有効の場合はタイトル表示
            title = coupon.commonCouponTitle;
        } else {
            // 無効の場合は、有効期間前、有効期間後タイトル表示
            title = coupon.inactiveTitle;
        }

        switch (viewType) {
            case VIEW_TYPE_CELL:
                if (!TextUtils.isEmpty(title)) {
                    targetTitleView.setVisibility(View.VISIBLE);
                    targetTitleView.setText(title);
                    targetTitleView.setTextColor(Color.WHITE);
                } else {
                    targetTitleView.setVisibility(View.GONE);
                }

                // Sold or exchanged cells drop the gradient behind the title.
                if (coupon.isExchanged() || coupon.isSold()) {
                    targetTitleView.setBackgroundResource(R.drawable.empty);
                } else {
                    targetTitleView.setBackgroundResource(R.drawable.grad_1);
                }
                break;
            case VIEW_TYPE_DIALOG:
                if (!TextUtils.isEmpty(title)) {
                    targetTitleView.setVisibility(View.VISIBLE);
                    targetTitleView.setText(title);
                    if (coupon.isExchanged() || coupon.isSold()) {
                        targetTitleView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
                    } else {
                        targetTitleView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                    }
                } else {
                    targetTitleView.setVisibility(View.GONE);
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Sets the remaining-count text, then overrides it by the first matching state in the order
     * exchanged, downloaded, sold, so a coupon that is both exchanged and sold shows the exchanged
     * label. A limited exchange coupon keeps the count with accent colors. Anything else hides the
     * view as INVISIBLE, keeping its layout space.
     */
    public static void initCommonCouponDownloadCount(final TextView targetCountView, CommonCoupon coupon) {
        // Text is set before the checks so that the limited-count branch can keep it; the other
        // visible branches replace it.
        targetCountView.setText(getRestCouponNum(coupon));
        targetCountView.setVisibility(View.VISIBLE);
        if (coupon.isExchanged()) {
            targetCountView.setText(LiteralManager.getInstance().getStr("common_coupon_exchange_status_label"));
            targetCountView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            targetCountView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        } else if (coupon.isDownloaded()) {
            targetCountView.setText(LiteralManager.getInstance().getStr("common_coupon_downnload_status_label"));
            targetCountView.setBackgroundResource(R.drawable.common_coupon_download_text_view);
            targetCountView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        } else if (coupon.isSold()) {
            targetCountView.setText(LiteralManager.getInstance().getStr("common_coupon_sold_out"));
            targetCountView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            targetCountView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        } else if (coupon.exchangeType != 0 && coupon.maxSheet != 0) {
            targetCountView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            targetCountView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
        } else {
            targetCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null coupon or an empty closeDate hides the view as INVISIBLE, so its layout space stays.
     */
    public static void initCommonCouponCloseDate(TextView targetCloseDateView, CommonCoupon coupon) {
        if (coupon != null && !TextUtils.isEmpty(coupon.closeDate)) {
            targetCloseDateView.setVisibility(View.VISIBLE);
            targetCloseDateView.setText(getCloseDateString(coupon));

            if (coupon.isExchanged() || coupon.isSold()) {
                targetCloseDateView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            } else {
                targetCloseDateView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            }
        } else {
            targetCloseDateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null view is ignored, and a null coupon or type hides the icon. Types 3 and 4 show the
     * welcome icon only while active.
     */
    public static void initCommonCouponIndividualIcon(ImageView individualIconView, CommonCoupon coupon) {
        if (individualIconView == null) return;
        if (coupon == null || coupon.couponType == null) {
            individualIconView.setVisibility(View.INVISIBLE);
            return;
        }
        // couponType is compared as text, so an unknown value falls to the last branch and hides
        // the icon.
        if ("1".equals(coupon.couponType)) {
            individualIconView.setVisibility(View.INVISIBLE);
        } else if ("2".equals(coupon.couponType)) {
            individualIconView.setImageResource(R.drawable.foryou);
            individualIconView.setVisibility(View.VISIBLE);
        } else if ("3".equals(coupon.couponType)) {
            if (coupon.isActiveAsBoolean()) {
                individualIconView.setImageResource(R.drawable.welcome);
                individualIconView.setVisibility(View.VISIBLE);
            } else {
                individualIconView.setVisibility(View.INVISIBLE);
            }
        } else if ("4".equals(coupon.couponType)) {
            if (coupon.isActiveAsBoolean()) {
                individualIconView.setImageResource(R.drawable.welcome);
                individualIconView.setVisibility(View.VISIBLE);
            } else {
                individualIconView.setVisibility(View.INVISIBLE);
            }
        } else if ("5".equals(coupon.couponType)) {
            individualIconView.setImageResource(R.drawable.win);
            individualIconView.setVisibility(View.VISIBLE);
        } else if ("6".equals(coupon.couponType)) {
            individualIconView.setImageResource(R.drawable.win_point);
            individualIconView.setVisibility(View.VISIBLE);
        } else {
            individualIconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the barcode slot only when a barcode URL exists. The no_image drawable is shown at
     * once and also handed to CommonCouponImageDownloadTask, which is started with the coupon
     * through execute.
     */
    public static void initCommonCouponBarcode(Context context, ImageView barcodeView, CommonCoupon coupon) {
        if (!TextUtils.isEmpty(coupon.barcodeImageUrl)) {
            barcodeView.setVisibility(View.VISIBLE);

            Drawable noImageDrawable = context.getResources().getDrawable(R.drawable.no_image);
            barcodeView.setImageResource(R.drawable.no_image);

            // 1: バーコード画像
            (new CommonCouponImageDownloadTask(CommonCouponImageDownloadTask.TYPE_BARCODE, barcodeView, null, noImageDrawable)).execute(coupon);
        } else {
            barcodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns every coupon from selectDLCommonCouponAll in reverse order; iterating from the end
     * with hasPrevious turns a DAO list A, B, C into C, B, A.
     */
    public static List<CommonCoupon> getActiveCouponsFromDB(Context context) {
        List<CommonCoupon> coupons = new ArrayList<>();
        List<CommonCoupon> dbCoupons = new CommonCouponDao(context).selectDLCommonCouponAll();
        for (ListIterator li = dbCoupons.listIterator(dbCoupons.size()); li.hasPrevious(); ) {
            CommonCoupon coupon = (CommonCoupon) li.previous();
            /**
             * 削除要否に関わらず、クーポンリストには取得したクーポンをすべて追加
             */
            coupons.add(coupon);
        }
        return coupons;
    }

    /**
     * Same reverse walk as getActiveCouponsFromDB, skipping coupons whose status is 2.
     */
    private static List<CommonCoupon> getUnusedCouponsFromDB(Context context) {
        List<CommonCoupon> coupons = new ArrayList<>();
        List<CommonCoupon> dbCoupons = new CommonCouponDao(context).selectDLCommonCouponAll();
        for (ListIterator li = dbCoupons.listIterator(dbCoupons.size()); li.hasPrevious(); ) {
            CommonCoupon coupon = (CommonCoupon) li.previous();
            if (coupon.status != 2) {
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    /**
     * クーポンの種別と残り枚数から表示用の文字列を返す
     */
    private static String getRestCouponNum(CommonCoupon coupon) {
        String numString = "";
        if (coupon.exchangeType == 0) {
            numString = "見せるクーポン";
        } else {
            if (coupon.maxSheet == 0) {
                numString = "枚数無制限";
            } else {
                int left = coupon.maxSheet - coupon.downloadCount;
                numString = "残り " + left + "枚";
            }
        }

        return numString;
    }

    /*******************************
     * 内部ヘルパーメソッド *
     *******************************/

    private static String getCloseDateString(CommonCoupon coupon) {
        return "掲載期限\n" + MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(coupon.closeDate));
    }

    /**
     * Same grey-out rule as the title and close date: sub-text color for exchanged or sold
     * coupons, normal text otherwise.
     */
    public static int getDialogContentsTextColor(CommonCoupon coupon) {
        int textColor;

        if (coupon.isExchanged() || coupon.isSold()) {
            textColor = CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB);
        } else {
            textColor = CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT);
        }

        return textColor;
    }

    /**
     * Groups coupons by couponType while keeping input order inside each group, then joins the
     * groups as 7, 6, 5, 4, 3, 2, and everything else (type 1, null or unknown). For example,
     * types [2, 7, null, 5, 7] become [7, 7, 5, 2, null]. Returns a new list and only reads the
     * input; null input returns null.
     */
    public static List<CommonCoupon> sortCouponList(List<CommonCoupon> couponList) {
        if (couponList == null) return null;

        List<CommonCoupon> newList = new ArrayList<>();
        List<CommonCoupon> pictureList = new ArrayList<>();
        List<CommonCoupon> type2CouponsList = new ArrayList<>();
        List<CommonCoupon> type3CouponsList = new ArrayList<>();
        List<CommonCoupon> type4CouponsList = new ArrayList<>();
        List<CommonCoupon> type5CouponsList = new ArrayList<>();
        List<CommonCoupon> type6CouponsList = new ArrayList<>();
        List<CommonCoupon> type7CouponsList = new ArrayList<>();

        for (CommonCoupon coupon : couponList) {
            if ("6".equals(coupon.couponType)) {
                type6CouponsList.add(coupon);
            } else if ("5".equals(coupon.couponType)) {
                type5CouponsList.add(coupon);
            } else if ("4".equals(coupon.couponType)) {
                type4CouponsList.add(coupon);
            } else if ("3".equals(coupon.couponType)) {
                type3CouponsList.add(coupon);
            } else if ("2".equals(coupon.couponType)) {
                type2CouponsList.add(coupon);
            } else if ("7".equals(coupon.couponType)) {
                type7CouponsList.add(coupon);
            } else {
                pictureList.add(coupon);
            }
        }

        // 種別7、6、5、4、3、2、その他の順に並べる
        newList.addAll(type7CouponsList);
        newList.addAll(type6CouponsList);
        newList.addAll(type5CouponsList);
        newList.addAll(type4CouponsList);
        newList.addAll(type3CouponsList);
        newList.addAll(type2CouponsList);
        newList.addAll(pictureList);

        return newList;
    }

    /**
     * Reads the append_list_download_common_coupon flag from the common coupon list settings;
     * missing settings count as false.
     */
    public static boolean isAppendDownloadList() {
        ModuleSettingData msd = ModuleSettingManager.getInstance().getCommonCouponList();
        return msd != null && msd.getBoolean("append_list_download_common_coupon");
    }

    /**
     * Time-aware form of the background rule in initCommonCouponImage. An exchanged coupon stays
     * clear while CouponExchangeManager still reports it in time and greys out only after that; a
     * sold coupon is always greyed out.
     */
    public static void updateCommonCouponImage(Context context, View targetContainer, CommonCoupon coupon, DateTime now) {
        /**
         * 交換済みで有効時間外、または売り切れの場合はグレーアウト状態
         */
        if ((coupon.isExchanged() && !CouponExchangeManager.getInstance().inTime(context, coupon.commonCouponId, now)) || coupon.isSold()) {
            targetContainer.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_FILTER_LIGHT));
        } else {
            targetContainer.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Overload of initCommonCouponDownloadCount that takes the current time; only the exchanged
     * branch differs, choosing its label from the exchange window. A null now makes inTime return
     * true, so the in-time label is shown.
     */
    public static void initCommonCouponDownloadCount(final TextView targetCountView, CommonCoupon coupon, DateTime now) {
        targetCountView.setText(getRestCouponNum(coupon));
        targetCountView.setVisibility(View.VISIBLE);
        if (coupon.isExchanged()) {
            /**
             * 交換済みのクーポンは、交換後の有効時間内かどうかで表示を切り替える
             */
            final Context context = targetCountView.getContext();
            final String key = coupon.commonCouponId;
            String title;
            // While still in time this branch picks the plain exchange label, and after expiry it
            // picks the key named time_over.
            if (CouponExchangeManager.getInstance().inTime(context, key, now)) {
                title = LiteralManager.getInstance().getStr("common_coupon_exchange_status_label");
            } else {
                title = LiteralManager.getInstance().getStr("common_coupon_exchange_time_over_status_label");
            }
            targetCountView.setText(title);
            targetCountView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            targetCountView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        } else if (coupon.isDownloaded()) {
            targetCountView.setText(LiteralManager.getInstance().getStr("common_coupon_downnload_status_label"));
            targetCountView.setBackgroundResource(R.drawable.common_coupon_download_text_view);
            targetCountView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        } else if (coupon.isSold()) {
            targetCountView.setText(LiteralManager.getInstance().getStr("common_coupon_sold_out"));
            targetCountView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            targetCountView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        } else if (coupon.exchangeType != 0 && coupon.maxSheet != 0) {
            targetCountView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            targetCountView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
        } else {
            targetCountView.setVisibility(View.INVISIBLE);
        }
    }
}
