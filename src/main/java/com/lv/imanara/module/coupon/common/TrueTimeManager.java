/*
 * Supplies the current time from a network time source to a listener. fetchTrueTime reuses the
 * shared TrueTimeRx clock when it is already initialized; otherwise it initializes it against
 * time.google.com on an IO-scheduler thread. Both paths end in checkInit, which reports onSuccess
 * or onFailure on the main thread.
 */
package com.lv.imanara.module.coupon.common;

import android.os.Handler;
import android.os.Looper;

import com.instacart.library.truetime.TrueTimeRx;
import com.lv.imanara.core.base.util.LogUtil;

import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

public class TrueTimeManager {

    /**
     * 10 * 1000 gives 10,000, used as the connection timeout in milliseconds.
     */
    private static final int TIME_OUT = 10 * 1000;
    private static final int RETRY_COUNT = 3;
    private static TrueTimeManager sInstance;

    public static TrueTimeManager getInstance() {
        if (sInstance == null) sInstance = new TrueTimeManager();
        return sInstance;
    }

    public void fetchTrueTime(TrueTimeListener listener) {
        if (TrueTimeRx.isInitialized()) {
            checkInit(listener, new DateTime(TrueTimeRx.now()));
            return;
        }
        TrueTimeRx.build()
                .withConnectionTimeout(TIME_OUT)
                .withRetryCount(RETRY_COUNT)
                .withLoggingEnabled(false)
                .initializeRx("time.google.com")
                .subscribeOn(Schedulers.io())
                .subscribe(date -> checkInit(listener, new DateTime(date)),
                        throwable -> {
                            LogUtil.d("TrueTimeManager", throwable.getMessage());
                            // Passing null makes checkInit report onFailure.
                            checkInit(listener, null);
                        });
    }

    private void checkInit(TrueTimeListener listener, DateTime nowtime) {
        if (listener == null) return;
        // Posting to the main looper runs every callback on the main thread, whichever thread
        // produced the time.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TrueTimeRx.isInitialized() && nowtime != null) {
                listener.onSuccess(nowtime);
            } else {
                listener.onFailure();
            }
        });
    }

    public interface TrueTimeListener {
        void onSuccess(DateTime nowtime);

        void onFailure();
    }
}
