/*
 * Shows the user's stamp rally, in the same steps as the stamp card screen. onCreateCalled sets up
 * the layout and the shared controls, requestCard fetches the rally, and showCard renders the
 * answer or the empty state. It differs in three ways: it shows the number of checkpoints still to
 * visit, it builds a three-per-row grid of inflated cells, and it passes true to the inherited
 * text and prize helpers.
 */
package com.lv.imanara.module.stamp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.dortalor.R;
import com.dortalor.databinding.ActivityStampRallyBinding;
import com.dortalor.databinding.CellStampRallyImageBinding;
import com.dortalor.databinding.ContentStampRallyBinding;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.entity.StampCardData;

import rx.Subscription;

/**
 * スタンプラリー画面。get_stamp_rally_card のラリー(回ったチェックポイント、期間、景品)を表示する。
 * 操作はスタンプカード画面と同じ(StampBaseActivity)。
 */
public class StampRallyActivity extends StampBaseActivity {

    private static final String SCREEN_NAME = "スタンプラリー";
    /** チェックポイント欄の1行のマス数 */
    private static final int CHECKPOINTS_PER_ROW = 3;

    /**
     * Set in onCreateCalled and read by showCard, so showCard relies on onCreateCalled having run
     * first.
     */
    private ActivityStampRallyBinding mBinding;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_stamp_rally);
        setUpScreen(getStr("header_stamp_rally"), mBinding.toolBar, mBinding.toolbarLayout,
                mBinding.content.squareCheckInButton, mBinding.fab);
        mBinding.content.noStampRallyTips.setText(getStr("label_stamp_rally_non_item_tips"));
        mBinding.content.noStampRallyDescription.setText(getStr("label_stamp_rally_non_item_description"));
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    protected Subscription requestCard() {
        // The lambda picks the stampCard field out of the API result, and e -> e passes the error
        // on unchanged.
        return MaBaasApiUtil.execGetStampRallyCard(getWindowId(), getUserAgent(), cardObserver(result -> result.stampCard), e -> e);
    }

    @Override
    protected void showCard(StampCardData rally) {
        final ContentStampRallyBinding content = mBinding.content;
        content.loadingProgressLayout.setVisibility(View.GONE);
        content.noStampRallyLayout.setVisibility(rally == null ? View.VISIBLE : View.GONE);
        content.stampRallyExistsLayout.setVisibility(rally == null ? View.GONE : View.VISIBLE);
        StampUtil.setFabVisibility(mBinding.fab, rally != null);
        if (rally == null) {
            return;
        }
        content.stampRallyOverviewHeader.setText(rally.stampCardName);
        // Remaining is stampMax minus stampCount, clamped at zero. For example, 7 and 3 show 4,
        // while a count above the max shows 0 instead of a negative number.
        content.stampRallyRemainCheckpoints.setText(getStr("stamp_rally_remain_checkpoints_prefix") + " "
                + StampUtil.toPointString(Math.max(0, rally.stampMax - rally.stampCount), this));

        // 回ったチェックポイントの数だけマスを塗る
        content.stampImagesTableLayout.removeAllViews();
        // Starts as null, but index 0 always opens a row, so row is set before the first cell is
        // inflated into it.
        LinearLayout row = null;
        // A new row starts at every third index, so stampMax 7 gives rows of 3, 3 and 1 cells.
        // Each row's weight sum is fixed at three, whatever number of cells it ends up holding.
        for (int i = 0; i < rally.stampMax; i++) {
            if (i % CHECKPOINTS_PER_ROW == 0) {
                row = new LinearLayout(this);
                row.setWeightSum(CHECKPOINTS_PER_ROW);
                content.stampImagesTableLayout.addView(row);
            }
            // Inflating with attachToRoot true adds the cell to the current row directly, so no
            // addView call follows.
            final CellStampRallyImageBinding cell = CellStampRallyImageBinding.inflate(getLayoutInflater(), row, true);
            cell.stampRallyImage.setImageResource(i < rally.stampCount ? R.drawable.stamp_on : R.drawable.stamp_off);
        }

        showCardTexts(rally, true, content.stampRallyCompletedCount, content.stampRallyCollectableTerm,
                content.stampRallyNotice, content.stampRallyExpireDate);
        showPrizes(rally, true, content.prizesLayout);
    }
}
