/*
 * Shared base for the stamp card and stamp rally screens. Subclasses supply the screen name, the
 * card request and the card display. onReloadContents calls requestCard and keeps the returned
 * Subscription, so each reload or pause cancels the previous request. Results pass through
 * cardObserver into showCard. The class also wires the shared header and the check-in and QR
 * buttons, and builds the summary texts and the prize rows with their exchange buttons.
 */
package com.lv.imanara.module.stamp;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.core.maapi.result.entity.StampCardData;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

/**
 * スタンプカード画面とスタンプラリー画面の基底クラス。
 * チェックインボタンでビーコンのチェックイン、FAB で QR コードのチェックイン、景品の交換ボタンで景品交換。
 * onResume と、チェックインや交換が終わったときの onReloadContents でカードを読み直す。
 */
public abstract class StampBaseActivity extends MAActivity {

    /**
     * The card request currently in flight; it is replaced on each reload.
     */
    private Subscription mCardSubscription;

    /** アナリティクスに送る画面名 */
    protected abstract String getScreenName();

    /** カードを読む API を呼ぶ。結果は cardObserver で受ける。 */
    protected abstract Subscription requestCard();

    /** カードを表示する。null は開催中のカードがないか、読めなかったとき。 */
    protected abstract void showCard(StampCardData card);

    /**
     * ヘッダー、タブバー、チェックインボタンと FAB の設定。
     */
    protected void setUpScreen(String title, Toolbar toolBar, CollapsingToolbarLayout toolbarLayout,
                               Button checkInButton, FloatingActionButton fab) {
        // The title is set on both the toolbar and the collapsing layout, since the collapsing
        // layout shows its own title text.
        toolBar.setTitle(title);
        toolbarLayout.setTitle(title);
        setSupportActionBar(toolBar);
        setToolbarTitleTextColor();
        addTabBar();
        checkInButton.setText(getStr("checkin_button"));
        // Each click creates a new Logic, and both calls pass null.
        checkInButton.setOnClickListener(v -> new Logic(this).checkIn(null));
        fab.setOnClickListener(v -> new Logic(this).transQRCodeReader(null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent before the reload, on every resume.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), getScreenName());
        onReloadContents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCardSubscription != null) {
            mCardSubscription.unsubscribe();
        }
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();
        // Cancels the earlier request so an older card can't be shown after a newer one.
        if (mCardSubscription != null) {
            mCardSubscription.unsubscribe();
        }
        mCardSubscription = requestCard();
    }

    /**
     * カードを読む API の結果を受けて showCard を呼ぶ。失敗のときはカードなしで表示してエラーを知らせる。
     */
    protected <T extends MaBaasApiBaseResult> Observer<T> cardObserver(Func1<T, StampCardData> cardOf) {
        return new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(StampBaseActivity.this.getClass().getSimpleName() + " onError: " + e);
                // The screen is put into its no-card state before the failure is handed to
                // checkApiFailure.
                showCard(null);
                MaBaasApiUtil.checkApiFailure(null, StampBaseActivity.this, null);
            }

            @Override
            public void onNext(T result) {
                if (result == null || !"ok".equals(result.stat)) {
                    showCard(null);
                    MaBaasApiUtil.checkApiFailure(result, StampBaseActivity.this, null);
                    return;
                }
                showCard(cardOf.call(result));
            }
        };
    }

    /**
     * カードとラリーに共通の文言: 景品ごとの交換回数、期間、お知らせ、交換期限。
     */
    protected void showCardTexts(StampCardData card, boolean rallyFlag, TextView completedCount,
                                 TextView collectableTerm, TextView notice, TextView expireDate) {
        // card must be non-null here. Lines are joined with a newline only between entries: prizes
        // completed 2, 0 and 1 times give two lines, and none at all hides the view.
        final StringBuilder completed = new StringBuilder();
        if (card.prizeDataList != null) {
            for (PrizeData prize : card.prizeDataList) {
                if (prize.completedCount > 0) {
                    completed.append(completed.length() > 0 ? "\n" : "")
                            .append(StampUtil.toPresentationAlreadyCompletedCount(prize.completedCount, prize.prizeName, this));
                }
            }
        }
        completedCount.setText(completed);
        completedCount.setVisibility(completed.length() > 0 ? View.VISIBLE : View.GONE);
        collectableTerm.setText(StampUtil.toPresentationStampCollectableTerm(card.startDate, card.endDate, this, rallyFlag));
        notice.setText(card.notice);
        notice.setVisibility(TextUtils.isEmpty(card.notice) ? View.GONE : View.VISIBLE);
        // When the deadline is empty the view is hidden and its old text is left in place.
        expireDate.setVisibility(TextUtils.isEmpty(card.prizeExchangeDeadline) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(card.prizeExchangeDeadline)) {
            expireDate.setText(StampUtil.toPresentationCardExpireDate(card.prizeExchangeDeadline, this));
        }
    }

    /**
     * 景品の行: 名前と交換できる回数(またはあと何個か)、交換ボタン(交換できるときだけ押せる)。
     */
    protected void showPrizes(StampCardData card, boolean rallyFlag, LinearLayout prizesLayout) {
        // Rows are rebuilt from scratch on each call so repeated reloads don't stack them.
        prizesLayout.removeAllViews();
        if (card.prizeDataList == null) {
            return;
        }
        for (PrizeData prize : card.prizeDataList) {
            final LinearLayout row = new LinearLayout(this);
            final TextView text = new TextView(this);
            text.setText(prize.prizeName + "\n"
                    + StampUtil.toPrizeExchangeString(prize.exchangeableCount, prize.nextExchangeable, rallyFlag, this));
            // Zero width with weight 1 lets the text take the space left over by the button.
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            final Button button = new Button(this);
            button.setText(getStr("prize_exchange_button"));
            // e.g. exchangeableCount 0 still shows the row, but with a disabled button.
            button.setEnabled(prize.exchangeableCount > 0);
            // Each click builds a new PrizeExchanger with this card's id and the row's prize.
            button.setOnClickListener(v -> new PrizeExchanger(this, card.stampCardId, prize).exchange());
            row.addView(button);
            prizesLayout.addView(row);
        }
    }
}
