/*
 * Shows the user's stamp card. onCreateCalled inflates the layout and hands the toolbar, the
 * check-in button and the floating button to setUpScreen. requestCard asks the server for the
 * card, and showCard fills the screen from the answer. A null card switches to the empty-state
 * layout and hides the floating button. Otherwise the header, the stamp count, a grid of stamp
 * cells, the card texts and the prizes are filled in, and the inherited text and prize helpers get
 * false as their second argument.
 */
package com.lv.imanara.module.stamp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.dortalor.R;
import com.dortalor.databinding.ActivityStampCardBinding;
import com.dortalor.databinding.ContentStampCardBinding;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.entity.StampCardData;

import rx.Subscription;

/**
 * スタンプカード画面。get_stamp_card のカード(スタンプ、期間、景品)を表示する。
 * 操作は StampBaseActivity を参照。
 */
public class StampCardActivity extends StampBaseActivity {

    private static final String SCREEN_NAME = "スタンプカード";
    /** スタンプ欄の1行のマス数 */
    private static final int STAMPS_PER_ROW = 5;

    /**
     * Set in onCreateCalled and read by showCard, so showCard relies on onCreateCalled having run
     * first.
     */
    private ActivityStampCardBinding mBinding;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_stamp_card);
        setUpScreen(getStr("header_stamp_card"), mBinding.toolBar, mBinding.toolbarLayout,
                mBinding.content.squareCheckInButton, mBinding.fab);
        mBinding.content.noStampCardTips.setText(getStr("label_stamp_card_non_item_tips"));
        mBinding.content.noStampCardDescription.setText(getStr("label_stamp_card_non_item_description"));
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    protected Subscription requestCard() {
        // The lambda picks the stampCard field out of the API result, and e -> e passes the error
        // on unchanged.
        return MaBaasApiUtil.execGetStampCard(getWindowId(), getUserAgent(), cardObserver(result -> result.stampCard), e -> e);
    }

    @Override
    protected void showCard(StampCardData card) {
        final ContentStampCardBinding content = mBinding.content;
        // The loading indicator is hidden in both outcomes, before the early return for a null
        // card.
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
        // Starts as null, but index 0 always opens a row because 0 % 5 == 0, so row is set before
        // its first use.
        LinearLayout row = null;
        // A new row starts at every fifth index. For example, stampMax 12 gives rows of 5, 5 and 2
        // cells, and stampCount 7 draws the first seven with stamp_on and the last five with
        // stamp_off. A stampMax of zero or less adds no rows.
        for (int i = 0; i < card.stampMax; i++) {
            if (i % STAMPS_PER_ROW == 0) {
                row = new LinearLayout(this);
                content.stampImagesTableLayout.addView(row);
            }
            final ImageView stamp = new ImageView(this);
            stamp.setImageResource(i < card.stampCount ? R.drawable.stamp_on : R.drawable.stamp_off);
            // Zero width with weight 1 shares the row's width evenly among the cells in that row.
            row.addView(stamp, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        showCardTexts(card, false, content.stampCardCompletedCount, content.stampCardCollectableTerm,
                content.stampCardNotice, content.stampCardExpireDate);
        showPrizes(card, false, content.prizesLayout);
    }
}
