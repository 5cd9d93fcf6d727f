package com.lv.imanara.core.base.logic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiSaveLocationResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;

import rx.Observer;
import rx.Subscription;

/**
 * 現在位置を取得して User に保持し、サーバーへ送信(save_location)してリスナーへ通知する。<br>
 * 位置情報の権限は呼び出し側(MAActivity の権限キュー)で得ておくこと。
 */
public class CurrentLocationSender implements LocationListener {
    /** この時間より新しい最終位置はそのまま使う */
    private static final long LAST_LOCATION_MAX_AGE_MILLIS = 5 * 60 * 1000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final MAActivity mMAActivity;
    private final LocationManager mLocationManager;
    private OnLocationFoundListener mOnLocationFoundListener;
    private Subscription mSaveLocationSubscription;
    private boolean mRequesting;

    /**
     * 現在位置の取得通知
     */
    public interface OnLocationFoundListener {
        void onLocationFound(Location location);
    }

    public CurrentLocationSender(MAActivity activity) {
        mMAActivity = activity;
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setOnLocationFoundListener(OnLocationFoundListener listener) {
        mOnLocationFoundListener = listener;
    }

    /**
     * 現在位置を取得する。新しい最終位置があればそれを、なければ有効なプロバイダの最初の測位を使う。
     */
    public void start() {
        stop();
        if (mLocationManager == null || ContextCompat.checkSelfPermission(mMAActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location last = null;
        for (String provider : PROVIDERS) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last != null && System.currentTimeMillis() - last.getTime() < LAST_LOCATION_MAX_AGE_MILLIS) {
            onLocationChanged(last);
            return;
        }
        for (String provider : PROVIDERS) {
            if (mLocationManager.isProviderEnabled(provider)) {
                mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                mRequesting = true;
            }
        }
    }

    /**
     * 測位と送信を止める。
     */
    public void stop() {
        if (mRequesting) {
            mLocationManager.removeUpdates(this);
            mRequesting = false;
        }
        if (mSaveLocationSubscription != null) {
            mSaveLocationSubscription.unsubscribe();
            mSaveLocationSubscription = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtil.d("CurrentLocationSender onLocationChanged: " + location);
        if (mRequesting) {
            mLocationManager.removeUpdates(this);
            mRequesting = false;
        }
        LVLocation lvLocation = new LVLocation(location.getLatitude(), location.getLongitude());
        User.getInstance().setCurrentLocation(lvLocation);
        mSaveLocationSubscription = MaBaasApiUtil.execSaveLocation(lvLocation.getLat(), lvLocation.getLon(),
                mMAActivity.getWindowId(), mMAActivity.getUserAgent(), new Observer<MaBaasApiSaveLocationResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("CurrentLocationSender save_location onError: " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiSaveLocationResult result) {
                        LogUtil.d("CurrentLocationSender save_location: " + (result == null ? null : result.stat));
                    }
                }, e -> e);
        if (mOnLocationFoundListener != null) {
            mOnLocationFoundListener.onLocationFound(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
