/*
 * A BLE beacon manager that reads no radio signal. It answers only beacons queued through
 * DSDManager.play, calling the listener's onDetectBle and then onEndAuth on the main looper. One
 * shared instance is used per process. The caller sets the listener and auth info, then calls
 * start, which reports DETECTING and checks for a queued beacon at once. DSDManager.play calls
 * listenShared, so a beacon queued later while detecting is also picked up. Results are delivered
 * only while started and only to the listener that was current when the work ran.
 */
package com.lv.imanara.module.stamp.dummysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * BLE ビーコン SDK のスタンドイン。{@link DSDManager#play(String, String...)} で流されたビーコンを
 * 聞き取り、SDK と同じリスナー呼び出しで答える(DSDManager の説明を参照)。
 */
public class AirStampBleManager {

    public enum AirStampBleState { STOPPED, DETECTING }

    public static class AirStampBleError extends Exception {
        public AirStampBleError(final String message) {
            super(message);
        }
    }

    public interface AirStampBleManagerListener {
        void onInitializeResult(boolean isSuccess, AirStampBleError error);
        void onChangeState(AirStampBleState state);
        void onDetectBle(String serviceCode, String contentId, String deviceAddress, int rssi, String advertisingData);
        void onEndAuth(String aid, String sessionId, String contentId, String code1, String code2, String code3,
                       String code4, String code5, String address, String floor, String latitude, String longitude,
                       String altitude, AirStampBleError error);
        void onEndAuthEncrypted(byte[] encryptedData, AirStampBleError error);
    }

    /**
     * Created lazily by getSharedManager and read by listenShared; it stays null until the first
     * getSharedManager call.
     */
    private static AirStampBleManager sSharedManager;

    private AirStampBleManagerListener mListener;
    private String mServiceCode;
    private boolean mStarted;

    /**
     * The context is not used. The method is synchronized so that two first callers cannot create
     * two instances.
     */
    public static synchronized AirStampBleManager getSharedManager(final Context context) {
        if (sSharedManager == null) {
            sSharedManager = new AirStampBleManager();
        }
        return sSharedManager;
    }

    /**
     * Called from DSDManager.play. It does nothing if no instance has been requested yet.
     */
    static void listenShared() {
        if (sSharedManager != null) {
            sSharedManager.listen();
        }
    }

    /** 0: 利用可能 / 1: 非対応端末 / 2: Bluetooth オフ。スタンドインは常に利用可能 */
    public int checkSystem() {
        // Always returns 0, the available value in the comment above.
        return 0;
    }

    public void setInterval(final long interval) {
        // 検出間隔: スタンドインは流れたときにだけ聞き取るので使わない
    }

    public void setListener(final AirStampBleManagerListener listener) {
        mListener = listener;
    }

    public void setAuthInfo(final String corpCode, final String serviceCode, final int reqEnc, final int useType,
                            final String key, final String iv) {
        mServiceCode = serviceCode;
        // The listener is captured at call time, and the posted task fires only if that listener
        // is still the current one. A listener replaced in between, or a null listener, gets no
        // initialize result.
        final AirStampBleManagerListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && listener == mListener) {
                listener.onInitializeResult(true, null);
            }
        });
    }

    public boolean start(final boolean background) {
        // The flag is set before listen, which returns early when not started. DETECTING is
        // reported synchronously, ahead of any detection that listen posts.
        mStarted = true;
        if (mListener != null) {
            mListener.onChangeState(AirStampBleState.DETECTING);
        }
        listen();
        return true;
    }

    public void stop() {
        // STOPPED is reported only on a started-to-stopped change, so repeated stop calls report
        // it at most once.
        if (mStarted && mListener != null) {
            mListener.onChangeState(AirStampBleState.STOPPED);
        }
        mStarted = false;
    }

    private void listen() {
        // With no beacon queued, nothing is posted. A later DSDManager.play calls listen again
        // through listenShared.
        if (!mStarted || !DSDManager.isPlaying()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // Checked again on the main looper because stop or setListener may have run between
            // posting and running.
            if (!mStarted || mListener == null) {
                return;
            }
            // take removes the beacon. When both managers have posted, the first task to run gets
            // it and the other sees null.
            final String[] heard = DSDManager.take();
            if (heard == null) {
                return;
            }
            final AirStampBleManagerListener listener = mListener;
            // heard[1] is the content id. The device address and the rssi of -60 are fixed values.
            listener.onDetectBle(mServiceCode, heard[1], "00:00:00:00:00:00", -60, null);
            // If onDetectBle stopped the manager or swapped the listener, onEndAuth is skipped,
            // and the beacon stays taken.
            if (mStarted && listener == mListener) {
                // The service code goes out as aid, heard[0] as session id, heard[1] as content id
                // and heard[2..6] as code1..code5. The location fields and the error are null.
                listener.onEndAuth(mServiceCode, heard[0], heard[1], heard[2], heard[3], heard[4], heard[5], heard[6],
                        null, null, null, null, null, null);
            }
        });
    }
}
