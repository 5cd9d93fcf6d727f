/*
 * Combines two detectors, the DSDManager, whose callbacks report detected sound and audio errors,
 * and the AirStampBleManager, behind one listener so callers see a single check-in source. Each is
 * enabled by a "true" string resource read once in the constructor. setListener must run first: it
 * fetches the shared detectors, wires their callbacks to the caller's listener and sets their auth
 * info. The caller then calls start() after a successful onInitializeResult, and each onEndAuth is
 * forwarded as an AirStampAuthResult before both detectors are stopped. The class is a lazy
 * singleton that keeps the first Context passed to getInstance, and getStr casts that Context to
 * MAActivity.
 */
package com.lv.imanara.module.stamp;

import android.content.Context;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.module.stamp.dummysdk.AirStampBleManager;
import com.lv.imanara.module.stamp.dummysdk.DSDManager;
import com.dortalor.R;

public class FusedAirStampManager {
    /**
     * These three values go to setAuthInfo; the DSD call takes all three, the BLE call takes no
     * check flag.
     */
    private static final int AIRSTAMP_DSD_AUTH_REQ_ENC = 0;
    private static final int AIRSTAMP_AUTH_USE_TYPE = 1;
    private static final int AIRSTAMP_DSD_AUTH_CHECK_FLAG = 2;
    /**
     * Passed to setInterval on both detectors before their listeners are set.
     */
    private static final long AIRSTAMP_CHECKIN_INTERVAL = 0;

    /**
     * Holds the first instance, and with it the first Context, for the process lifetime; later
     * getInstance calls ignore their context.
     */
    private static FusedAirStampManager INSTANCE = null;

    private final Context mContext;
    private MAAirStampManagerListener mListener;
    private final boolean mUseDSD;
    private final boolean mUseBLE;
    private DSDManager mDSDManager;
    /**
     * Set from each detector's onInitializeResult and reset by setListener; start() only starts a
     * detector whose flag is true and whose reference is non-null.
     */
    private boolean mDSDManagerInitialized;
    private AirStampBleManager mAirStampBleManager;
    private boolean mAirStampBleManagerInitialized;

    /**
     * Callbacks toward the caller: the initialization outcome, a detection before auth, the
     * finished auth, and errors with an optional message.
     */
    interface MAAirStampManagerListener {
        void onInitializeResult(boolean isSuccess, Exception exception);
        void onDetect();
        void onEndAuth(final AirStampAuthResult authResult);
        void onError(final String message, final Exception exception);
    }

    private FusedAirStampManager(@NonNull final Context context) {
        LogUtil.d("FusedAirStampManager Construct");
        mContext = context;
        mUseDSD = "true".equals(mContext.getString(R.string.airstamp_enable_dsd));
        mUseBLE = "true".equals(mContext.getString(R.string.airstamp_enable_ble));
    }

    public static FusedAirStampManager getInstance(@NonNull final Context context) {
        LogUtil.d("FusedAirStampManager getInstance");
        if (INSTANCE == null) {
            INSTANCE =  new FusedAirStampManager(context);
        }
        return INSTANCE;
    }

    /**
     * Starts whichever detectors are initialized; a detector that fails to start reports through
     * onError, stops both detectors, and is dropped until the next setListener.
     */
    public void start() {
        LogUtil.d("FusedAirStampManager start");

        if (mDSDManagerInitialized && mDSDManager != null) {
            // Zero continues to the BLE start; any nonzero result ends in the
            // airstamp_failed_start_dsd_detect_Android error, since every branch under the nonzero
            // check reports that message once the == 0 tests fail.
            final int startResult = mDSDManager.startWithMode(DSDManager.DSDStartMode.MODE_ONLINE_LITE);
            LogUtil.d("mDSDManager startResult:" + startResult);
            if (startResult != 0) {
                if (startResult == 0) {
                    mListener.onError(getStr("airstamp_failed_incompatible_device"), null);
                    stop();
                    // Dropping the reference and flag makes later start() calls skip DSD until
                    // setListener fetches it again.
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                } else if (startResult == 0) {
                    mListener.onError(getStr("airstamp_failed_using_earphone"), null);
                    stop();
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                } else if (startResult == 0) {
                    mListener.onError(getStr("airstamp_failed_start_dsd_detect_Android"), null);
                    stop();
                    mDSDManagerInitialized = false;
                    mDSDManager = null;
                    return;
                } else if (startResult != 0) {
                    if (startResult == 0) {
                        mListener.onError(getStr("airstamp_failed_start_dsd_detect_Android"), null);
                        stop();
                        mDSDManagerInitialized = false;
                        mDSDManager = null;
                        return;
                    } else {
                        mListener.onError(getStr("airstamp_failed_start_dsd_detect_Android"), null);
                        stop();
                        mDSDManagerInitialized = false;
                        mDSDManager = null;
                        return;
                    }
                }
            }
        }

        if (mAirStampBleManagerInitialized && mAirStampBleManager != null) {
            // Reached only when DSD was skipped or started; a false result reports the BLE
            // failure, stops both detectors and drops the BLE manager.
            final boolean startResult = mAirStampBleManager.start(false);
            LogUtil.d("mAirStampBleManager startResult:" + startResult);
            if (!startResult) {
                mListener.onError(getStr("airstamp_failed_start_ble_detect_Android"), null);
                stop();
                mAirStampBleManagerInitialized = false;
                mAirStampBleManager = null;
            }
        }
    }

    /**
     * Stops both detectors but keeps their references and initialized flags, so start() can
     * restart them without a new setListener.
     */
    public void stop() {
        LogUtil.d("FusedAirStampManager cancel");
        if (mDSDManager != null) {
            mDSDManager.stop();
        }
        if (mAirStampBleManager != null) {
            mAirStampBleManager.stop();
        }
    }

    /**
     * Replaces the listener and rebuilds all wiring; it must come before start(), which uses
     * mListener and the initialized flags reset here.
     */
    public void setListener(final MAAirStampManagerListener listener) {
        LogUtil.d("FusedAirStampManager setListener");
        mListener = listener;
        mDSDManagerInitialized = false;
        mAirStampBleManagerInitialized = false;

        // Shared managers are fetched with the application context, so they do not hold the
        // activity.
        if (mUseDSD) {
            mDSDManager = DSDManager.getSharedManager(mContext.getApplicationContext());
        } else {
            mDSDManager = null;
        }

        if (mUseBLE) {
            mAirStampBleManager = AirStampBleManager.getSharedManager(mContext.getApplicationContext());
        } else {
            mAirStampBleManager = null;
        }

        if (mDSDManager == null || mAirStampBleManager == null) {
            if (mDSDManager == null) {
                if (mAirStampBleManagerInitialized) {
                    mListener.onInitializeResult(true, null);
                }
            } else if (mAirStampBleManager == null) {
                if (mDSDManagerInitialized) {
                    mListener.onInitializeResult(true, null);
                }
            }
        } else {
            if (mDSDManagerInitialized && mAirStampBleManagerInitialized) {
                mListener.onInitializeResult(true, null);
            }
        }

        if (mDSDManager != null) {
            mDSDManager.setInterval(AIRSTAMP_CHECKIN_INTERVAL);
            // Both detector listeners read mListener at callback time, so a later setListener
            // redirects their callbacks too.
            mDSDManager.setListener(new DSDManager.DSDManagerListener() {
                @Override
                public void onInitializeResult(final boolean isSuccess, final DSDManager.DSDError error) {
                    LogUtil.d("DSD: onInitializeResult: " + isSuccess + " DSDError: " + error);
                    mDSDManagerInitialized = isSuccess;
                    // A failure reports at once. With only DSD enabled, DSD's own success reports
                    // at once. With both enabled, whichever callback arrives second reports, and
                    // only if both succeeded.
                    if (!isSuccess) {
                        mListener.onInitializeResult(false, error);
                    } else if (mDSDManager == null || mAirStampBleManager == null) {
                        if (mAirStampBleManager == null) {
                            if (mDSDManagerInitialized) {
                                mListener.onInitializeResult(isSuccess, error);
                            }
                        }
                    } else {
                        if (mDSDManagerInitialized && mAirStampBleManagerInitialized) {
                            mListener.onInitializeResult(isSuccess, error);
                        }
                    }
                }

                @Override
                public void onChangeState(final DSDManager.DSDState dsdState) {
                    LogUtil.d("DSDManagerListener onChangeState: " + dsdState);
                }

                @Override
                public void onErrorAudio(final DSDManager.DSDError error) {
                    LogUtil.d("DSDManagerListener onErrorAudio: " + " DSDError: " + error);
                    // A null message lets the receiver choose its own fallback text.
                    mListener.onError(null, error);
                    stop();
                }

                @Override
                public void onDetectSound() {
                    LogUtil.d("DSDManagerListener onDetectSound");
                    // Vibrates for 300 ms as feedback before notifying the listener.
                    Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(300);
                    mListener.onDetect();
                }

                @Override
                public void onEndAuth(final String aid, final String sessionId, final String contentId, final String code1,
                                      final String code2, final String code3, final String code4, final String code5,
                                      final String address, final String floor, final String latitude, final String longitude,
                                      final String altitude, final DSDManager.DSDError exception) {
                    LogUtil.d("DSDManagerListener onEndAuth");
                    // Packs the detector's fields into one AirStampAuthResult, with the detector's
                    // error as its exception, then stops both detectors.
                    mListener.onEndAuth(new AirStampAuthResult(aid, sessionId, contentId, code1, code2, code3, code4, code5,
                            address, floor, latitude, longitude, altitude, exception));
                    stop();
                }

                @Override
                public void onEndAuthEncrypted(byte[] encryptedData, DSDManager.DSDError error) {
                    // Encrypted results are only logged; no listener call is made. The BLE
                    // listener below does the same.
                    LogUtil.d("DSDManagerListener onEndAuthEncrypted: " + " DSDError: " + error);
                }
            });
            // 認証情報の設定
            mDSDManager.setAuthInfo(mContext.getString(R.string.airstamp_auth_corp_code), mContext.getString(R.string.airstamp_auth_service_code), AIRSTAMP_DSD_AUTH_CHECK_FLAG, AIRSTAMP_DSD_AUTH_REQ_ENC, AIRSTAMP_AUTH_USE_TYPE, mContext.getString(R.string.airstamp_auth_key), mContext.getString(R.string.airstamp_auth_iv));
        }

        if (mAirStampBleManager != null) {
            // checkSystem 1 reports an incompatible device and 2 disabled Bluetooth; either
            // returns before the BLE listener and auth info are set, though DSD may already be
            // wired above.
            final int resultCheckSystem = mAirStampBleManager.checkSystem();
            if (resultCheckSystem == 1) {
                mListener.onError(getStr("airstamp_failed_incompatible_device"), null);
                return;
            } else if (resultCheckSystem == 2) {
                mListener.onError(getStr("airstamp_failed_bluetooth_disabled"), null);
                return;
            }
            mAirStampBleManager.setInterval(AIRSTAMP_CHECKIN_INTERVAL);
            mAirStampBleManager.setListener(new AirStampBleManager.AirStampBleManagerListener() {
                @Override
                public void onInitializeResult(final boolean isSuccess, final AirStampBleManager.AirStampBleError error) {
                    LogUtil.d("AirStampBleManagerListener onInitializeResult: " + isSuccess + " AirStampBleError: " + error);
                    // Mirrors the DSD initialization logic: with only BLE enabled its own success
                    // reports, with both enabled only the later of two successes reports, and a
                    // failure reports at once.
                    mAirStampBleManagerInitialized = isSuccess;
                    if (!isSuccess) {
                        mListener.onInitializeResult(false, error);
                    } else if (mDSDManager == null || mAirStampBleManager == null) {
                        if (mDSDManager == null) {
                            if (mAirStampBleManagerInitialized) {
                                mListener.onInitializeResult(isSuccess, error);
                            }
                        }
                    } else {
                        if (mDSDManagerInitialized && mAirStampBleManagerInitialized) {
                            mListener.onInitializeResult(isSuccess, error);
                        }
                    }
                }

                @Override
                public void onChangeState(final AirStampBleManager.AirStampBleState airStampBleState) {
                    LogUtil.d("AirStampBleManagerListener onChangeState: " + airStampBleState);
                }

                @Override
                public void onDetectBle(final String serviceCode, final String contentId, final String deviceAddress,
                                        final int rssi, final String advertisingData) {
                    LogUtil.d("AirStampBleManagerListener onDetectBle");
                    Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(300);
                    // Detection only notifies; the auth result arrives later through onEndAuth.
                    mListener.onDetect();
                }

                @Override
                public void onEndAuth(final String aid, final String sessionId, final String contentId,
                                      final String code1, final String code2, final String code3, final String code4,
                                      final String code5, final String address, final String floor, final String latitude,
                                      final String longitude, final String altitude, final AirStampBleManager.AirStampBleError exception) {
                    LogUtil.d("AirStampBleManagerListener onEndAuth");
                    mListener.onEndAuth(new AirStampAuthResult(aid, sessionId, contentId, code1, code2, code3, code4, code5,
                            address, floor, latitude, longitude, altitude, exception));
                    stop();
                }

                @Override
                public void onEndAuthEncrypted(byte[] encryptedData, AirStampBleManager.AirStampBleError error) {
                    LogUtil.d("AirStampBleManagerListener onEndAuthEncrypted: " + " AirStampBleError: " + error);
                }
            });
            // 認証情報の設定
            mAirStampBleManager.setAuthInfo(mContext.getString(R.string.airstamp_auth_corp_code), mContext.getString(R.string.airstamp_auth_service_code), AIRSTAMP_DSD_AUTH_REQ_ENC, AIRSTAMP_AUTH_USE_TYPE, mContext.getString(R.string.airstamp_auth_key), mContext.getString(R.string.airstamp_auth_iv));
        }
    }

    /**
     * Casts the Context stored at the first getInstance call to MAActivity, so that call must pass
     * an activity of that type.
     */
    private String getStr(final String key) {
        return ((MAActivity) mContext).getStr(key);
    }

}
