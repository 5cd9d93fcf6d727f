/*
 * Fragment that lists point prizes in a RecyclerView, or shows a "no prize" layout when the list
 * is null or empty. When there is no saved state, or no list is cached in SharedPreferences, it
 * fetches the list from the API behind a progress layout; otherwise it restores the list that
 * onSaveInstanceState cached as JSON. The first fully visible row is saved in
 * mFirstVisibleItemPosition by onPause and onSaveInstanceState, and restored by updateListItem and
 * onResume. The host activity must implement PointPrizeListFragmentInteractionListener; if it is a
 * PointCardActivity, the fragment also receives point summary updates and passes them to the
 * adapter.
 */
package com.lv.imanara.module.point;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointPrizeListResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link PointPrizeListFragmentInteractionListener}
 * interface.
 */
public class PointPrizeListFragment extends Fragment {

    /**
     * Used as the SharedPreferences cache key for the prize list, not as a Bundle key.
     */
    private static final String STATE_POINT_PRIZE_LIST = "STATE_POINT_PRIZE_LIST";
    /**
     * Bundle key for the saved scroll position.
     */
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    private PointPrizeListFragmentInteractionListener mPointPrizeListFragmentInteractionListener;
    private RecyclerView mRecyclerView;
    private View mProgressLayout = null;
    private LinearLayout mNoPrizeLayout;
    private Subscription mPointPrizeListSubscription;
    private ArrayList<PrizeData> mPointPrizeList;
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;
    /**
     * Set once in onAttach; compared with ORIENTATION_LANDSCAPE when deciding whether to capture
     * the scroll position.
     */
    private int currentOrientation; //画面の向きによる処理の分岐に使用

    /**
     * Starts at 0, so a first display scrolls to the top.
     */
    private int mFirstVisibleItemPosition;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PointPrizeListFragment() {
    }

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    @SuppressWarnings("unused")
    public static PointPrizeListFragment newInstance() {
        PointPrizeListFragment fragment = new PointPrizeListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The no-prize layout is visible until updateListItem finds a non-empty list, so an in-flight
     * fetch shows the progress layout over it.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_point_prize_list, container, false);
        // プログレスバー表示用のViewを取得し背景色を設定
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // 景品が存在しない場合に表示するレイアウトの取得
        mNoPrizeLayout = view.findViewById(R.id.no_prize_layout);
        // 景品が存在しない場合に表示するレイアウトの背景色を設定
        mNoPrizeLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // 景品が存在しない場合に表示するレイアウトの表示、非表示（デフォルトは表示）
        mNoPrizeLayout.setVisibility(View.VISIBLE);

        // 景品が存在しない場合に表示するレイアウトのタイトルView設定
        final TextView noPrizeTitleView = view.findViewById(R.id.no_prize_title);
        noPrizeTitleView.setText(LiteralManager.getInstance().getStr("no_point_prize_title"));
        noPrizeTitleView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        // 景品が存在しない場合に表示するレイアウトの説明文View設定
        final TextView noPrizeDescriptionView = view.findViewById(R.id.no_prize_description);
        noPrizeDescriptionView.setText(LiteralManager.getInstance().getStr("no_point_prize_description"));
        noPrizeDescriptionView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        LogUtil.d("PointPrizeListFragment onCreateView called savedInstanceState:" + savedInstanceState);
        // 保存されている状態がないとき（初回表示時）、保存された景品一覧がないとき（取得中に破棄された）は景品一覧を取得する
        if (savedInstanceState == null || SharedPreferencesUtil.loadCacheByEntity(STATE_POINT_PRIZE_LIST, new TypeToken<List<PrizeData>>(){}) == null) {
            showProgressBar();

            // Any earlier request is cancelled before a new one starts, so only one request's
            // callbacks update the list.
            if (mPointPrizeListSubscription != null) {
                mPointPrizeListSubscription.unsubscribe();
            }

            // The host activity is cast to MAActivity here and for the adapter, so a host of
            // another type fails with ClassCastException.
            mPointPrizeListSubscription = MaBaasApiUtil.execGetPointPrizeList(
                ((MAActivity) getActivity()).getWindowId(),
                ((MAActivity) getActivity()).getUserAgent(),
                new Observer<MaBaasApiGetPointPrizeListResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(getActivity().getClass().getName()+" onCompleted");
                        // Only onCompleted and onError hide the progress layout; onNext does not.
                        hideProgressBar();
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.d(getActivity().getClass().getName()+" onError: " + error.getMessage());
                        hideProgressBar();
                        MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                    }

                    @Override
                    public void onNext(MaBaasApiGetPointPrizeListResult result) {
                        // 通信に失敗
                        if (result == null || !"ok".equals(result.stat)) {
                            LogUtil.d(getActivity().getClass().getName()+" onNext 3");
                            MaBaasApiUtil.checkApiFailure(result, getActivity(), null);
                        } else {
                            LogUtil.d(getActivity().getClass().getName()+" onNext 1");
                            mPointPrizeList = result.prizeDataList;
                            // Refreshes the view now, because the adapter was created before the
                            // response arrived.
                            updateListItem();
                            LogUtil.d(getActivity().getClass().getName()+" onNext 2");
                        }
                    }
                },
                e -> {
                    LogUtil.d(getActivity().getClass().getName()+" ErrorHandler cause: " + e);
                    return e;
                }
            );
        } else {
            // The cache is read twice, once for the check and once here.
            hideProgressBar();
            // 保存済みの景品一覧を復元
            mPointPrizeList = (ArrayList<PrizeData>) SharedPreferencesUtil.loadCacheByEntity(
                STATE_POINT_PRIZE_LIST,
                new TypeToken<List<PrizeData>>(){});
        }
        LogUtil.d("PointPrizeListFragment onCreateView mPointPrizeList:" + mPointPrizeList);

        // Set the adapter
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // The adapter is built with whatever list exists now, which is null while the first fetch
        // is running; updateListItem supplies the list later.
        mRecyclerView.setAdapter(new PointPrizeListRecyclerViewAdapter(
            mPointPrizeList,
            mPointPrizeListFragmentInteractionListener,
            (MAActivity) getActivity()
        ));
        // Restores the scroll position before the first updateListItem applies it.
        if (savedInstanceState != null) {
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
        }

        // With a fetch still pending the list is null, so this shows the no-prize layout and hides
        // the recycler.
        updateListItem();

        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        return view;
    }

    /**
     * Does nothing before onCreateView has set mRecyclerView; at that point mNoPrizeLayout is
     * already set, because onCreateView assigns it first.
     */
    private void updateListItem() {
        if (mRecyclerView != null) {
            // 景品が無ければ景品なしのメッセージを表示
            if (mPointPrizeList == null || mPointPrizeList.size() < 1) {
                // 景品がない場合、リストViewを非表示、景品が存在しない場合に表示するレイアウトを表示
                mRecyclerView.setVisibility(View.GONE);
                mNoPrizeLayout.setVisibility(View.VISIBLE);
            } else {
                // 景品がある場合、リストViewを表示、景品が存在しない場合に表示するレイアウトを非表示
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoPrizeLayout.setVisibility(View.GONE);

                // AdapterにポイントPrize情報一覧データ設定
                ((PointPrizeListRecyclerViewAdapter)mRecyclerView.getAdapter()).setPointPrizeList(mPointPrizeList);
                //ポイントサマリ設定
                ((PointPrizeListRecyclerViewAdapter)mRecyclerView.getAdapter()).setPointSummary(mPointSummary);

                //データ更新を通知
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            //前回保持していた位置へスクロール
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    /**
     * Writes the list to SharedPreferences and only the scroll position to the Bundle;
     * onCreateView and onViewCreated read both back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PointPrizeListFragment onSaveInstanceState called");
        // 景品一覧を保存
        SharedPreferencesUtil.saveCacheByJson(STATE_POINT_PRIZE_LIST, mPointPrizeList);

        //向き指定なしで横向きの場合を除き、現在のスクロール位置を保持する
        if (!"true".equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                LogUtil.d("PointPrizeListFragment onSaveInstanceState layoutManager not null");

                //現在のスクロール位置情報を保存
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

            }
        }
        // Always written, whether or not a new position was captured.
        outState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }

    /**
     * Runs after onCreateView; with saved state it reads the cached list and position again and
     * refreshes the view.
     */
    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.d("PointPrizeListFragment onViewCreated called savedInstanceState:" + savedInstanceState);
        // 保存されている状態があるとき（再び画面に戻ってきたとき）
        if (savedInstanceState != null) {
            LogUtil.d("PointPrizeListFragment onViewCreated savedInstanceState not null");
            // 保存済みの景品一覧を復元
            mPointPrizeList = (ArrayList<PrizeData>) SharedPreferencesUtil.loadCacheByEntity(
                STATE_POINT_PRIZE_LIST,
                new TypeToken<List<PrizeData>>(){});
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);

            // 景品の更新をする
            updateListItem();

            hideProgressBar();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("PointPrizeListFragment onDestroy called");
        // 保存されているスクロール位置にスクロールする
        if (mRecyclerView != null) mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("PointPrizeListFragment onPause called");
        //向き指定なしで横向きの場合を除き、現在のスクロール位置を保持する
        if (!"true".equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("PointPrizeListFragment onDestroy called");
        // 実行中の通信を中断する
        if (mPointPrizeListSubscription != null) {
            // Cancels the fetch, because its callbacks call getActivity() and update views.
            mPointPrizeListSubscription.unsubscribe();
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A host that does not implement the listener interface fails immediately at attach.
        if (context instanceof PointPrizeListFragmentInteractionListener) {
            mPointPrizeListFragmentInteractionListener = (PointPrizeListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnListFragmentInteractionListener");
        }

        // contextがPointCardActivityの場合は、ポイントサマリー更新を受け取る
        if (context instanceof PointCardActivity) {
            // ポイントサマリー更新のinterface
            PointCardActivity.PointSummaryUpdatedListener pointSummaryUpdatedListener = (pointSummary) -> {
                // Stores the latest summary and refreshes the list so the adapter receives it.
                mPointSummary = pointSummary;
                // pointSummaryを更新
                updateListItem();
            };
            ((PointCardActivity)context).setPointSummaryUpdatedListener(pointSummaryUpdatedListener);
        }

        // Read once at attach; a later rotation does not update it unless the fragment is attached
        // again.
        currentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Also unregisters the summary callback so the activity no longer calls into a detached
        // fragment.
        mPointPrizeListFragmentInteractionListener = null;
        // ポイントサマリー更新の受け取りをやめる
        if (getActivity() instanceof PointCardActivity) {
            ((PointCardActivity) getActivity()).setPointSummaryUpdatedListener(null);
        }
    }

    /**
     * プログレスバーを表示
     */
    private void showProgressBar() {
        // The layout exists only after onCreateView, so calls made before that are ignored.
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * プログレスバーを非表示
     */
    private void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface PointPrizeListFragmentInteractionListener {
        /**
         * The listener is passed to the adapter in onCreateView; this method receives the
         * PrizeData the user chose.
         */
        void onExchangeButtonClick(PrizeData prizeData);
    }
}
