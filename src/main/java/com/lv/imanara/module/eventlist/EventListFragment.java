/*
 * Shows a paged list of Google Calendar events from midnight today (JST) onward, loading more as
 * the user scrolls and passing item taps to the host activity. onCreateView builds the progress
 * and empty views and the adapter, then either requests the first page or restores the list from a
 * SharedPreferences cache, with the scroll position and next page token from the Bundle. The
 * endless scroll listener requests later pages with mNextPageToken and appends them to mItems.
 * Both request paths share mGoogleApiSubscription: each cancels the one before it, and onDestroy
 * cancels the last. onAttach throws unless the host implements
 * EventListFragmentInteractionListener.
 */
package com.lv.imanara.module.eventlist;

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
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.googleapi.GoogleCalendarApiUtil;
import com.lv.imanara.core.googleapi.entity.Events;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * 最新Google API用イベントリストView
 */
public class EventListFragment extends Fragment {

    /**
     * Bundle key for the first visible item position, written in onSaveInstanceState and read back
     * when the view is recreated.
     */
    private final static String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    /**
     * Used as a SharedPreferencesUtil cache key, not a Bundle key: the item list is saved there as
     * JSON and loaded again on recreation.
     */
    private final static String STATE_ITEM_LIST = "STATE_ITEM_LIST";
    /**
     * This Bundle key holds the next page token, so a restored list keeps loading further pages.
     */
    private final static String STATE_NEXT_PAGE_TOKEN = "STATE_NEXT_PAGE_TOKEN";
    /**
     * Page size sent as a string with every request, first page or later, so each response holds
     * at most this many events.
     */
    private final static String API_PARAM_LIMIT = "30";

    /**
     * Set on detail, add-calendar and location taps, in onPause and in onSaveInstanceState, and
     * used by onResume and the restore paths to scroll back.
     */
    private int mFirstVisibleItemPosition; //リストの先頭表示位置
    /**
     * Stays null until the first page arrives or a cached list is loaded, so the adapter is first
     * built with null; later pages are appended to this same list.
     */
    private ArrayList<Item> mItems;

    private View mProgressLayout;
    private LinearLayout mEmptyLayout;

    private RecyclerView mRecyclerView;
    private EventListFragmentInteractionListener mEventListFragmentInteractionListener;
    private EventListRecyclerViewAdapter mEventListRecyclerViewAdapter;
    /**
     * Holds only the newest calendar request, so a new request or onDestroy can cancel the one
     * still running.
     */
    private Subscription mGoogleApiSubscription;

    /**
     * Page token from the last response; null when no page has loaded yet or the last page has
     * been reached, and onLoadMore then sends no request.
     */
    private String mNextPageToken;
    /**
     * Read from the resource configuration in onAttach and compared with landscape before the
     * scroll position is read in onPause and onSaveInstanceState.
     */
    private int currentOrientation;

    /**
     * コンストラクタ
     */
    public EventListFragment() {
    }

    /**
     * 生成
     *
     * @return
     */
    public static EventListFragment newInstance() {
        return new EventListFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_event_list, container, false);

        //-- プログレスバー
        mProgressLayout = view.findViewById(R.id.progress_layout);
        // Colors come from module settings through CoreUtil, so the screen follows the configured
        // theme rather than layout values.
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        //-- Empty
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mEmptyLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // The empty view starts hidden and is shown only after a response, error or restore finds
        // no items.
        mEmptyLayout.setVisibility(View.GONE);

        ImageView empty_image = view.findViewById(R.id.empty_image);
        empty_image.setImageResource(R.drawable.no_item_event_list);

        TextView empty_title = view.findViewById(R.id.empty_title);
        empty_title.setText(LiteralManager.getInstance().getStr("label_eventlist_list_non_item_tips"));
        empty_title.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        TextView empty_description = view.findViewById(R.id.empty_description);
        empty_description.setText(LiteralManager.getInstance().getStr("label_eventlist_list_non_item_description"));
        empty_description.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // リストアダプタ生成
        mEventListRecyclerViewAdapter = new EventListRecyclerViewAdapter(mItems
                , new EventListRecyclerViewAdapter.OnEventListSelectedListener() {
            @Override
            public void onImageClick(Item item) {
                // The listener is null after onDetach, so a tap arriving then is dropped instead
                // of failing.
                if (mEventListFragmentInteractionListener != null) {
                    mEventListFragmentInteractionListener.onImageClick(item);
                }
            }

            @Override
            public void onDetailButtonClick(Item item) {
                //開始EventPosition保存
                mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (mEventListFragmentInteractionListener != null) {
                    mEventListFragmentInteractionListener.onDetailButtonClick(item);
                }
            }

            @Override
            public void onAddCalendarButtonClick(Item item) {
                //開始EventPosition保存
                mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (mEventListFragmentInteractionListener != null) {
                    mEventListFragmentInteractionListener.onAddCalendarButtonClick(item);
                }
            }

            @Override
            public void onLocationButtonClick(Item item) {
                //開始EventPosition保存
                mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (mEventListFragmentInteractionListener != null) {
                    mEventListFragmentInteractionListener.onLocationButtonClick(item);
                }
            }
        }, (MAActivity) getActivity());

        // RecyclerViewの設定
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Later code casts getLayoutManager() to LinearLayoutManager, so this must stay a
        // LinearLayoutManager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mEventListRecyclerViewAdapter);

        /**
         *  スクロールリスナーを設定する
         */
        mRecyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page) {
                LogUtil.d("EventListActivity onLoadMore current_page:" + current_page);

                // With no token there is no further page to request, so the call only logs.
                if (mNextPageToken != null) {
                    //-- 追加読み込み表示
                    final Snackbar snackbar = Snackbar.make(mRecyclerView, "Loading", Snackbar.LENGTH_INDEFINITE);
                    // The indefinite Snackbar stays up until onCompleted or onError dismisses it.
                    snackbar.show();

                    //現在日時を取得
                    DateTime dt_start = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
                    // The lower bound is midnight today in JST, printed as ISO without
                    // milliseconds; at 15:30 JST it is 00:00:00+09:00 of that day, the same bound
                    // the first page used.
                    String timeMin = ISODateTimeFormat.dateTimeNoMillis().print(dt_start);

                    // Cancelling the running request keeps two responses from appending to mItems
                    // at once.
                    if (mGoogleApiSubscription != null) {
                        mGoogleApiSubscription.unsubscribe();
                    }

                    // Same query as the first page except for the stored page token, which selects
                    // the next page.
                    mGoogleApiSubscription = GoogleCalendarApiUtil.execGet(
                            ModuleSettingManager.getInstance().getEventList().getString("calendar_id")
                            , CoreUtil.getGoogleApiKey(getContext())
                            , "startTime", "true", "Asia/Tokyo", timeMin, null, API_PARAM_LIMIT, mNextPageToken
                            , new Observer<Events>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.d(this.getClass().getPackage().getName() + " onCompleted");
                            snackbar.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d(this.getClass().getPackage().getName() + " Error : " + e.toString());

                            //snackバーを消す
                            snackbar.dismiss();

                            // Failure handling goes to MaBaasApiUtil; mItems and mNextPageToken
                            // are left as they were.
                            MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                        }

                        @Override
                        public void onNext(Events events) {
                            LogUtil.d(this.getClass().getName() + " onNext events: " + events.summary + " nextPageToken: " + events.nextPageToken);

                            // Appends to the existing list rather than replacing it, so the
                            // earlier pages stay in place.
                            mItems.addAll(new ArrayList<Item>(events.items));
                            // The new token replaces the old; when the last page returns none it
                            // becomes null and later onLoadMore calls stop.
                            mNextPageToken = events.nextPageToken;

                            // The same list instance is handed back and the whole list is redrawn.
                            mEventListRecyclerViewAdapter.setItems(mItems);
                            mEventListRecyclerViewAdapter.notifyDataSetChanged();
                        }

                    }, new ErrorHandler() {
                        @Override
                        public Throwable handleError(RetrofitError cause) {
                            LogUtil.d("handleError Comes! cause.getKind: " + cause.getKind());
                            // The cause is returned unchanged, so it is only logged here, not
                            // wrapped or replaced.
                            return cause;
                        }
                    });
                } else {
                    LogUtil.d("EventListActivity onLoadMore mNextPageToken: " + mNextPageToken);
                }
            }
        });

        /**
         *  リストデータの設定
         *  savedInstanceStateがNullでないのはActivityのdestroy->create時
         *  (スクリーンローテ、メモリ不足によるアプリkillなど)
         *  保存されたリストが無い（初回読み込み中に破棄された）場合も取得し直す
         */
        if (savedInstanceState == null || SharedPreferencesUtil.loadCacheByEntity(STATE_ITEM_LIST, new TypeToken<List<Item>>() {
        }) == null) {
            // This path runs on fresh creation, or on recreation when no cached list is found; on
            // fresh creation any list cached earlier is ignored.
            showProgressBar();

            //現在日時を取得
            DateTime dt_start = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
            String timeMin = ISODateTimeFormat.dateTimeNoMillis().print(dt_start);

            if (mGoogleApiSubscription != null) {
                mGoogleApiSubscription.unsubscribe();
            }

            // A null page token asks for the first page.
            mGoogleApiSubscription = GoogleCalendarApiUtil.execGet(
                    ModuleSettingManager.getInstance().getEventList().getString("calendar_id")
                    , CoreUtil.getGoogleApiKey(getContext())
                    , "startTime", "true", "Asia/Tokyo", timeMin, null, API_PARAM_LIMIT, null
                    , new Observer<Events>() {
                @Override
                public void onCompleted() {
                    LogUtil.d(this.getClass().getName() + " onCompleted");
                    // The progress layout is hidden once the request finishes.
                    hideProgressBar();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(this.getClass().getName() + " Error : " + e.toString());
                    hideProgressBar();

                    // After a failure the empty view appears only when nothing has loaded, so an
                    // existing list stays visible.
                    if (mItems == null || mItems.isEmpty()) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }

                    // The API failure is passed on to MaBaasApiUtil, as it is for later pages.
                    MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                }

                @Override
                public void onNext(Events events) {
                    LogUtil.d(this.getClass().getName() + " onNext events: " + events.summary + " nextPageToken: " + events.nextPageToken);

                    // The first page replaces whatever list was held, because this path runs only
                    // on a fresh creation or when no list was saved.
                    mItems = new ArrayList<>(events.items);
                    // This token lets the scroll listener request page two; null here means one
                    // page held every event.
                    mNextPageToken = events.nextPageToken;

                    // mItems cannot be null after the copy above, so this in effect tests for an
                    // empty first page.
                    if (mItems == null || mItems.isEmpty()) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }

                    // The adapter gets the new list instance, because mItems was replaced rather
                    // than appended to.
                    mEventListRecyclerViewAdapter.setItems(mItems);
                    mEventListRecyclerViewAdapter.notifyDataSetChanged();
                }

            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError cause) {
                    LogUtil.d(this.getClass().getName() + " ErrorHandler cause: " + cause);
                    return cause;
                }
            });
        } else {
            // Restore path: no request is sent, so the progress layout is hidden right away.
            hideProgressBar();

            //-- リストデータ
            mItems = (ArrayList<Item>) SharedPreferencesUtil.loadCacheByEntity(STATE_ITEM_LIST, new TypeToken<List<Item>>() {
            });

            // An empty cached list shows the empty view, the same as an empty first page.
            if (mItems == null || mItems.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }

            // 保持していたスクロール位置を取得
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            // Restoring the token lets scrolling continue from the page where it stopped; if it
            // was null no further pages load.
            mNextPageToken = savedInstanceState.getString(STATE_NEXT_PAGE_TOKEN);

            //-- リストアダプタの設定
            mEventListRecyclerViewAdapter.setItems(mItems);
            mEventListRecyclerViewAdapter.notifyDataSetChanged();

            //-- ListViewのスクロール位置を復元
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

        // The view is returned with the adapter set, the data either restored or still loading.
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so on recreation the cached list and position are loaded and
        // applied a second time.
        super.onViewCreated(view, savedInstanceState);

        // 保存状態からの復元
        if (savedInstanceState != null) {
            mItems = (ArrayList<Item>) SharedPreferencesUtil.loadCacheByEntity(STATE_ITEM_LIST, new TypeToken<List<Item>>() {
            });

            // 保持していたスクロール位置を取得
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);

            //-- リストアダプタの設定
            mEventListRecyclerViewAdapter.setItems(mItems);
            mEventListRecyclerViewAdapter.notifyDataSetChanged();

            // Scrolls again after the list is set again, so the restored position applies to the
            // list now shown.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    /**
     * 破棄前状態の保存
     *
     * @param bundle
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);

        //リスト一覧保存
        SharedPreferencesUtil.saveCacheByJson(STATE_ITEM_LIST, mItems);

        //向き指定なしかつ横向きの場合以外は現在のスクロール位置を取得
        if ((!"true".equals(getString(R.string.screen_orientation_unspecified))) || (Configuration.ORIENTATION_LANDSCAPE != currentOrientation)) {
            // The position is refreshed unless the layout leaves orientation unspecified and the
            // fragment was attached in landscape; in that case the value from the last tap or
            // onPause is saved as it is.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                // Only a fully visible item counts, so a partly hidden top row is skipped; with no
                // fully visible item LinearLayoutManager returns RecyclerView.NO_POSITION.
                mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }

        //現在のスクロール位置の保存
        bundle.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
        // The token may be null; putString stores the null and getString returns it on restore.
        bundle.putString(STATE_NEXT_PAGE_TOKEN, mNextPageToken);
    }

    /**
     * 破棄時の処理
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("EventListFragment onDestroy called");

        // Cancelling the pending request stops a response from arriving after the fragment is
        // destroyed.
        if (mGoogleApiSubscription != null) {
            mGoogleApiSubscription.unsubscribe();
        }
    }

    /**
     * Emptyレイアウト表示
     */
    private void showEmptyView() {
        // The views exist only after onCreateView, so this and the other three show/hide helpers
        // check for null first.
        if (mEmptyLayout != null)
            mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Emptyレイアウト非表示
     */
    private void hideEmptyView() {
        if (mEmptyLayout != null)
            mEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * ProgressBarの表示
     */
    private void showProgressBar() {
        if (mProgressLayout != null)
            mProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * ProgressBarの非表示
     */
    private void hideProgressBar() {
        if (mProgressLayout != null)
            mProgressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns the list to the position saved on a tap or in onPause, for example after the
        // host's detail screen closes.
        if (mRecyclerView != null)
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
    }

    @Override
    public void onPause() {
        super.onPause();

        //向き指定なしかつ横向きの場合以外は現在のスクロール位置を取得
        if ((!"true".equals(getString(R.string.screen_orientation_unspecified))) || (Configuration.ORIENTATION_LANDSCAPE != currentOrientation)) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context fails at once with a
        // RuntimeException.
        if (context instanceof EventListFragmentInteractionListener) {
            mEventListFragmentInteractionListener = (EventListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement EventListFragmentInteractionListener");
        }

        // Orientation is read once, at attach, and compared with landscape later.
        currentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from calling into a detached host.
        mEventListFragmentInteractionListener = null;
    }

    /**
     * Fragment実装側へのリスナー
     */
    public interface EventListFragmentInteractionListener {
        /**
         * 画像
         *
         * @param selectedItem
         */
        void onImageClick(Item selectedItem);

        /**
         * 詳細
         *
         * @param selectedItem
         */
        void onDetailButtonClick(Item selectedItem);

        /**
         * Add Calendar
         *
         * @param selectedItem
         */
        void onAddCalendarButtonClick(Item selectedItem);

        /**
         * Location
         *
         * @param selectedItem
         */
        void onLocationButtonClick(Item selectedItem);
    }
}
