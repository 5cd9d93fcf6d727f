/*
 * Holds one fetched floating advertisement in a static slot and shows it at most once as a dialog
 * with the ad image and a close button. The fetcher fills the slot, and showing clears it before
 * building the dialog, so a second call returns null until a new ad is stored. Showing and tapping
 * each report to the server with view type "1" or "2", and those reports only log their outcome.
 */
package com.lv.imanara.core.base.logic;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.dortalor.R;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiCommercialResult;
import com.lv.imanara.core.maapi.result.MaBaasApiViewClickCommercialResult;
import com.squareup.picasso.Picasso;

import rx.Observer;

/**
 * 起動時に取得したフローティング広告(FloatingAdvertisementFetcher)をダイアログで1度だけ表示する。<br>
 * 表示とタップをサーバーへ送信する(view_click_cm)。
 */
public class FloatingAdvertisement {
    /**
     * View-type codes sent with each report: "1" when the ad is shown, "2" when it is tapped.
     */
    static final String VIEW_TYPE_VIEW = "1";
    static final String VIEW_TYPE_CLICK = "2";

    /**
     * Shared by setAdvertisement and showFloatingAdvertisementIfNeeded. Both are static
     * synchronized, so the read and clear happen under the class lock.
     */
    private static MaBaasApiCommercialResult sAdvertisement;

    private FloatingAdvertisement() {
    }

    /**
     * 表示する広告を保持する(null で消す)。
     */
    static synchronized void setAdvertisement(MaBaasApiCommercialResult advertisement) {
        sAdvertisement = advertisement;
    }

    /**
     * まだ表示していない広告があれば表示する。
     *
     * @return 表示したダイアログ。表示しなければ null
     */
    public static synchronized AppCompatDialog showFloatingAdvertisementIfNeeded(MAActivity activity) {
        final MaBaasApiCommercialResult ad = sAdvertisement;
        // An ad lacking a code or an image URL stays in the slot but is never shown. A finishing
        // activity also leaves the ad in place for a later screen.
        if (ad == null || TextUtils.isEmpty(ad.cmCd) || TextUtils.isEmpty(ad.imageUrl) || activity.isFinishing()) {
            return null;
        }
        // Cleared before the dialog is built so the same ad cannot appear twice, even if building
        // the dialog fails afterwards.
        sAdvertisement = null;

        final AppCompatDialog dialog = new AppCompatDialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        Picasso.with(activity).load(ad.imageUrl).into(image);
        // A tap reports a click, opens linkUrl in a browser when one is present, and closes the
        // dialog; the close button only dismisses.
        image.setOnClickListener(v -> {
            send(activity, ad, VIEW_TYPE_CLICK);
            if (!TextUtils.isEmpty(ad.linkUrl)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.linkUrl)));
            }
            dialog.dismiss();
        });
        Button close = new Button(activity);
        close.setText(R.string.floating_advertisement_close);
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.show();
        // The view report is sent after show, once per displayed ad.
        send(activity, ad, VIEW_TYPE_VIEW);
        return dialog;
    }

    private static void send(MAActivity activity, MaBaasApiCommercialResult ad, String viewType) {
        MaBaasApiUtil.execViewClickCommercial(ad.cmCd, ad.shopCd, viewType, activity.getWindowId(), activity.getUserAgent(),
                new Observer<MaBaasApiViewClickCommercialResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("FloatingAdvertisement view_click_cm onError: " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiViewClickCommercialResult result) {
                        LogUtil.d("FloatingAdvertisement view_click_cm " + viewType + ": " + (result == null ? null : result.stat));
                    }
                }, e -> e);
    }
}
