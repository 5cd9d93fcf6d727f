package com.lv.imanara.module.stamp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.dortalor.R;
import com.dortalor.databinding.ActivityStampRallyBinding;
import com.dortalor.databinding.CellStampRallyImageBinding;
import com.dortalor.databinding.ContentStampRallyBinding;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampRallyCardResult;
import com.lv.imanara.core.maapi.result.entity.StampCardData;

import rx.Observer;
import rx.Subscription;

/**
 * スタンプラリー画面。get_stamp_rally_card のラリー(回ったチェックポイント、期間、景品)を表示する。
 * 操作はスタンプカード画面と同じ。
 */
public class StampRallyActivity extends MAActivity {

    private static final String SCREEN_NAME = "スタンプラリー";
    /** チェックポイント欄の1行のマス数 */
    private static final int CHECKPOINTS_PER_ROW = 3;

    private ActivityStampRallyBinding mBinding;
    private Subscription mStampRallySubscription;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_stamp_rally);
        mBinding.toolBar.setTitle(getStr("header_stamp_rally"));
        mBinding.toolbarLayout.setTitle(getStr("header_stamp_rally"));
        setSupportActionBar(mBinding.toolBar);
        setToolbarTitleTextColor();
        addTabBar();

        final ContentStampRallyBinding content = mBinding.content;
        content.squareCheckInButton.setText(getStr("checkin_button"));
        content.squareCheckInButton.setOnClickListener(v -> new Logic(this).checkIn(null));
        mBinding.fab.setOnClickListener(v -> new Logic(this).transQRCodeReader(null));
        content.noStampRallyTips.setText(getStr("label_stamp_rally_non_item_tips"));
        content.noStampRallyDescription.setText(getStr("label_stamp_rally_non_item_description"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
        onReloadContents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mStampRallySubscription != null) {
            mStampRallySubscription.unsubscribe();
        }
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();
        if (mStampRallySubscription != null) {
            mStampRallySubscription.unsubscribe();
        }
        mStampRallySubscription = MaBaasApiUtil.execGetStampRallyCard(getWindowId(), getUserAgent(), new Observer<MaBaasApiGetStampRallyCardResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("StampRallyActivity get_stamp_rally_card onError: " + e);
                showStampRally(null);
                MaBaasApiUtil.checkApiFailure(null, StampRallyActivity.this, null);
            }

            @Override
            public void onNext(MaBaasApiGetStampRallyCardResult result) {
                if (result == null || !"ok".equals(result.stat)) {
                    showStampRally(null);
                    MaBaasApiUtil.checkApiFailure(result, StampRallyActivity.this, null);
                    return;
                }
                showStampRally(result.stampCard);
            }
        }, e -> e);
    }

    private void showStampRally(StampCardData rally) {
        final ContentStampRallyBinding content = mBinding.content;
        content.loadingProgressLayout.setVisibility(View.GONE);
        content.noStampRallyLayout.setVisibility(rally == null ? View.VISIBLE : View.GONE);
        content.stampRallyExistsLayout.setVisibility(rally == null ? View.GONE : View.VISIBLE);
        StampUtil.setFabVisibility(mBinding.fab, rally != null);
        if (rally == null) {
            return;
        }
        content.stampRallyOverviewHeader.setText(rally.stampCardName);
        content.stampRallyRemainCheckpoints.setText(getStr("stamp_rally_remain_checkpoints_prefix") + " "
                + StampUtil.toPointString(Math.max(0, rally.stampMax - rally.stampCount), this));

        // 回ったチェックポイントの数だけマスを塗る
        content.stampImagesTableLayout.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < rally.stampMax; i++) {
            if (i % CHECKPOINTS_PER_ROW == 0) {
                row = new LinearLayout(this);
                row.setWeightSum(CHECKPOINTS_PER_ROW);
                content.stampImagesTableLayout.addView(row);
            }
            final CellStampRallyImageBinding cell = CellStampRallyImageBinding.inflate(getLayoutInflater(), row, true);
            cell.stampRallyImage.setImageResource(i < rally.stampCount ? R.drawable.stamp_on : R.drawable.stamp_off);
        }

        StampCardActivity.showCardTexts(this, rally, true, content.stampRallyCompletedCount, content.stampRallyCollectableTerm,
                content.stampRallyNotice, content.stampRallyExpireDate);
        StampCardActivity.showPrizes(this, rally, true, content.prizesLayout);
    }
}
