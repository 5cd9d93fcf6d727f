/*
 * Runs the point card screen, where a tab layout switches between a prize list fragment and a
 * paged point history list. Each resume reloads the point total and the first history page. The
 * total goes to the header text and, through PointSummaryUpdatedListener, to whoever registered.
 * History pages are appended as the list scrolls. Both requests are tracked in Subscription fields
 * that pause cancels, and a null history subscription means no page request is in flight.
 * Exchanging a prize asks for confirmation, then hands the prize to a PointPrizeExchanger that is
 * kept until destroy.
 */
package com.lv.imanara.module.point;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.dortalor.databinding.RowdataPointHistoryBinding;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.EndlessScrollListener;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.entity.PointHistory;
import com.lv.imanara.core.maapi.result.entity.PrizeData;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

/**
 * ポイントカード画面。保有ポイント、景品一覧（PointPrizeListFragment）とポイント履歴をタブで切り替えて表示し、
 * 景品をポイントと交換する
 */
public class PointCardActivity extends MAActivity implements PointPrizeListFragment.PointPrizeListFragmentInteractionListener {

    /** ポイント履歴の1回の取得件数 */
    private static final int HISTORY_PAGE_SIZE = 20;

    /**
     * Single listener: setting a new one replaces it, and null stops updates.
     */
    private PointSummaryUpdatedListener mPointSummaryUpdatedListener;
    /**
     * Last ok summary, kept so a listener registered later gets it at once; null until the first
     * ok response.
     */
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;
    private Subscription mPointSummarySubscription;
    /**
     * Non-null only while a history page request is pending; pause and both callbacks reset it to
     * null.
     */
    private Subscription mPointHistorySubscription;
    /**
     * All history rows loaded so far, in server order; the adapter reads this list directly.
     */
    private final ArrayList<PointHistory> mPointHistoryList = new ArrayList<>();
    /**
     * True when the last page came back full, meaning another page may exist.
     */
    private boolean mHasNextHistory = false;
    private TextView mPointTotalText;
    private RecyclerView mHistoryRecyclerView;
    private PointPrizeExchanger mPointPrizeExchanger;

    /**
     * 保有ポイント（ポイントサマリー）の更新通知
     */
    public interface PointSummaryUpdatedListener {
        void onPointSummaryUpdated(MaBaasApiGetPointHistoryTotalResult pointSummary);
    }

    /**
     * Replays the stored summary at once, so a listener attached after the summary arrived isn't
     * left empty until the next reload.
     */
    public void setPointSummaryUpdatedListener(PointSummaryUpdatedListener listener) {
        mPointSummaryUpdatedListener = listener;
        if (mPointSummary != null && listener != null) {
            listener.onPointSummaryUpdated(mPointSummary);
        }
    }

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_point_card);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_point_card"));
        setSupportActionBar(toolbar);
        setToolbarTitleTextColor();
        addTabBar();

        mPointTotalText = findViewById(R.id.point_total_text);
        final View prizeContainer = findViewById(R.id.point_prize_list_container);
        mHistoryRecyclerView = findViewById(R.id.point_history_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mHistoryRecyclerView.setLayoutManager(layoutManager);
        mHistoryRecyclerView.setAdapter(new PointHistoryAdapter());
        // The next offset is the number of rows already held, e.g. after two full pages of 20 it
        // asks from offset 40.
        mHistoryRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Skips when the last page was short or a request is still pending, so scrolling
                // can't fire duplicate loads for the same offset.
                if (mHasNextHistory && mPointHistorySubscription == null) {
                    loadPointHistory(mPointHistoryList.size());
                }
            }
        });

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(getStr("point_tab_prize")));
        tabs.addTab(tabs.newTab().setText(getStr("point_tab_history")));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is prizes and tab 1 is history, matching the order the tabs are added
                // above.
                boolean history = tab.getPosition() == 1;
                prizeContainer.setVisibility(history ? View.GONE : View.VISIBLE);
                mHistoryRecyclerView.setVisibility(history ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.point_prize_list_container, PointPrizeListFragment.newInstance())
                .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from an exchange or another screen.
        onReloadContents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled so their callbacks don't update views while paused.
        if (mPointSummarySubscription != null) {
            mPointSummarySubscription.unsubscribe();
        }
        if (mPointHistorySubscription != null) {
            mPointHistorySubscription.unsubscribe();
            // Cleared so the guard in onLoadMore doesn't treat the cancelled request as still
            // running.
            mPointHistorySubscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an exchange that may still be running when the screen goes away.
        if (mPointPrizeExchanger != null) {
            mPointPrizeExchanger.stop();
        }
    }

    /**
     * 保有ポイントと履歴の先頭ページを取得し直す（景品交換の後にも呼ばれる）
     */
    @Override
    public void onReloadContents() {
        super.onReloadContents();
        loadPointSummary();
        // Offset 0 restarts paging; the old rows stay until the new first page arrives.
        loadPointHistory(0);
    }

    private void loadPointSummary() {
        // Cancels any earlier summary request so an older response can't overwrite a newer one.
        if (mPointSummarySubscription != null) {
            mPointSummarySubscription.unsubscribe();
        }
        mPointSummarySubscription = MaBaasApiUtil.execGetPointHistoryTotal(getWindowId(), getUserAgent(),
            new Observer<MaBaasApiGetPointHistoryTotalResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d("PointCardActivity get_point_history_total onError: " + e);
                    MaBaasApiUtil.checkApiFailure(null, PointCardActivity.this, null);
                }

                @Override
                public void onNext(MaBaasApiGetPointHistoryTotalResult result) {
                    // A null or non-ok result goes to checkApiFailure and leaves the stored total
                    // and the listener untouched.
                    if (result == null || !"ok".equals(result.stat)) {
                        MaBaasApiUtil.checkApiFailure(result, PointCardActivity.this, null);
                        return;
                    }
                    mPointSummary = result;
                    // e.g. totalPoint 1200 shows the prefix, a space, 1200 and then the unit text.
                    mPointTotalText.setText(getStr("point_total_prefix") + " " + result.totalPoint + getStr("units_of_point"));
                    if (mPointSummaryUpdatedListener != null) {
                        mPointSummaryUpdatedListener.onPointSummaryUpdated(result);
                    }
                }
            }, e -> e);
    }

    private void loadPointHistory(final int offset) {
        // A new request replaces the pending one, so a reload at offset 0 drops an unfinished
        // next-page load.
        if (mPointHistorySubscription != null) {
            mPointHistorySubscription.unsubscribe();
        }
        mPointHistorySubscription = MaBaasApiUtil.execGetPointHistoryList(offset, HISTORY_PAGE_SIZE, getWindowId(), getUserAgent(),
            new Observer<MaBaasApiGetPointHistoryListResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d("PointCardActivity get_point_history_list onError: " + e);
                    // Cleared on error so a later scroll can retry the same offset.
                    mPointHistorySubscription = null;
                }

                @Override
                public void onNext(MaBaasApiGetPointHistoryListResult result) {
                    // Cleared before the stat check so a failed page also frees the next load.
                    mPointHistorySubscription = null;
                    if (result == null || !"ok".equals(result.stat)) {
                        return;
                    }
                    // A missing list counts as an empty page, which ends paging.
                    ArrayList<PointHistory> page = result.pointHistoryList != null ? result.pointHistoryList : new ArrayList<>();
                    // Only the first page replaces the list; later pages append to it.
                    if (offset == 0) {
                        mPointHistoryList.clear();
                    }
                    mPointHistoryList.addAll(page);
                    // e.g. 20 rows back means there may be more; 7 rows means the end, so
                    // onLoadMore stops asking.
                    mHasNextHistory = page.size() >= HISTORY_PAGE_SIZE;
                    mHistoryRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }, e -> e);
    }

    /**
     * 景品の交換ボタン: 確認してからポイントと交換する
     */
    @Override
    public void onExchangeButtonClick(final PrizeData prizeData) {
        new AlertDialog.Builder(this)
            .setMessage(prizeData.prizeName + " (" + prizeData.prizePoint + getStr("units_of_point") + ") " + getStr("point_prize_exchange_confirm"))
            .setPositiveButton(getStr("prize_exchange_button"), (dialog, which) -> {
                // Kept in the field so onDestroy can stop it; the exchanger receives this activity
                // and the chosen prize.
                mPointPrizeExchanger = new PointPrizeExchanger(this, prizeData);
                mPointPrizeExchanger.exchange();
            })
            .setNegativeButton(getStr("button_close"), (dialog, which) -> dialog.dismiss())
            .show();
    }

    /**
     * ポイント履歴の行（rowdata_point_history）
     */
    private class PointHistoryAdapter extends RecyclerView.Adapter<PointHistoryAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(RowdataPointHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        /**
         * Inner class, so rows read mPointHistoryList and getStr directly.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PointHistory history = mPointHistoryList.get(position);
            // A null date shows blank; otherwise the stored string is parsed and reformatted with
            // MADateTimeUtil's two converters.
            holder.binding.pointHistoryDate.setText(history.historyDate == null ? "" :
                MADateTimeUtil.convertToJSTPresentationDateString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(history.historyDate)));
            holder.binding.pointHistoryTitle.setText(history.title);
            // Positive points get a plus sign, negatives keep their own minus and zero has none:
            // 50 gives +50 and -30 gives -30, each followed by the unit text.
            holder.binding.pointHistoryPoint.setText((history.point > 0 ? "+" : "") + history.point + getStr("units_of_point"));
        }

        @Override
        public int getItemCount() {
            return mPointHistoryList.size();
        }

        /**
         * Holds the row's view binding so binding a row needs no view lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final RowdataPointHistoryBinding binding;

            ViewHolder(RowdataPointHistoryBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
