/*
 * Shows one benefit category as a scrolling list that the user can pull to refresh and that loads
 * further pages near its end, all through the shared BenefitRepositoryImpl instance. On first
 * creation the category comes from the fragment arguments and the list from the repository. After
 * recreation they come from the saved state and a JSON cache keyed by section number. The refresh
 * callback reloads the list from the repository and gives it to the adapter, and a page load does
 * so when it succeeds. The first completely visible position is captured on pause and save, then
 * restored by scrolling on view creation and resume.
 */
package com.lv.imanara.module.benefits;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.EndlessScrollListener;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

public class BenefitsListFragment extends Fragment {

    /**
     * Argument keys, written by newInstance and read in onCreateView.
     */
    private static final String ARG_BENEFIT_CATEGORY = "benefit_category";
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    /**
     * Not a Bundle key: it prefixes the SharedPreferences cache key, joined with sectionNumber so
     * each section keeps its own list, e.g. section 2 gives "STATE_BENEFIT_DATA_LIST2".
     */
    private static final String STATE_BENEFIT_DATA_LIST = "STATE_BENEFIT_DATA_LIST";
    private static final String STATE_BENEFIT_CATEGORY = "STATE_BENEFIT_CATEGORY";

    /**
     * One Snackbar is reused for every page load; it is created on the first onLoadMore, dismissed
     * in onPause and dropped in onDetach.
     */
    private Snackbar snackbar;

    private RecyclerView mRecyclerView;

    /**
     * Set from the host context in onAttach and cleared in onDetach; also handed to the adapter
     * when it is built.
     */
    private OnListFragmentInteractionListener mOnListFragmentInteractionListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced as a whole, never edited in place, whenever a refresh or page load finishes; the
     * adapter is then given the new list.
     */
    private ArrayList<BenefitData> mBenefitDataList;
    /**
     * Comes from the arguments, or 0 when there are none; it keeps each section's cached list
     * apart.
     */
    private int sectionNumber;

    /**
     * Starts at 0, so a list with no saved position opens at the top.
     */
    private int mFirstVisibleItemPosition;

    /**
     * Read once in onAttach and used with the screen_orientation_unspecified resource to decide
     * whether the position is re-read.
     */
    private int currentOrientation;
    private BenefitCategory mBenefitCategory;

    public BenefitsListFragment() {
        LogUtil.d("BenefitsListFragment const called");
    }

    /**
     * The category must be non-null, since its name is logged here and onCreateView uses it
     * without a check.
     */
    public static Fragment newInstance(int sectionNumber, @NonNull BenefitCategory benefitCategory) {
        LogUtil.d("BenefitsListFragment newInstance called position:" + sectionNumber + " benefitCategory:" + benefitCategory.getName());
        Fragment fragment = new BenefitsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putParcelable(ARG_BENEFIT_CATEGORY, benefitCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        LogUtil.d("BenefitsListFragment onSaveInstanceState called");
        outState.putParcelable(STATE_BENEFIT_CATEGORY, mBenefitCategory);
        // The list goes to SharedPreferences as JSON rather than into the Bundle; onCreateView
        // reads it back under the same key when there is saved state.
        SharedPreferencesUtil.saveCacheByJson(STATE_BENEFIT_DATA_LIST + sectionNumber, mBenefitDataList);
        // The position is re-read unless the resource is "true" and the orientation seen at attach
        // is landscape; in that case the value from onPause or the restore is saved unchanged.
        if (!"true".equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                LogUtil.d("BenefitsListFragment onSaveInstanceState layoutManager not null");
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        outState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("BenefitsListFragment onViewCreated called savedInstanceState:" + savedInstanceState);
        if (savedInstanceState != null) {
            LogUtil.d("BenefitsListFragment onViewCreated savedInstanceState not null");
            // A saved position takes priority; the scroll below only happens if onCreateView has
            // already built the list.
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
        }
        if (mRecyclerView != null) {
            LogUtil.d("BenefitsListFragment onViewCreated mRecyclerView not null");
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("BenefitsListFragment onDestroy called");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("BenefitsListFragment onPause called");
        // Cancels pending repository requests so their callbacks do not touch this fragment's
        // views while it is paused; onResume starts the refresh indicator and paging afresh.
        BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).cancel();
        // Same orientation rule as onSaveInstanceState, so the position kept here is the one
        // onResume scrolls back to.
        if (!"true".equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        // Still null if no page load has happened since attach.
        if (null != snackbar) {
            snackbar.dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("BenefitsListFragment onCreateView called savedInstanceState:" + savedInstanceState);
        sectionNumber = getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER) : 0;
        if (savedInstanceState == null) {
            // On first creation the repository's current data for the category fills the list; no
            // network request starts here.
            mBenefitCategory = getArguments().getParcelable(ARG_BENEFIT_CATEGORY);
            mBenefitDataList = BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).getListByCategory(mBenefitCategory);
        } else {
            mBenefitCategory = savedInstanceState.getParcelable(STATE_BENEFIT_CATEGORY);
            // Reads back the cache written in onSaveInstanceState under the same section key; the
            // cast needs the loaded value to be an ArrayList.
            mBenefitDataList = (ArrayList<BenefitData>) SharedPreferencesUtil.loadCacheByEntity(STATE_BENEFIT_DATA_LIST + sectionNumber, new TypeToken<List<BenefitData>>() {
            });
        }
        // Both the category and the list are dereferenced here, so each must be non-null on either
        // path.
        LogUtil.d("BenefitsListFragment onCreateView benefitCategory:" + mBenefitCategory.getName());
        LogUtil.d("BenefitsListFragment onCreateView mBenefitDataList size:" + mBenefitDataList.size());

        View view = inflater.inflate(R.layout.fragment_benefitslist, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {

            // リスト内にダミーデータがあれば取得ボタンクリックとして取り扱う
            boolean found = false;
            // The scan stops at the first dummy entry; if one is found the host handles the pull
            // and no repository refresh starts.
            for (BenefitData data : mBenefitDataList) {
                if ("dummyShopBenefit".equals(data.benefitId) || "dummyAppBenefit".equals(data.benefitId)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                if (null != mOnListFragmentInteractionListener) {
                    mOnListFragmentInteractionListener.onFetchAllButtonClick();
                }
                return;
            }

            // The callback does not inspect result: it always stops the indicator, reloads the
            // list and resets paging.
            BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).executeRefresh(mBenefitCategory, result -> {
                LogUtil.d("BenefitListFragment onRefreshFinished called");
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // The list is re-read from the repository for the category rather than taken from
                // the callback argument.
                mBenefitDataList = BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).getListByCategory(mBenefitCategory);
                BenefitsListRecyclerViewAdapter adapter = (BenefitsListRecyclerViewAdapter) mRecyclerView.getAdapter();
                adapter.setBenefitDataList(mBenefitDataList);
                adapter.notifyDataSetChanged();
                // A new endless-scroll listener replaces the earlier ones on each refresh
                // completion so paging restarts from the first page.
                mRecyclerView.clearOnScrollListeners();
                mRecyclerView.addOnScrollListener(createScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()));
                LogUtil.d("BenefitListFragment onRefreshFinished true");
            }, (MAActivity) getActivity());
        });

        // Set the adapter
        mRecyclerView = view.findViewById(R.id.recycler);
        Context context = mRecyclerView.getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The listener passed here is the one onAttach set, since onAttach always runs before
        // onCreateView.
        mRecyclerView.setAdapter(new BenefitsListRecyclerViewAdapter(mBenefitCategory, mBenefitDataList, mOnListFragmentInteractionListener, true));
        // First endless-scroll listener; onResume and each refresh replace it with a fresh one.
        mRecyclerView.addOnScrollListener(createScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()));
        if (savedInstanceState != null) {
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
        }
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
        // The background comes from module settings rather than from the layout.
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("BenefitsListFragment onDestroy called");
        if (mRecyclerView != null) {
            // Returns to the position captured in onPause, or to the restored one after
            // recreation.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
            // A refresh or page load cancelled in onPause never answers, so neither the indicator
            // nor the endless-scroll listener waiting for it would ever move on.
            mSwipeRefreshLayout.setRefreshing(false);
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(createScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here enforces the host contract at attach time, before any view is created.
        if (context instanceof OnListFragmentInteractionListener) {
            mOnListFragmentInteractionListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
        // Captured only here, so a configuration change is seen only when the fragment is attached
        // again.
        currentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference means the refresh path's null check skips the host call
        // after detach.
        mOnListFragmentInteractionListener = null;
        snackbar = null;
    }

    /**
     * Each call builds a new listener bound to the given manager; current_page is only logged, and
     * executeAddNext decides which page to fetch for the category.
     */
    private EndlessScrollListener createScrollListener(LinearLayoutManager layoutManager) {
        return new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                LogUtil.d("BenefitListFragment onLoadMore current_page:" + current_page);

                // LENGTH_INDEFINITE keeps "Loading" on screen until the load callback or onPause
                // dismisses it.
                if (null == snackbar) {
                    snackbar = Snackbar.make(mRecyclerView, "Loading", Snackbar.LENGTH_INDEFINITE);
                }
                if (!snackbar.isShown()) {
                    snackbar.show();
                }

                BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).executeAddNext(mBenefitCategory, result -> {
                    // Only a true result reloads and rebinds the list; on false the current list
                    // stays, and the Snackbar is still dismissed below.
                    if (result) {
                        mBenefitDataList = BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).getListByCategory(mBenefitCategory);
                        BenefitsListRecyclerViewAdapter adapter = (BenefitsListRecyclerViewAdapter) mRecyclerView.getAdapter();
                        adapter.setBenefitDataList(mBenefitDataList);
                        adapter.notifyDataSetChanged();
                    }
                    if (null != snackbar) {
                        snackbar.dismiss();
                    }
                }, (MAActivity) getActivity());
            }
        };
    }

    /**
     * This fragment calls only onFetchAllButtonClick itself; the same listener is handed to the
     * adapter.
     */
    public interface OnListFragmentInteractionListener {
        void onSeeDetail(BenefitData data);

        void onSearchShopAndAddToFavoriteButtonClick();

        void onFetchAllButtonClick();
    }
}
