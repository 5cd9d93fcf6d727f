/*
 * Shows the user's downloaded common coupons in a two-column grid, or an empty-state panel when
 * the database holds no active coupons. onCreateView builds the views and adapter. updateListItem
 * fills the list: it reads active coupons from the database, sorts them and hands them to the
 * adapter, and it runs on resume, after a restore, and when the host activity reports updated
 * coupons. The scroll position is captured in onPause and onSaveInstanceState, stored in the
 * bundle, and reapplied after each refresh. The host activity must implement the interaction
 * listener, which receives each tapped coupon.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

public class CommonCouponDownloadedListFragment extends Fragment {

    /**
     * Index of the first fully visible grid item. It is read from the saved bundle in onCreateView
     * and onViewCreated, recomputed in onPause and onSaveInstanceState, and applied by
     * updateListItem and onResume. It starts at 0, so a new fragment opens at the top.
     */
    private int                                 mFirstVisibleItemPosition = 0;
    /**
     * Set from the host context in onAttach and cleared in onDetach.
     */
    private DownloadedCommonCouponListFragmentInteractionListener
                                                mDownloadedCommonCouponListFragmentInteractionListener;
    private RecyclerView                        mRecyclerView;
    private LinearLayout                        mNoCouponLayout;
    private View mProgressLayout = null;
    /**
     * Null until updateListItem first finds coupons. onCreateView gives the adapter whatever value
     * this holds at that moment, and later refreshes replace the list through setCouponList.
     */
    private ArrayList<CommonCoupon>             mDownloadedCommonCouponList;

    /**
     * Bundle key under which mFirstVisibleItemPosition is saved and restored.
     */
    private static final String STATE_LIST_POSITION = "STATE_LIST_POSITION";

    public CommonCouponDownloadedListFragment() {
    }

    @SuppressWarnings("unused")
    public static CommonCouponDownloadedListFragment newInstance() {
        CommonCouponDownloadedListFragment fragment = new CommonCouponDownloadedListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        mNoCouponLayout = view.findViewById(R.id.no_coupon);
        mNoCouponLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // The empty panel starts visible; the first updateListItem call swaps it for the list when
        // coupons exist.
        mNoCouponLayout.setVisibility(View.VISIBLE);

        {
            TextView titleView = mNoCouponLayout.findViewById(R.id.no_coupon_title);
            titleView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            titleView.setText(LiteralManager.getInstance().getStr("label_my_common_coupon_list_non_item_tips"));

            TextView descriptionView = mNoCouponLayout.findViewById(R.id.no_coupon_description);
            descriptionView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            descriptionView.setText(LiteralManager.getInstance().getStr("label_my_common_coupon_list_non_item_description"));
        }

        LogUtil.d("DownloadedListFragment onCreateView called savedInstanceState:" + savedInstanceState);

        hideProgressBar();
        // Restoring the position here means the first refresh scrolls back to where the user was
        // before recreation.
        if (savedInstanceState != null) {
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
        }

        LogUtil.d("DownloadedListFragment onCreateView mDownloadedCommonCouponList:"+ mDownloadedCommonCouponList);
        // Set the adapter
        mRecyclerView =  view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // GridLayoutManager extends LinearLayoutManager, which is why onPause and
        // onSaveInstanceState can cast the layout manager to LinearLayoutManager.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        mRecyclerView.setAdapter(new CommonCouponListRecyclerViewAdapter(
                mDownloadedCommonCouponList,
                (CommonCoupon commonCoupon) -> {
                    mDownloadedCommonCouponListFragmentInteractionListener.onSeeDetail(commonCoupon);
                },
                (MAActivity) this.getActivity()
        ));
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        return view;
    }

    /**
     * Chooses list or empty view from whether active coupons exist in the database. It does
     * nothing before onCreateView has set mRecyclerView or once the fragment is detached. It runs
     * on resume, on restore, and whenever the host activity reports updated coupons.
     */
    private void updateListItem() {
        if (mRecyclerView != null && isAdded()) {
            // Only the existence check decides which view is shown; the full list is loaded only
            // when it returns true.
            boolean hasDownloadedCoupon = CommonCouponUtils.existsActiveCouponsInDB(getContext());
            // Update recyclerView
            if (hasDownloadedCoupon) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoCouponLayout.setVisibility(View.GONE);
                mDownloadedCommonCouponList = getCouponsForView();
                ((CommonCouponListRecyclerViewAdapter) mRecyclerView.getAdapter()).setCouponList(mDownloadedCommonCouponList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoCouponLayout.setVisibility(View.VISIBLE);
            }
            // Runs in both branches. For example, a saved position of 4 is reapplied whether the
            // list was just refilled or hidden.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @NonNull
    private ArrayList<CommonCoupon> getCouponsForView() {
        // Get coupons
        List<CommonCoupon> couponsList = CommonCouponUtils.getActiveCouponsFromDB(this.getContext());
        ArrayList<CommonCoupon> couponArrayList = new ArrayList<>( couponsList );
        List<CommonCoupon> sortedList = CommonCouponUtils.sortCouponList( couponArrayList );
        couponArrayList = new ArrayList<>(sortedList);
        return couponArrayList;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("DownloadedListFragment onSaveInstanceState called");
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            LogUtil.d("DownloadedListFragment onSaveInstanceState layoutManager not null");
            // Recomputed at save time so the bundle holds the latest scroll position rather than
            // the value from the last pause.
            mFirstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        outState.putInt(STATE_LIST_POSITION, mFirstVisibleItemPosition);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.d("DownloadedListFragment onViewCreated called savedInstanceState:" + savedInstanceState);

        // On a restore, the list is refreshed and scrolled here rather than waiting for onResume.
        // For example, a saved value of 6 becomes the field value, and updateListItem scrolls to
        // item 6.
        if (savedInstanceState != null) {
            LogUtil.d("DownloadedListFragment onViewCreated savedInstanceState not null");
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
            updateListItem();
            hideProgressBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("DownloadedListFragment onDestroy called");
        // Reloads from the database on each resume so coupons changed while the fragment was
        // paused appear. The scroll that follows reapplies the position recorded in onPause.
        updateListItem();

        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("DownloadedListFragment onPause called");
        // Records the position at pause, so onResume returns to the same item when the fragment
        // resumes without being recreated.
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            mFirstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                    .findFirstCompletelyVisibleItemPosition();
        }

        hideProgressBar();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("DownloadedListFragment onDestroy called");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CommonCouponDownloadedListFragment.DownloadedCommonCouponListFragmentInteractionListener) {
            mDownloadedCommonCouponListFragmentInteractionListener = (CommonCouponDownloadedListFragment.DownloadedCommonCouponListFragmentInteractionListener) context;
        } else {
            // Fails at attach time, so a host without the listener is caught before any coupon tap
            // needs it.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

        // Only these two hosts push update events. With any other host the list refreshes only on
        // resume. The callback is never removed; updateListItem ignores it after detach.
        if (context instanceof CommonCouponActivity) {
            ((CommonCouponActivity)context).addCouponsUpdatedListener(
                    () -> CommonCouponDownloadedListFragment.this.updateListItem()
            );
        } else if (context instanceof MyCouponActivity) {
            ((MyCouponActivity)context).addCouponsUpdatedListener(
                    () -> CommonCouponDownloadedListFragment.this.updateListItem()
            );
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDownloadedCommonCouponListFragmentInteractionListener = null;
    }


    /**
     * Callback the host must implement. The adapter's tap handler passes the selected coupon to
     * onSeeDetail.
     */
    public interface DownloadedCommonCouponListFragmentInteractionListener {
        void onSeeDetail(CommonCoupon commonCoupon);
    }

    //
    // Utilities
    //
    private void showProgressBar() {
        // mProgressLayout is assigned only in onCreateView, so this guard makes the call a no-op
        // before the view exists.
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

}
