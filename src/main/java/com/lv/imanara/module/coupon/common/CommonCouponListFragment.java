/*
 * Shows the coupons of one category, fetched from CommonCouponRepository, in a two-column grid, or
 * an empty-state panel when that category has none. The category and the connected flag come from
 * the arguments on first creation and from the saved state after a restore. onSaveInstanceState
 * writes both back together with the scroll position. updateListItem rereads the category from the
 * repository and swaps the adapter's list; it runs from onCreateView, after a restore, on resume,
 * and when CommonCouponActivity or MyCouponActivity reports updates. When connected is true,
 * onResume shows the progress layout and onPause hides it again.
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

import rx.Subscription;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class CommonCouponListFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read in onCreateView.
     */
    private static final String ARG_COMMON_COUPON_CATEGORY = "benefit_category";
    private static final String ARG_COMMON_COUPON_CONNECT = "common_connect";

    /**
     * Saved-state keys. On a restore these take precedence over the arguments.
     */
    private static final String STATE_LIST_POSITION = "STATE_LIST_POSITION";
    private static final String STATE_COMMON_COUPON_CATEGORY = "STATE_BENEFIT_CATEGORY";
    private static final String STATE_COMMON_COUPON_CONNECT = "STATE_BENEFIT_CONNECT";

    /**
     * Index of the first fully visible item. It is recomputed in onPause and onSaveInstanceState
     * and reapplied by updateListItem and onResume.
     */
    private int                             mFirstVisibleItemPosition = 0;
    /**
     * Holds the loadFromWeb flag. onResume uses it to choose between showing and hiding the
     * progress layout, and onSaveInstanceState keeps it across recreation.
     */
    private boolean                         connected;
    /**
     * Selects which repository list updateListItem loads. onDestroy sets it to null.
     */
    private CommonCouponCategory            mCommonCouponCategory;
    private CommonCouponListFragmentInteractionListener
                                            mCommonCouponListFragmentInteractionListener;
    private RecyclerView                    mRecyclerView;
    private LinearLayout                    mNoCouponLayout;

    /**
     * Unsubscribed in onPause when non-null and dropped in onDestroy.
     */
    private Subscription mCouponListSubscription ;

    private View mProgressLayout = null;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CommonCouponListFragment() {
    }

    @SuppressWarnings("unused")
    public static CommonCouponListFragment newInstance(int columnCount,
                                                       @NonNull CommonCouponCategory category,
                                                       boolean loadFromWeb) {

        LogUtil.e("CommonCouponListFragment newInstance:" +columnCount +":"+ category.getName());

        CommonCouponListFragment fragment = new CommonCouponListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_COMMON_COUPON_CATEGORY, category);
        args.putBoolean(ARG_COMMON_COUPON_CONNECT, loadFromWeb);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("CommonCouponListFragment onCreateView:" + savedInstanceState);

        connected = getArguments().getBoolean(ARG_COMMON_COUPON_CONNECT);

        // When savedInstanceState is non-null, the saved category and flag replace the argument
        // values read just above.
        if (savedInstanceState == null ) {
            mCommonCouponCategory = getArguments().getParcelable(ARG_COMMON_COUPON_CATEGORY);
            connected   = getArguments().getBoolean(ARG_COMMON_COUPON_CONNECT);

        } else {
            mCommonCouponCategory = savedInstanceState.getParcelable(STATE_COMMON_COUPON_CATEGORY);
            connected   = savedInstanceState.getBoolean(STATE_COMMON_COUPON_CONNECT);
        }

        // Loads the category's coupons for the adapter before the view is inflated; updateListItem
        // loads them again below to choose between the list and the empty panel.
        ArrayList<CommonCoupon> commonCouponList = CommonCouponRepository.getInstance().getListByCategory(getContext(), mCommonCouponCategory);

        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);

        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        mNoCouponLayout = view.findViewById(R.id.no_coupon);
        mNoCouponLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mNoCouponLayout.setVisibility(View.VISIBLE);

        {
            TextView titleView = mNoCouponLayout.findViewById(R.id.no_coupon_title);
            titleView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            titleView.setText(LiteralManager.getInstance().getStr("label_common_coupon_list_non_item_tips"));

            TextView descriptionView = mNoCouponLayout.findViewById(R.id.no_coupon_description);
            descriptionView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            descriptionView.setText(LiteralManager.getInstance().getStr("label_common_coupon_list_non_item_description"));
        }

        LogUtil.d("CommonCouponListFragment onCreateView called savedInstanceState:" + savedInstanceState);
        if (savedInstanceState != null) {
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
        }

        hideProgressBar();

        LogUtil.d("CommonCouponListFragment onCreateView mCommonCouponList:"+ commonCouponList);

        // Set the adapter
        mRecyclerView =  view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // GridLayoutManager extends LinearLayoutManager, so the casts in onPause and
        // onSaveInstanceState succeed.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        mRecyclerView.setAdapter(new CommonCouponListRecyclerViewAdapter(
                commonCouponList,
                commonCoupon -> {
                    // The listener is cleared in onDetach and onDestroy, so a tap that arrives
                    // after either does nothing.
                    if (mCommonCouponListFragmentInteractionListener != null) {
                        mCommonCouponListFragmentInteractionListener.onSeeDetail(commonCoupon);
                    }
                },
                (MAActivity) this.getActivity()
        ));

        // mRecyclerView is now set, so when the fragment is added, list or panel visibility is
        // decided before the view is returned.
        updateListItem();

        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        return view;
    }

    private void updateListItem() {
        LogUtil.e("CommonCouponListFragment updateListItem");
        if (mRecyclerView != null && isAdded()) {
            // Update recyclerView
            ArrayList<CommonCoupon> couponList = CommonCouponRepository.getInstance().getListByCategory(getContext(), mCommonCouponCategory);

            // A null list and an empty list are treated alike. For example, a category with 0
            // coupons hides the RecyclerView and shows the empty panel.
            if (couponList != null && couponList.size() >= 1) {
                // Update recyclerView
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoCouponLayout.setVisibility(View.GONE);
                ((CommonCouponListRecyclerViewAdapter) mRecyclerView.getAdapter()).setCouponList(couponList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoCouponLayout.setVisibility(View.VISIBLE);
            }
            // Runs in both branches, so the saved position is reapplied on every refresh.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("CommonCouponListFragment onSaveInstanceState called:"+ connected);
        // 何の画面か示す
        outState.putParcelable(STATE_COMMON_COUPON_CATEGORY, mCommonCouponCategory);
        outState.putBoolean(STATE_COMMON_COUPON_CONNECT, connected);

        // リストポジションを保持
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            LogUtil.d("CommonCouponListFragment onSaveInstanceState layoutManager not null");
            // Recomputed at save time so the bundle holds the current scroll position rather than
            // the one recorded at the last pause.
            mFirstVisibleItemPosition =
                    ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        outState.putInt(STATE_LIST_POSITION, mFirstVisibleItemPosition);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.d("CommonCouponListFragment onViewCreated called savedInstanceState:" + savedInstanceState);

        // On a restore, the list is refreshed and scrolled immediately instead of waiting for
        // onResume.
        if (savedInstanceState != null) {
            LogUtil.d("CommonCouponListFragment onViewCreated savedInstanceState not null");
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);

            updateListItem();

            hideProgressBar();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("CommonCouponListFragment onResume called");

        // Scrolls before the refresh; updateListItem scrolls to the same position again after
        // replacing the list.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

        // The progress layout stays up for a connected fragment until onPause hides it, because
        // updateListItem never changes it.
        if (connected) {
            showProgressBar();
        } else {
            hideProgressBar();
        }

        updateListItem();
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("CommonCouponListFragment onPause called");

        // Records the position at pause so the next onResume scrolls back to the same item.
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            mFirstVisibleItemPosition =
                    ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }

        if (mCouponListSubscription != null) {
            mCouponListSubscription.unsubscribe();
        }

        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d("CommonCouponListFragment onDestroy called");

        // Drops the view, listener and category references. After this, mRecyclerView is null, so
        // updateListItem calls from the host's update callback do nothing.
        if (mCouponListSubscription != null) {
            mCouponListSubscription = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView = null;
        }

        if (mNoCouponLayout != null) {
            mNoCouponLayout = null;
        }

        if (mCommonCouponListFragmentInteractionListener != null) {
           mCommonCouponListFragmentInteractionListener = null;
        }

        if (mProgressLayout != null) {
            mProgressLayout = null;
        }

        if (mCommonCouponCategory != null) {
            mCommonCouponCategory = null;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CommonCouponListFragmentInteractionListener) {
            mCommonCouponListFragmentInteractionListener = (CommonCouponListFragmentInteractionListener) context;
        } else {
            // Fails at attach time when the host does not implement the listener interface.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

        // Each attach adds a new callback to the host, and this class never removes one; once the
        // fragment is detached, updateListItem ignores it.
        if (context instanceof CommonCouponActivity) {
            ((CommonCouponActivity)context).addCouponsUpdatedListener(
                    () -> CommonCouponListFragment.this.updateListItem()
            );
        } else if (context instanceof MyCouponActivity) {
            ((MyCouponActivity)context).addCouponsUpdatedListener(
                    () -> CommonCouponListFragment.this.updateListItem()
            );
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCommonCouponListFragmentInteractionListener = null;
    }


    /**
     * Callbacks the host must implement. The adapter's tap handler calls onSeeDetail with the
     * tapped coupon; onLoaded takes a coupon list.
     */
    public interface CommonCouponListFragmentInteractionListener {
        void onSeeDetail(CommonCoupon commonCoupon);
        void onLoaded(ArrayList<CommonCoupon> newCommonCouponList);
    }

    /**
     * Guarded because mProgressLayout is null before onCreateView and after onDestroy.
     */
    private void showProgressBar() {
        LogUtil.e("CommonCouponListFragment showProgressBar");
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        LogUtil.e("CommonCouponListFragment hideProgressBar");
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

}
