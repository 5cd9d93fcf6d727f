package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetCommonResourceResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 共通リソース(get_common_resource)を取得して LocalStorage に書き込み、設定・文言を読み直す。
 */
public class CommonResourceUpdater {

    private static final String MODULE_SETTING_FILE = "ModuleSetting.xml";

    public interface CommonResourceFetchedListener {
        /** ファイルを1つ書き込んだ */
        void onProceed();

        void onSucceeded();

        void onFailed(Throwable e);
    }

    private final MAActivity mActivity;
    private final CommonResourceFetchedListener mListener;
    private Subscription mSubscription;

    public CommonResourceUpdater(MAActivity activity, CommonResourceFetchedListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void execute() {
        mSubscription = MaBaasApiUtil.execGetCommonResource("common", "", ModuleSettingManager.getInstance().getSettingFileVersion(),
                mActivity.getWindowId(), mActivity.getUserAgent(),
                new Observer<MaBaasApiGetCommonResourceResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mListener.onFailed(e);
                    }

                    @Override
                    public void onNext(MaBaasApiGetCommonResourceResult result) {
                        if (result == null || !"ok".equals(result.stat) || result.resourceList == null) {
                            mListener.onFailed(null);
                            return;
                        }
                        try {
                            save(result.resourceList);
                        } catch (IOException e) {
                            mListener.onFailed(e);
                            return;
                        }
                        mListener.onSucceeded();
                    }
                }, ApiConnectManager.getInstance().getErrorHandler());
    }

    /**
     * ファイルを書き込み(ModuleSetting.xml は最後)、マネージャを初期化し直す
     */
    private void save(List<MaBaasApiGetCommonResourceResult.Resource> resources) throws IOException {
        final List<MaBaasApiGetCommonResourceResult.Resource> ordered = new ArrayList<>();
        for (MaBaasApiGetCommonResourceResult.Resource resource : resources) {
            if (MODULE_SETTING_FILE.equals(resource.fileName)) {
                ordered.add(resource);
            } else {
                ordered.add(0, resource);
            }
        }
        for (MaBaasApiGetCommonResourceResult.Resource resource : ordered) {
            final String content = (resource.content != null) ? resource.content : "";
            LocalStorage.write(mActivity, resource.fileName, content.getBytes(StandardCharsets.UTF_8));
            mListener.onProceed();
        }
        ModuleSettingManager.getInstance().init(mActivity);
        LiteralManager.getInstance().init(mActivity);
    }

    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
