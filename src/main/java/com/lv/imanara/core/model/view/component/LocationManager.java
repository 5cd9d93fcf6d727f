/*
 * Asks the system location service for a single position and reports the outcome through the
 * caller's Handler. On success it sends a message with what 0 and the Location as obj. It sends
 * WHAT_NO_LOCATION when no provider is enabled or the request is refused. startOnce picks a
 * provider and registers a one-shot listener; stop unregisters it and clears the handler's queue.
 */
package com.lv.imanara.core.model.view.component;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;

/**
 * 現在位置を一度だけ取得して、渡された Handler に知らせる。
 * 取得できたら obj = {@link Location} のメッセージを、使える位置プロバイダがなければ what = -1 を送る。
 * 位置情報の権限は呼び出し側で許可を得ておくこと。
 */
public class LocationManager {

    public static final int WHAT_NO_LOCATION = -1;

    private final Handler mHandler;
    private final android.location.LocationManager mSystemLocationManager;
    private LocationListener mListener;

    public LocationManager(final MAActivity activity, final Handler handler) {
        mHandler = handler;
        // If this is null, startOnce treats it as having no provider.
        mSystemLocationManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startOnce(final MAActivity activity) {
        String provider = null;
        if (mSystemLocationManager != null) {
            // GPS is preferred, and the network provider is used only when GPS is disabled.
            if (mSystemLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                provider = android.location.LocationManager.GPS_PROVIDER;
            } else if (mSystemLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                provider = android.location.LocationManager.NETWORK_PROVIDER;
            }
        }
        if (provider == null) {
            LogUtil.d("LocationManager no provider");
            mHandler.sendEmptyMessage(WHAT_NO_LOCATION);
            return;
        }
        try {
            mListener = new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    mHandler.sendMessage(Message.obtain(mHandler, 0, location));
                }

                @Override
                public void onStatusChanged(final String provider, final int status, final Bundle extras) {
                }

                @Override
                public void onProviderEnabled(final String provider) {
                }

                @Override
                public void onProviderDisabled(final String provider) {
                }
            };
            // Passing the main looper makes onLocationChanged run on the main thread, whichever
            // thread calls startOnce.
            mSystemLocationManager.requestSingleUpdate(provider, mListener, Looper.getMainLooper());
        } catch (final SecurityException e) {
            // Raised when location permission is missing. It is reported with the same code as the
            // no-provider case, so the handler sees a single failure value.
            LogUtil.d("LocationManager " + e);
            mHandler.sendEmptyMessage(WHAT_NO_LOCATION);
        }
    }

    /**
     * 取得を止める。止めた後は Handler に何も送らない。
     */
    public void stop() {
        if (mListener != null) {
            mSystemLocationManager.removeUpdates(mListener);
        }
        // Removes every pending message and callback on this handler, including ones posted by
        // other code sharing it. A position that arrived just before stop is therefore not
        // delivered.
        mHandler.removeCallbacksAndMessages(null);
    }
}
