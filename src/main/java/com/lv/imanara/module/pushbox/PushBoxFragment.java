/*
 * Shows the push notification history as a paged list and hands a tapped entry to the host
 * activity. On a fresh start it requests the first 10 entries from MaBaasApiUtil.execPushHistory.
 * It then appends further pages as the user scrolls, using the current list size as the offset.
 * The list, the adapter and one shared request subscription are fields reused by every load;
 * starting a new request cancels the previous one, and onDestroy cancels the last. On save, the
 * list goes to a SharedPreferences JSON cache and the scroll position into the Bundle, and a
 * recreated fragment reads both back instead of fetching. onAttach runs before onCreateView and
 * requires the host to implement PushBoxFragmentInteractionListener.
 */
package com.lv.imanara.module.pushbox;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.EndlessScrollListener;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiPushHistoryResult;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * A fragment representing a list of Items.
 */
public class PushBoxFragment extends Fragment {

    /**
     * Bundle key for the saved scroll position.
     */
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    /**
     * Key for the list in the SharedPreferences cache, not in the Bundle, because the whole list
     * is stored as JSON through saveCacheByJson.
     */
    private static final String STATE_PUSH_HISTORY_LIST = "STATE_PUSH_HISTORY_LIST";
    private RecyclerView mRecyclerView;
    /**
     * Scroll position to restore. It is written on item tap, in onPause and in
     * onSaveInstanceState, and read in onResume and in both restore paths.
     */
    private int mFirstVisibleItemPosition;

    /**
     * Stays null until the first page or the cache is loaded, and is then replaced by the
     * response's own list object.
     */
    private ArrayList<PushHistory> mPushHistoryList;
    private PushBoxRecyclerViewAdapter mPushBoxRecyclerViewAdapter;
    /**
     * Holds at most one pending request: each new request unsubscribes the previous one first.
     */
    private Subscription mPushHistorySubscription;
    /**
     * Orientation read once in onAttach, then compared with landscape in onPause and
     * onSaveInstanceState.
     */
    private int currentOrientation;
    private View mProgressLayout;
    private LinearLayout mEmptyLayout;
    /**
     * Host activity, set in onAttach and cleared in onDetach, so the tap handler checks it for
     * null.
     */
    private PushBoxFragmentInteractionListener mPushBoxFragmentInteractionListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PushBoxFragment() {
    }

    /**
     * Builds and colours the views, wires the adapter and the paging listener, then either starts
     * the first fetch or restores the cached list.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("PushBoxFragment onCreateView called savedInstanceState:" + savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_push_box, container, false);
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mEmptyLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // The empty view stays hidden until a load has decided whether there are any items.
        mEmptyLayout.setVisibility(View.GONE);

        ImageView emptyImage = view.findViewById(R.id.empty_image);
        emptyImage.setImageResource(R.drawable.no_item_pushbox);

        TextView emptyTitle = view.findViewById(R.id.empty_title);
        emptyTitle.setText(LiteralManager.getInstance().getStr("label_pushbox_list_non_item_tips"));
        emptyTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        TextView emptyDescription = view.findViewById(R.id.empty_description);
        emptyDescription.setText(LiteralManager.getInstance().getStr("label_pushbox_list_non_item_description"));
        emptyDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // On fresh creation mPushHistoryList is still null here. The adapter gets its data later
        // through setPushHistoryList once a load finishes.
        mPushBoxRecyclerViewAdapter = new PushBoxRecyclerViewAdapter((MAActivity) getActivity(), mPushHistoryList, pushHistory -> {
            // mRecyclerView is assigned further down, but this lambda only runs on a tap, after
            // that assignment. The saved position lets onResume scroll back to the same place.
            mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (mPushBoxFragmentInteractionListener != null) {
                mPushBoxFragmentInteractionListener.onPushHistorySelected(pushHistory);
            }
        });

        // Set the adapter
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        mRecyclerView.setAdapter(mPushBoxRecyclerViewAdapter);

        // The listener passes a page number, which is only logged; the request offset comes from
        // the list size instead.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // Here is where we fetch the data from the server
                LogUtil.d("PushBoxFragment onLoadMore current_page:" + page);
                int pageSize = 10;
                // For example, after a first page of 10 items skip is 10, so this requests items
                // 10 to 19.
                int skip = mPushHistoryList.size();

                // The indefinite snackbar is removed only in onCompleted or onError.
                final Snackbar snackbar = Snackbar.make(mRecyclerView, "Loading", Snackbar.LENGTH_INDEFINITE);
                snackbar.show();

                // Cancels any pending request, including a first load that is still running, so
                // two responses never append at once.
                if (mPushHistorySubscription != null) {
                    mPushHistorySubscription.unsubscribe();
                }

                // The final lambda logs the throwable and returns it unchanged.
                mPushHistorySubscription = MaBaasApiUtil.execPushHistory(skip, pageSize, null, ((MAActivity) getActivity()).getWindowId(), ((MAActivity) getActivity()).getUserAgent(), new Observer<MaBaasApiPushHistoryResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(getActivity().getClass().getName() + " onCompleted");
                        snackbar.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.d(getActivity().getClass().getName() + " onError: " + throwable.getMessage());
                        snackbar.dismiss();
                        MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                    }

                    @Override
                    public void onNext(MaBaasApiPushHistoryResult maBaasApiPushHistoryResult) {
                        // A response counts as a success only when stat equals "ok". Anything
                        // else, including null, goes to checkApiFailure.
                        if (maBaasApiPushHistoryResult != null && "ok".equals(maBaasApiPushHistoryResult.stat)) {
                            LogUtil.d(getActivity().getClass().getName() + " onNext 1");
                            if (maBaasApiPushHistoryResult.pushHistoryList != null) {
                                // Appends to the existing list. A null page list leaves it
                                // unchanged, yet the adapter is still refreshed.
                                mPushHistoryList.addAll(maBaasApiPushHistoryResult.pushHistoryList);
                            }
                            mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
                            // Redraws the whole list rather than only the inserted range.
                            mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            LogUtil.d(getActivity().getClass().getName() + " onNext 3");
                            MaBaasApiUtil.checkApiFailure(maBaasApiPushHistoryResult, getActivity(), null);
                        }
                    }
                }, throwable -> {
                    LogUtil.d(getActivity().getClass().getName() + " ErrorHandler cause: " + throwable);
                    return throwable;
                });
            }
        });

        // A fresh start, or a recreation that saved no list (the first load was still running),
        // fetches the first 10 items from offset 0; any other recreated fragment skips the network
        // and uses the cached list instead.
        if (savedInstanceState == null || SharedPreferencesUtil.loadCacheByEntity(STATE_PUSH_HISTORY_LIST, new TypeToken<List<PushHistory>>() {
        }) == null) {
            // The progress overlay covers the list until onCompleted or onError hides it.
            showProgressBar();

            if (mPushHistorySubscription != null) {
                mPushHistorySubscription.unsubscribe();
            }

            // Requests offset 0 and page size 10, the same page size the paging listener uses.
            mPushHistorySubscription = MaBaasApiUtil.execPushHistory(0, 10, null, ((MAActivity) getActivity()).getWindowId(), ((MAActivity) getActivity()).getUserAgent(), new Observer<MaBaasApiPushHistoryResult>() {
                @Override
                public void onCompleted() {
                    LogUtil.d(getActivity().getClass().getName() + " onCompleted");
                    hideProgressBar();
                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtil.d(getActivity().getClass().getName() + " onError: " + throwable.getMessage());
                    hideProgressBar();
                    // After a failure the empty view is shown only if nothing has been loaded yet.
                    if (mPushHistoryList != null && !mPushHistoryList.isEmpty()) {
                        hideEmptyView();
                    } else {
                        showEmptyView();
                    }
                    MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                }

                @Override
                public void onNext(MaBaasApiPushHistoryResult maBaasApiPushHistoryResult) {
                    LogUtil.d(getActivity().getClass().getName() + " onNext");
                    if (maBaasApiPushHistoryResult != null && "ok".equals(maBaasApiPushHistoryResult.stat)) {
                        // The first page replaces the list outright with the response's own list
                        // object, so later pages append into that same instance.
                        mPushHistoryList = maBaasApiPushHistoryResult.pushHistoryList;
                        if (mPushHistoryList != null && !mPushHistoryList.isEmpty()) {
                            hideEmptyView();
                        } else {
                            showEmptyView();
                        }
                        mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
                        mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
                        // Only a successful first load marks the history as seen.
                        updateTabBarBadge();
                    } else {
                        MaBaasApiUtil.checkApiFailure(maBaasApiPushHistoryResult, getActivity(), null);
                        // A failed first load shows the empty view as well as handing the result
                        // to checkApiFailure.
                        showEmptyView();
                    }
                }
            }, throwable -> {
                LogUtil.d(getActivity().getClass().getName() + " ErrorHandler cause: " + throwable);
                return throwable;
            });
        } else {
            hideProgressBar();
            // Reads back the list written by onSaveInstanceState, while the position comes from
            // the Bundle.
            mPushHistoryList = (ArrayList<PushHistory>) SharedPreferencesUtil.loadCacheByEntity(STATE_PUSH_HISTORY_LIST, new TypeToken<List<PushHistory>>() {
            });
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            if (mPushHistoryList != null && !mPushHistoryList.isEmpty()) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
            mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
            mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
            // Restores the scroll position saved before recreation.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

        return view;
    }

    /**
     * Stamps the current JST time as the last history update, clears the newly-arrived flag, then
     * refreshes every tab badge so the push box badge reflects the cleared flag.
     */
    private void updateTabBarBadge() {
        PreferencesManager.setLastPushHistoryUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(MADateTimeUtil.nowJSTDateTime()));
        PreferencesManager.setNewlyPushHistoryFlag(false);
        // getActivity() is null once the fragment is detached, and this can run from a network
        // callback.
        if (getActivity() != null) {
            ((MAActivity) getActivity()).tabBarController.refreshAllTabBarBadge();
        }
    }

    /**
     * Runs right after onCreateView returns and, on any recreation, loads the cached list and
     * scroll position a second time.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("PushBoxFragment onViewCreated called savedInstanceState:" + savedInstanceState);

        // This runs whenever a Bundle exists, including the case where onCreateView found no cache
        // and started a fetch. In that case it passes the null cache result to the adapter until
        // the response arrives.
        if (savedInstanceState != null) {
            LogUtil.d("PushBoxFragment onViewCreated savedInstanceState not null");
            mPushHistoryList = (ArrayList<PushHistory>) SharedPreferencesUtil.loadCacheByEntity(STATE_PUSH_HISTORY_LIST, new TypeToken<List<PushHistory>>() {
            });
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
            mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PushBoxFragment onSaveInstanceState called");
        // The list is saved even while it is still null, which makes the next recreation fetch
        // again.
        SharedPreferencesUtil.saveCacheByJson(STATE_PUSH_HISTORY_LIST, mPushHistoryList);
        // Recaptures the position unless the screen_orientation_unspecified string is "true" and
        // the orientation at attach was landscape. For example, with "true" and landscape the
        // earlier value is kept, while with any other string it is always refreshed.
        if (!"true".equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            if (layoutManager != null) {
                // Uses the first completely visible item, which can differ from the first visible
                // item recorded on tap. RecyclerView returns NO_POSITION when no item is fully
                // shown.
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        // Written in both branches, so the Bundle always carries a position.
        outState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("PushBoxFragment onDestroy called");
        // Stops the callbacks, which call getActivity(), from running after the fragment is
        // destroyed.
        if (mPushHistorySubscription != null) {
            mPushHistorySubscription.unsubscribe();
        }
    }

    /**
     * Views are null before onCreateView, so each show and hide helper checks for null first.
     */
    private void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the saved position, for example after coming back from the screen opened for a
     * tapped item.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("PushBoxFragment onPause called");
        // Same condition as onSaveInstanceState: when the flag is "true" and the orientation at
        // attach was landscape, the position captured earlier is not overwritten here.
        if (!"true".equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            // mRecyclerView must already exist here; onPause only follows onCreateView.
            LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            if (layoutManager != null) {
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time instead of later on a
        // tap.
        if (context instanceof PushBoxFragmentInteractionListener) {
            mPushBoxFragmentInteractionListener = (PushBoxFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PushBoxFragmentInteractionListener");
        }
        // Captured at each attach; rotating without recreation does not update it.
        currentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing it keeps taps from reaching an activity the fragment is no longer attached to.
        mPushBoxFragmentInteractionListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface PushBoxFragmentInteractionListener {
        /**
         * Receives the tapped item, after the fragment has recorded the first visible position.
         */
        void onPushHistorySelected(PushHistory pushHistory);
    }
}
