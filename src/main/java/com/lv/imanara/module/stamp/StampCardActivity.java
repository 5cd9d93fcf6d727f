package com.lv.imanara.module.stamp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dortalor.R;
import com.dortalor.databinding.ActivityStampCardBinding;
import com.dortalor.databinding.ContentStampCardBinding;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampCardResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.core.maapi.result.entity.StampCardData;

import rx.Observer;
import rx.Subscription;

/**
 * スタンプカード画面。get_stamp_card のカード(スタンプ、期間、景品)を表示する。
 * チェックインボタンでビーコンのチェックイン、FAB で QR コードのチェックイン、景品の交換ボタンで景品交換。
 * チェックインや交換が終わると onReloadContents でカードを読み直す。
 */
public class StampCardActivity extends MAActivity {

    private static final String SCREEN_NAME = "スタンプカード";
    /** スタンプ欄の1行のマス数 */
    private static final int STAMPS_PER_ROW = 5;

    private ActivityStampCardBinding mBinding;
    private Subscription mStampCardSubscription;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_stamp_card);
        mBinding.toolBar.setTitle(getStr("header_stamp_card"));
        mBinding.toolbarLayout.setTitle(getStr("header_stamp_card"));
        setSupportActionBar(mBinding.toolBar);
        setToolbarTitleTextColor();
        addTabBar();

        final ContentStampCardBinding content = mBinding.content;
        content.squareCheckInButton.setText(getStr("checkin_button"));
        content.squareCheckInButton.setOnClickListener(v -> new Logic(this).checkIn(null));
        mBinding.fab.setOnClickListener(v -> new Logic(this).transQRCodeReader(null));
        content.noStampCardTips.setText(getStr("label_stamp_card_non_item_tips"));
        content.noStampCardDescription.setText(getStr("label_stamp_card_non_item_description"));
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
        if (mStampCardSubscription != null) {
            mStampCardSubscription.unsubscribe();
        }
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();
        if (mStampCardSubscription != null) {
            mStampCardSubscription.unsubscribe();
        }
        mStampCardSubscription = MaBaasApiUtil.execGetStampCard(getWindowId(), getUserAgent(), new Observer<MaBaasApiGetStampCardResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("StampCardActivity get_stamp_card onError: " + e);
                showStampCard(null);
                MaBaasApiUtil.checkApiFailure(null, StampCardActivity.this, null);
            }

            @Override
            public void onNext(MaBaasApiGetStampCardResult result) {
                if (result == null || !"ok".equals(result.stat)) {
                    showStampCard(null);
                    MaBaasApiUtil.checkApiFailure(result, StampCardActivity.this, null);
                    return;
                }
                showStampCard(result.stampCard);
            }
        }, e -> e);
    }

    private void showStampCard(StampCardData card) {
        final ContentStampCardBinding content = mBinding.content;
        content.loadingProgressLayout.setVisibility(View.GONE);
        content.noStampCardLayout.setVisibility(card == null ? View.VISIBLE : View.GONE);
        content.stampCardExistsLayout.setVisibility(card == null ? View.GONE : View.VISIBLE);
        StampUtil.setFabVisibility(mBinding.fab, card != null);
        if (card == null) {
            return;
        }
        content.stampCardOverviewHeader.setText(card.stampCardName);
        content.stampCardStampCount.setText(getStr("stamp_card_stamp_count_prefix") + " " + StampUtil.toPointString(card.stampCount, this));

        // 押されたスタンプの数だけマスを塗る
        content.stampImagesTableLayout.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < card.stampMax; i++) {
            if (i % STAMPS_PER_ROW == 0) {
                row = new LinearLayout(this);
                content.stampImagesTableLayout.addView(row);
            }
            final ImageView stamp = new ImageView(this);
            stamp.setImageResource(i < card.stampCount ? R.drawable.stamp_on : R.drawable.stamp_off);
            row.addView(stamp, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        showCardTexts(this, card, false, content.stampCardCompletedCount, content.stampCardCollectableTerm,
                content.stampCardNotice, content.stampCardExpireDate);
        showPrizes(this, card, false, content.prizesLayout);
    }

    /**
     * カードとラリーに共通の文言: 景品ごとの交換回数、期間、お知らせ、交換期限。
     */
    static void showCardTexts(MAActivity activity, StampCardData card, boolean rallyFlag, TextView completedCount,
                              TextView collectableTerm, TextView notice, TextView expireDate) {
        final StringBuilder completed = new StringBuilder();
        if (card.prizeDataList != null) {
            for (PrizeData prize : card.prizeDataList) {
                if (prize.completedCount > 0) {
                    completed.append(completed.length() > 0 ? "\n" : "")
                            .append(StampUtil.toPresentationAlreadyCompletedCount(prize.completedCount, prize.prizeName, activity));
                }
            }
        }
        completedCount.setText(completed);
        completedCount.setVisibility(completed.length() > 0 ? View.VISIBLE : View.GONE);
        collectableTerm.setText(StampUtil.toPresentationStampCollectableTerm(card.startDate, card.endDate, activity, rallyFlag));
        notice.setText(card.notice);
        notice.setVisibility(TextUtils.isEmpty(card.notice) ? View.GONE : View.VISIBLE);
        expireDate.setVisibility(TextUtils.isEmpty(card.prizeExchangeDeadline) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(card.prizeExchangeDeadline)) {
            expireDate.setText(StampUtil.toPresentationCardExpireDate(card.prizeExchangeDeadline, activity));
        }
    }

    /**
     * 景品の行: 名前と交換できる回数(またはあと何個か)、交換ボタン(交換できるときだけ押せる)。
     */
    static void showPrizes(MAActivity activity, StampCardData card, boolean rallyFlag, LinearLayout prizesLayout) {
        prizesLayout.removeAllViews();
        if (card.prizeDataList == null) {
            return;
        }
        for (PrizeData prize : card.prizeDataList) {
            final LinearLayout row = new LinearLayout(activity);
            final TextView text = new TextView(activity);
            text.setText(prize.prizeName + "\n"
                    + StampUtil.toPrizeExchangeString(prize.exchangeableCount, prize.nextExchangeable, rallyFlag, activity));
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            final Button button = new Button(activity);
            button.setText(activity.getStr("prize_exchange_button"));
            button.setEnabled(prize.exchangeableCount > 0);
            button.setOnClickListener(v -> new PrizeExchanger(activity, card.stampCardId, prize).exchange());
            row.addView(button);
            prizesLayout.addView(row);
        }
    }
}
