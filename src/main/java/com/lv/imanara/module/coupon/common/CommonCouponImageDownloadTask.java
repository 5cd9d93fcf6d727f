/*
 * Downloads a coupon's barcode image off the main thread and places it on an ImageView. The
 * ImageView's tag shows whether the view now wants a different URL. doInBackground stores the URL
 * it fetched in a field, and onPostExecute compares that field with the tag. A null Bitmap, from
 * any failure or from an unsupported type, shows the noImage drawable.
 */
package com.lv.imanara.module.coupon.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * クーポンの画像(1: バーコード画像)を取得して ImageView に表示する。
 * 取得に失敗したときは noImage を表示する。ビューのタグが別のURLに変わっていたら何もしない。
 */
public class CommonCouponImageDownloadTask extends AsyncTask<CommonCoupon, Void, Bitmap> {

    /**
     * The only type doInBackground handles; any other type returns null without making a request.
     */
    public static final int TYPE_BARCODE = 1;

    private final int mType;
    private final ImageView mTarget;
    private final ProgressBar mProgressBar;
    private final Drawable mNoImage;
    private String mUrl;

    public CommonCouponImageDownloadTask(int type, ImageView target, ProgressBar progressBar, Drawable noImage) {
        mType = type;
        mTarget = target;
        mProgressBar = progressBar;
        mNoImage = noImage;
    }

    @Override
    protected Bitmap doInBackground(CommonCoupon... coupons) {
        if (mType != TYPE_BARCODE || coupons.length == 0 || coupons[0] == null) {
            return null;
        }
        mUrl = coupons[0].barcodeImageUrl;
        try {
            // Connect and read timeouts are 10000 ms each.
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream yields null when the bytes are not a decodable image, which leads
                // to the noImage path.
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtil.e("CommonCouponImageDownloadTask: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        Object tag = mTarget.getTag();
        // A null tag skips the check. A tag not equal to the fetched URL means the view was
        // rebound, so its image is left alone. The progress bar is hidden either way.
        if (tag != null && !tag.equals(mUrl)) {
            return;
        }
        if (bitmap != null) {
            mTarget.setImageBitmap(bitmap);
        } else {
            mTarget.setImageDrawable(mNoImage);
        }
    }
}
