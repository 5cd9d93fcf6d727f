/*
 * Sends the installed app version name to the version API and sorts the reply into one of four
 * listener calls: failure, required update, optional update, or up to date. Every outcome except
 * failure also says whether the server's module setting version differs from the one loaded
 * locally. Version strings are compared as dot-separated numbers by compareVersion, and cancel
 * stops delivery of a pending reply.
 */
package com.lv.imanara.core.base.logic;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiVersionResult;

import rx.Observer;
import rx.Subscription;

/**
 * アプリと共通リソースのバージョンをサーバー(version)に問い合わせる。
 */
public class VersionChecker {

    /**
     * 結果の通知。shouldUpdated は共通リソースの更新が必要か。
     */
    public interface VersionCheckListener {
        /** アプリは最新 */
        void onChecked(boolean shouldUpdated);

        /** 新しいバージョンがある(更新は任意) */
        void onNewerVersionAvailable(boolean shouldUpdated);

        /** 更新しないと使えない */
        void onMustVersionUp(boolean shouldUpdated);

        /** 通信失敗 */
        void onCheckFailed();
    }

    private final MAActivity mActivity;
    private final VersionCheckListener mListener;
    private Subscription mSubscription;

    public VersionChecker(MAActivity activity, VersionCheckListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void check() {
        // Read once and reused both for the request and for comparing the reply. An unknown
        // package yields "", which compareVersion treats as the oldest version.
        final String appVersion = getAppVersion();
        mSubscription = MaBaasApiUtil.execVersionApi(appVersion, "android", ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                mActivity.getWindowId(), mActivity.getUserAgent(),
                new Observer<MaBaasApiVersionResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("VersionChecker onError: " + e);
                        mListener.onCheckFailed();
                    }

                    @Override
                    public void onNext(MaBaasApiVersionResult result) {
                        // A null reply or any stat other than "ok" is handled like a transport
                        // error.
                        if (result == null || !"ok".equals(result.stat)) {
                            mListener.onCheckFailed();
                            return;
                        }
                        // An empty server version never asks for an update. Otherwise any
                        // difference counts, newer or older, because the strings are only tested
                        // for equality.
                        final boolean shouldUpdated = !TextUtils.isEmpty(result.moduleSettingVersion)
                                && !result.moduleSettingVersion.equals(ModuleSettingManager.getInstance().getSettingFileVersion());
                        // The required check runs first, so a forced update wins over an optional
                        // one. With app "1.2.0", required "1.3" and latest "2.0", only
                        // onMustVersionUp is called.
                        if (compareVersion(result.requiredVersion, appVersion) > 0) {
                            mListener.onMustVersionUp(shouldUpdated);
                        } else if (compareVersion(result.latestVersion, appVersion) > 0) {
                            mListener.onNewerVersionAvailable(shouldUpdated);
                        } else {
                            mListener.onChecked(shouldUpdated);
                        }
                    }
                }, ApiConnectManager.getInstance().getErrorHandler());
    }

    /**
     * Stops further listener calls for the current request. It does nothing if check was never
     * called, and the field is not cleared.
     */
    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    private String getAppVersion() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * "1.2.10" 形式のバージョンを数値の並びとして比べる。空は最も古い。
     */
    static int compareVersion(String a, String b) {
        // Splits on a literal dot (the regex escapes it); a null or empty string gives no parts at
        // all.
        final String[] x = TextUtils.isEmpty(a) ? new String[0] : a.split("\\.");
        final String[] y = TextUtils.isEmpty(b) ? new String[0] : b.split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0". Comparing part by part as integers
        // makes "1.2.10" newer than "1.2.9", which a plain string compare would reverse.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            final int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            // Parts that are not plain integers, such as "3-beta", count as 0, and so do values
            // beyond the int range, since parseInt throws for both.
            return Integer.parseInt(parts[i].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
