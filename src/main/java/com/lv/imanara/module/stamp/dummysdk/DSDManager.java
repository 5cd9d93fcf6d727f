/*
 * An acoustic beacon manager that reads no microphone. It shares one static beacon slot with
 * AirStampBleManager. play fills or clears the slot and pokes both shared managers. Each manager's
 * listen posts a task to the main looper, and that task takes the beacon out of the slot with
 * take, so each beacon reaches one manager once. A manager must have been started with
 * startWithMode, and must still have a listener when its task runs. A beacon played while nothing
 * detects waits in the slot until a manager starts.
 */
package com.lv.imanara.module.stamp.dummysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 音響ビーコン(DSD) SDK のスタンドイン。実機のマイクの代わりに、{@link #play(String, String...)} で
 * 「流された」ビーコン(コンテンツIDとコード)を聞き取り、SDK と同じリスナー呼び出しで答える。
 * 流されたビーコンは、検出中の DSD / BLE マネージャのうち最初に認証したものが受け取る。
 * コールバックはすべてメインルーパー上で非同期に届き、stop() の後は届かない。
 */
public class DSDManager {

    public enum DSDStartMode { MODE_ONLINE_LITE, MODE_ONLINE, MODE_OFFLINE }

    public enum DSDState { STOPPED, DETECTING }

    public static class DSDError extends Exception {
        public DSDError(final String message) {
            super(message);
        }
    }

    public interface DSDManagerListener {
        void onInitializeResult(boolean isSuccess, DSDError error);
        void onChangeState(DSDState state);
        void onErrorAudio(DSDError error);
        void onDetectSound();
        void onEndAuth(String aid, String sessionId, String contentId, String code1, String code2, String code3,
                       String code4, String code5, String address, String floor, String latitude, String longitude,
                       String altitude, DSDError error);
        void onEndAuthEncrypted(byte[] encryptedData, DSDError error);
    }

    /**
     * Created lazily by getSharedManager and used by play; it stays null until the first
     * getSharedManager call.
     */
    private static DSDManager sSharedManager;
    /** 流れているビーコン: [contentId, code1..code5]。null なら何も流れていない */
    private static String[] sPlaying;
    /**
     * Static and shared by both managers' takes, so session ids count up across the process:
     * session1, session2, and so on.
     */
    private static int sSessionCount;

    private DSDManagerListener mListener;
    private String mServiceCode;
    private boolean mStarted;

    public static synchronized DSDManager getSharedManager(final Context context) {
        if (sSharedManager == null) {
            sSharedManager = new DSDManager();
        }
        return sSharedManager;
    }

    /**
     * ビーコンを端末に流す(音と BLE の両方)。コードは5個まで。contentId が null なら止める。
     * 検出中のマネージャがあればすぐに聞き取り、なければ次に検出を始めたマネージャが聞き取る。
     */
    public static void play(final String contentId, final String... codes) {
        // Locks the same class monitor as the static synchronized take and isPlaying, so they
        // never see a half-filled slot.
        synchronized (DSDManager.class) {
            if (contentId == null) {
                sPlaying = null;
            } else {
                // Unused code slots stay null. For example, play("C1", "a", "b") stores [C1, a, b,
                // null, null, null], and codes past the fifth are dropped.
                sPlaying = new String[6];
                sPlaying[0] = contentId;
                for (int i = 0; i < codes.length && i < 5; i++) {
                    sPlaying[i + 1] = codes[i];
                }
            }
        }
        // Runs outside the lock. Each listen posts only if its manager is started, and when both
        // post, the first task to run takes the beacon.
        if (sSharedManager != null) {
            sSharedManager.listen();
        }
        AirStampBleManager.listenShared();
    }

    /** 流れているビーコンを受け取る(受け取ったら流れは止まる)。[sessionId, contentId, code1..code5] */
    static synchronized String[] take() {
        if (sPlaying == null) {
            return null;
        }
        // Shifts the slot one place right behind a new session id. For example, the slot [C1, a,
        // null, null, null, null] on the first take gives [session1, C1, a, null, null, null,
        // null].
        final String[] result = new String[7];
        // Pre-increment, so the first id is session1.
        result[0] = "session" + (++sSessionCount);
        System.arraycopy(sPlaying, 0, result, 1, 6);
        // Cleared so the same beacon is never handed out twice.
        sPlaying = null;
        return result;
    }

    static synchronized boolean isPlaying() {
        return sPlaying != null;
    }

    public void setInterval(final long interval) {
        // 検出間隔: スタンドインは流れたときにだけ聞き取るので使わない
    }

    public void setListener(final DSDManagerListener listener) {
        mListener = listener;
    }

    public void setAuthInfo(final String corpCode, final String serviceCode, final int checkFlag, final int reqEnc,
                            final int useType, final String key, final String iv) {
        mServiceCode = serviceCode;
        // The listener is captured at call time, and the posted task fires only if that listener
        // is still the current one, so a replaced or null listener gets no initialize result.
        final DSDManagerListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && listener == mListener) {
                listener.onInitializeResult(true, null);
            }
        });
    }

    public int startWithMode(final DSDStartMode mode) {
        // The mode is ignored and 0 is always returned. The flag is set before listen, and
        // DETECTING is reported synchronously.
        mStarted = true;
        if (mListener != null) {
            mListener.onChangeState(DSDState.DETECTING);
        }
        listen();
        return 0;
    }

    public void stop() {
        // STOPPED is reported only on a started-to-stopped change, so a second stop reports
        // nothing.
        if (mStarted && mListener != null) {
            mListener.onChangeState(DSDState.STOPPED);
        }
        mStarted = false;
    }

    private void listen() {
        // With no beacon queued, nothing is posted. A later play calls listen again.
        if (!mStarted || !isPlaying()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // Checked again because stop or setListener may have run between posting and running.
            if (!mStarted || mListener == null) {
                return;
            }
            // Null when the BLE manager's task took the beacon first.
            final String[] heard = take();
            if (heard == null) {
                return;
            }
            final DSDManagerListener listener = mListener;
            listener.onDetectSound();
            // If onDetectSound stopped the manager or swapped the listener, onEndAuth is skipped,
            // even though the beacon has been taken.
            if (mStarted && listener == mListener) {
                listener.onEndAuth(mServiceCode, heard[0], heard[1], heard[2], heard[3], heard[4], heard[5], heard[6],
                        null, null, null, null, null, null);
            }
        });
    }
}
