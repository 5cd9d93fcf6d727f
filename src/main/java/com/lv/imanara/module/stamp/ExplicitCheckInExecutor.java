/*
 * Drives one user-started check-in from its trigger to a result dialog. The beacon path shows a
 * progress dialog, arms the timeout, and hands a listener to the shared FusedAirStampManager. That
 * manager's successful initialization starts detection, and its onEndAuth result feeds
 * execCheckInApi. The QR path validates the code, may wait for a one-shot location fix, and wraps
 * the code in an AirStampAuthResult for the same API call. The API observer shows
 * showCheckedInDialog on an "ok" status and sends other outcomes to the shared failure handler;
 * mIsActiveState, the progress dialog and the subscription are shared by these paths and cleared
 * by stop(), which may run several times per session.
 */
package com.lv.imanara.module.stamp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiCheckInResult;
import com.lv.imanara.core.maapi.result.entity.CheckInResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.dortalor.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Runs one check-in, started either by beacon detection or by a scanned QR code. It shows a
 * progress dialog, arms a timeout, calls the check-in API and shows the outcome in a dialog.
 * stop() is the single teardown path for the timer, the detectors, the location request, the API
 * subscription and the progress dialog.
 */
public class ExplicitCheckInExecutor {

    /**
     * Delay before mTimeoutRunnable fires, counted from the latest startTimer() call; each new
     * start restarts the count.
     */
    private static final long TIMEOUT = 30000;  // 30秒

    private final MAActivity mActivityContext;
    private final FusedAirStampManager mFusedAirStampManager;
    private ProgressDialog mProgressDialog;
    /**
     * True only while a session waits for detection or the QR flow; startTimer sets it, and
     * onEndAuth and stop() clear it so a late timeout does nothing.
     */
    private boolean mIsActiveState;
    private AlertDialog mDialog;
    /**
     * Held so stop() can unsubscribe a call still in flight; it is not cleared after
     * unsubscribing.
     */
    private Subscription mCheckInApiSubscription;
    /**
     * Rebuilt by each showCheckedInDialog call from the successful coupon, news and signage
     * entries, in that order.
     */
    private List<CheckInResult> mCheckInResultList;
    
    /**
     * Set only on the QR path when a location fix is requested, so stop() can end a request still
     * pending.
     */
    private LocationManager mLocationManager;

    // A Handler created without a looper is bound to the calling thread's looper, so the executor
    // must be created on a thread that has one, such as the main thread.
    private final Handler mTimeoutHandler = new Handler();
    /**
     * The mIsActiveState check keeps this silent once authentication has ended or the session was
     * stopped, even if the callback was not removed.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        public void run() {
            if (mIsActiveState) {
                LogUtil.d("ExplicitCheckInExecutor TimeOut");
                MAToast.makeText(mActivityContext, getStr("checkin_timeout"), 2).show();
                stop();
            }
        }
    };

    public ExplicitCheckInExecutor(final MAActivity activityContext) {
        LogUtil.d("ExplicitCheckInExecutor Construct");
        mActivityContext = activityContext;
        // The manager is a process-wide singleton, so every executor shares it, and a later
        // setListener replaces an earlier executor's listener.
        mFusedAirStampManager = FusedAirStampManager.getInstance(mActivityContext);
    }

    /**
     * Only the first entry of the API list decides the dialog's title and message; the filtered
     * lists only fill mCheckInResultList.
     */
    private void showCheckedInDialog(final Context context, final List<CheckInResult> checkInResultList) {
        LogUtil.d("ExplicitCheckInExecutor showCheckedInDialog");
        GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "SUCCEEDED_CHECKIN", "");

        // A null list becomes empty, so the filters still run and the dialog falls through to the
        // failure message.
        final List<CheckInResult> safeCheckInResultList = checkInResultList == null ? new ArrayList<CheckInResult>() : checkInResultList;

        // 全クーポン一覧
        final List<CheckInResult> couponList =
                Observable.from(safeCheckInResultList)
                        .filter(new Func1<CheckInResult, Boolean>() {
                            @Override
                            public Boolean call(final CheckInResult checkInResult) {
                                // Coupon entries need actionType 1 and couponStatus 1 besides a
                                // SUCCESS result, while news and signage below check only
                                // actionType 2 and 3; toBlocking().single() collects each filter
                                // synchronously into one list, which is empty when nothing
                                // matches.
                                return "SUCCESS".equals(checkInResult.actionResult) && 1 == checkInResult.actionType && 1 == checkInResult.couponStatus;
                            }
                        }).toList().toBlocking().single();

        // 全ニュース一覧
        final List<CheckInResult> newsList =
                Observable.from(safeCheckInResultList)
                        .filter(new Func1<CheckInResult, Boolean>() {
                            @Override
                            public Boolean call(final CheckInResult checkInResult) {
                                return "SUCCESS".equals(checkInResult.actionResult) && 2 == checkInResult.actionType;
                            }
                        }).toList().toBlocking().single();

        // 全サイネージ一覧
        final List<CheckInResult> signageList =
                Observable.from(safeCheckInResultList)
                        .filter(new Func1<CheckInResult, Boolean>() {
                            @Override
                            public Boolean call(final CheckInResult checkInResult) {
                                return "SUCCESS".equals(checkInResult.actionResult) && 3 == checkInResult.actionType;
                            }
                        }).toList().toBlocking().single();

        mCheckInResultList = new ArrayList<>();
        mCheckInResultList.addAll(couponList);
        mCheckInResultList.addAll(newsList);
        mCheckInResultList.addAll(signageList);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancelable, so back press or an outside touch reaches the cancel listener, which just
        // dismisses.
        builder.setCancelable(true);
        builder.setTitle(getStr("checkin_completed"));
        builder.setNeutralButton(getStr("button_close"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // Example: a first entry with actionResult SUCCESS and addPointCount "3" gives the stamp
        // title and a message naming 3 stamps; an empty addPointCount shows 1. Later entries do
        // not change the text.
        if (safeCheckInResultList != null && safeCheckInResultList.size() > 0 && "SUCCESS".equals(safeCheckInResultList.get(0).actionResult)) {
            builder.setTitle("スタンプゲット！");
            builder.setMessage(String.format("ご来店ありがとうございます！\nスタンプを%s個獲得しました。\n\n※獲得したクーポンは翌日に配信されます。", TextUtils.isEmpty(safeCheckInResultList.get(0).addPointCount) ? "1" : safeCheckInResultList.get(0).addPointCount));
        } else {
            // Clears the checkin_completed title set above; the message is the first entry's
            // errorMsg when present, else checkin_failed, which also covers an empty list.
            builder.setTitle(null);
            builder.setMessage(safeCheckInResultList != null && safeCheckInResultList.size() > 0 && !TextUtils.isEmpty(safeCheckInResultList.get(0).errorMsg) ?
                    safeCheckInResultList.get(0).errorMsg : getStr("checkin_failed"));
        }
        // Kept in mDialog; stop() does not dismiss it, so it stays up after the progress dialog
        // goes.
        mDialog = builder.create();
        // After showing, the activity reloads its contents; the cast needs context to be an
        // MAActivity, and the only caller passes mActivityContext.
        mDialog.show();
        ((MAActivity) context).onReloadContents();
    }

    /**
     * Sends the auth result to the check-in API and keeps the subscription for stop(); the
     * observer reports the outcome and tears the session down.
     */
    private void execCheckInApi(final AirStampAuthResult airStampAuthResult) {
        LogUtil.d("ExplicitCheckInExecutor execCheckInApi");

        // The exception text is sent URL-encoded as UTF-8; with no exception, or if encoding
        // throws, an empty string is sent.
        String exceptionStr = "";
        try {
            exceptionStr = airStampAuthResult.exception != null ? URLEncoder.encode(airStampAuthResult.exception.toString(), "UTF-8") : "";
        } catch (final UnsupportedEncodingException e) {
            // do nothing
        }
        mCheckInApiSubscription = MaBaasApiUtil.execCheckIn(airStampAuthResult.aid, airStampAuthResult.sessionId, airStampAuthResult.contentId,
                airStampAuthResult.code1, airStampAuthResult.code2, airStampAuthResult.code3, airStampAuthResult.code4, airStampAuthResult.code5,
                airStampAuthResult.address, airStampAuthResult.floor, airStampAuthResult.latitude, airStampAuthResult.longitude, airStampAuthResult.altitude,
                exceptionStr, mActivityContext.getWindowId(), mActivityContext.getUserAgent(), new Observer<MaBaasApiCheckInResult>() {
                    @Override
                    public void onCompleted() {
                        // Completion is the normal end, so stop() releases the timer, detectors,
                        // subscription and progress dialog here.
                        Log.d(getClass().getPackage().getName(), "onCompleted");
                        stop();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                        // Failure handling is delegated with no result object; the dialog is
                        // dismissed again after stop(), which has already tried to.
                        MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
                        stop();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(final MaBaasApiCheckInResult maBaasApiCheckInResult) {
                        Log.d(getClass().getPackage().getName(), "onNext");
                        // Only a non-null result with stat "ok" shows the result dialog; anything
                        // else, a null result included, goes to checkApiFailure.
                        if (maBaasApiCheckInResult != null && "ok".equals(maBaasApiCheckInResult.stat)) {
                            showCheckedInDialog(mActivityContext, maBaasApiCheckInResult.checkInResultList);
                        } else {

                            MaBaasApiUtil.checkApiFailure(maBaasApiCheckInResult, mActivityContext, null);
                        }
                        // onNext comes before onCompleted, so the spinner goes as soon as the
                        // outcome is shown rather than waiting for stop().
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                }, error -> error);
    }

    /**
     * Detection begins only once the manager reports a successful initialization; a failed
     * initialization calls nothing here, so the timeout or a cancel ends the session.
     */
    public void startCheckInWithBeacon() {
        LogUtil.d("ExplicitCheckInExecutor start");
        mProgressDialog = new ProgressDialog(mActivityContext);
        mProgressDialog.setMessage(getStr("checkin_progress"));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the spinner aborts the whole session through stop().
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                stop();
            }
        });
        mProgressDialog.show();
        // The timer is armed before the listener is set, so a detector that never initializes
        // still ends the session after TIMEOUT.
        startTimer();

        if (mFusedAirStampManager != null) {
            mFusedAirStampManager.setListener(new FusedAirStampManager.MAAirStampManagerListener() {
                @Override
                public void onInitializeResult(final boolean success, final Exception exception) {
                    LogUtil.d("MAAirStampManagerListener onInitializeResult");
                    if (success) {
                        mFusedAirStampManager.start();
                    }
                }

                @Override
                public void onDetect() {
                    LogUtil.d("MAAirStampManagerListener onDetect");
                }

                @Override
                public void onEndAuth(final AirStampAuthResult airStampAuthResult) {
                    LogUtil.d("MAAirStampManagerListener onEndAuth");
                    // Clearing the flag before the API call keeps a timeout that fires during the
                    // request from interrupting it; the pending timer is removed later by stop().
                    mIsActiveState = false;
                    execCheckInApi(airStampAuthResult);
                    if (mFusedAirStampManager != null) {
                        // Detection is stopped once one auth result has arrived.
                        mFusedAirStampManager.stop();
                    }
                }

                @Override
                public void onError(final String errorMessage, final Exception exception) {
                    // The manager passes a null message for audio errors, so this falls back to
                    // checkin_failed.
                    String message = errorMessage;
                    if (TextUtils.isEmpty(message)) {
                        message = mActivityContext.getStr("checkin_failed");
                    }
                    if (exception != null) {
                        LogUtil.d("ExplicitCheckInExecutor onError exception:" + exception.toString());
                    }
                    MAToast.makeText(mActivityContext, message, Toast.LENGTH_LONG).show();
                    stop();
                }
            });
        }
    }

    /**
     * May run several times per session (cancel, timeout, detector error, API completion); each
     * step either checks for null or just stops or removes something, and mDialog is left showing.
     */
    public void stop() {
        LogUtil.d("ExplicitCheckInExecutor cancel");
        mIsActiveState = false;
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        if (mFusedAirStampManager != null) {
            mFusedAirStampManager.stop();
        }
        if (mLocationManager != null) {
            mLocationManager.stop();
        }
        if (mCheckInApiSubscription != null) {
            mCheckInApiSubscription.unsubscribe();
        }
        if (mProgressDialog != null) {
            // A throwable from dismiss is logged rather than propagated, so callers such as the
            // API observer are not interrupted.
            try {
                mProgressDialog.dismiss();
            } catch (final Throwable throwable) {
                LogUtil.d("ExplicitCheckInExecutor cancel:" + throwable);
            }
        }
    }

    /**
     * The pending timeout of an earlier session is removed first (and by stop()), so only the
     * current session's timer can end it.
     */
    private void startTimer() {
        mIsActiveState = true;
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        mTimeoutHandler.postDelayed(mTimeoutRunnable, TIMEOUT);
    }

    /**
     * The code must be non-empty and hold only ASCII letters and digits: "AB12" passes, while
     * "AB-12" or "" shows the illegal-code toast and stops the session.
     */
    public void startCheckInWithQRCode(final String qrCode) {
        LogUtil.d("ExplicitCheckInExecutor startCheckInWithQRCode code:" + qrCode);
        // Armed before validation; the stop() in each rejection branch removes it again.
        startTimer();

        if (qrCode == null) {
            MAToast.makeText(mActivityContext, "読み取り失敗", Toast.LENGTH_LONG).show();
            stop();
            return;
        } else if (!qrCode.matches("^[0-9a-zA-Z]+$")) {
            MAToast.makeText(mActivityContext, getStr("qr_checkin_error_illegal_code"), Toast.LENGTH_LONG).show();
            stop();
            return;
        }

        mProgressDialog = new ProgressDialog(mActivityContext);
        mProgressDialog.setMessage(getStr("checkin_progress"));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                stop();
            }
        });
        mProgressDialog.show();

        // When the qr_checkin_with_gps string resource is not "true", the API is called at once
        // with no location.
        if (!"true".equals(mActivityContext.getString(R.string.qr_checkin_with_gps))) {
            execCheckInApiForQRCheckIn(qrCode);
        } else if (!mActivityContext.mLocationPermissionDenied) {
            // パーミッションの検出と要求とGPS利用可否
            mActivityContext.requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                // With permission, one location fix is requested and the API runs when its message
                // arrives; if permission was denied earlier or is denied now, no API call is made
                // and the session ends by timeout or cancel.
                @Override
                public void onPermitted() {
                    final Handler handler = new Handler(new Handler.Callback() {
                        @Override public boolean handleMessage(final Message msg) {
                            // A message with what == -1 carries no location; no API call follows,
                            // so the timeout ends the session.
                            if (msg.what == -1) {
                                // 位置情報が利用できない場合は何もしない
                            } else {
                                final Location location = (Location) msg.obj;
                                if (location != null) {
                                    // The fix is stored on User because execCheckInApiForQRCheckIn
                                    // reads the position from there.
                                    User.getInstance().setCurrentLocation(new LVLocation(location.getLatitude(), location.getLongitude()));
                                }
                                execCheckInApiForQRCheckIn(qrCode);
                            }
                            return false;
                        }
                    });
                    // Kept in a field so stop() can end the request if the session is cancelled or
                    // times out.
                    mLocationManager = new LocationManager(mActivityContext, handler);
                    mLocationManager.startOnce(mActivityContext);
                }

                @Override
                public void onDenied() {
                    // GPS許可がおりなかったケース
                }
            });
        }
    }

    /**
     * Builds an auth result whose aid is the QR code itself; latitude and longitude come from User
     * only when the GPS flag is "true", and every other field is null.
     */
    private void execCheckInApiForQRCheckIn(final String qrCode) {
        final boolean requiresLocationData = "true".equals(mActivityContext.getString(R.string.qr_checkin_with_gps));
        execCheckInApi(
                new AirStampAuthResult(
                        qrCode,
                        null, //sessionId,
                        null, //contentId,
                        null, //code1,
                        null, //code2,
                        null, //code3,
                        null, //code4,
                        null, //code5,
                        null, //address,
                        null, //floor,
                        requiresLocationData ? User.getInstance().getCurrentLocation().getLat() : null,
                        requiresLocationData ? User.getInstance().getCurrentLocation().getLon() : null,
                        null, //altitude,
                        null
                )
        );
    }

    /**
     * Looks up a string by key through the activity's getStr.
     */
    private String getStr(final String key) {
        return mActivityContext.getStr(key);
    }
}
