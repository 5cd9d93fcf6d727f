/*
 * Shows a scrolling list of news items and keeps it across recreation. onCreateCalled builds the
 * views and then takes one of two paths: it requests items from the API on a fresh start or when
 * no cached list exists, or else it reloads the list that onSaveInstanceState wrote to
 * SharedPreferences. Either way the list is held in mInfoDataList and handed to
 * NewsListRecyclerViewAdapter. Tapping a row stores the item on User and opens the detail screen.
 * The scroll index mFirstVisibleItemPosition is captured on tap, in onPause and in
 * onSaveInstanceState, and reapplied in onResume and after a restore.
 */
package com.lv.imanara.module.news;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiAppInfoResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InfoData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 *　お知らせ画面
 */
public class NewsActivity extends MAActivity {

    private static final String SCREEN_NAME = "お知らせ一覧";
    /**
     * Compared with the string resource screen_orientation_unspecified. When that resource equals
     * "true" and the screen was landscape at creation, onPause and onSaveInstanceState keep the
     * existing scroll index instead of reading a new one.
     */
    private static final String SCREEN_ORIENTATION_UNSPECIFIED = "true";

    private View mProgressLayout;
    private LinearLayout mEmptyLayout;
    private NewsListRecyclerViewAdapter mNewsListRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until an API result arrives or a cached list is loaded; the adapter treats null
     * as zero rows.
     */
    private ArrayList<InfoData> mInfoDataList = null;
    private Subscription mInfoDataSubscription;
    /**
     * Written on row tap, in onPause and in onSaveInstanceState. scrollToPosition reads it in
     * onResume and on both restore paths; it is 0 on a fresh start.
     */
    private int mFirstVisibleItemPosition;
    /**
     * Set once in onCreateCalled and never updated afterwards, so it holds the orientation the
     * activity was created in.
     */
    private int currentOrientation;

    /**
     * Key for the list's JSON in SharedPreferences. Only the scroll index goes into the Bundle,
     * under STATE_RECYCLER_CURRENT.
     */
    private final String STATE_INFO_DATA_LIST = "STATE_INFO_DATA_LIST";
    private final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.news_activity);

        setToolbarTitleTextColor();

        addTabBar();
        //ツールバー
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_news"));

        //カスタム読込中
        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        //空のレイアウト
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Stays hidden until a result or a restored list decides whether anything can be shown.
        mEmptyLayout.setVisibility(View.GONE);
        // Read by the orientation check in onPause and onSaveInstanceState.
        currentOrientation = getResources().getConfiguration().orientation;

        ImageView imageView = findViewById(R.id.empty_image);
        imageView.setImageResource(R.drawable.no_item_news);

        TextView emptyTitle = findViewById(R.id.empty_title);
        emptyTitle.setText(LiteralManager.getInstance().getStr("label_news_list_non_item_tips"));
        emptyTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        TextView emptyDescription = findViewById(R.id.empty_description);
        emptyDescription.setText(LiteralManager.getInstance().getStr("label_news_list_non_item_description"));
        emptyDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        //Rowアダプター
        mNewsListRecyclerAdapter = new NewsListRecyclerViewAdapter(mInfoDataList, infoData -> {
            //リストの現在の先頭インデックス取得
            mFirstVisibleItemPosition = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            //InfoData情報をキャッシュに保存
            User.getInstance().setSelectedNewsData(getApplicationContext(), infoData);

            //GA送信
            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_NEWS_LIST_ITEM", infoData.getId());

            //お知らせ詳細画面遷移
            Logic logic = new Logic(this);
            // The tapped item reaches the next screen only through User.setSelectedNewsData above;
            // the map passed here is empty.
            logic.transNewsDetail(new HashMap<>());
        });

        //RecyclerView
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        //Itemを上から順に表示する
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // mInfoDataList is still null here, so the adapter starts with zero rows until data is set
        // below or in onNext.
        mRecyclerView.setAdapter(mNewsListRecyclerAdapter);

        //画面回転後のバンドルがnullの場合、初回起動時であり、APIを呼び出す
        //保存されたリストが無い（取得中に破棄された）場合も呼び出す
        if (savedInstanceState == null || SharedPreferencesUtil.loadCacheByEntity(STATE_INFO_DATA_LIST, new TypeToken<List<InfoData>>() {}) == null) {
            // Only a fresh start, or a recreation with no saved list, hits the API; otherwise the
            // cached list is shown instead, so the progress view is hidden in the other branch.
            showProgressBar();
            //最終お知らせ取得日以降お知らせをAPI取得する

            //現在日時取得
            DateTime nowJSTDate = MADateTimeUtil.nowJSTDateTime();
            //更新日時基準、YYYYMMDDHHMMSSの日付が入る
            String lastUpdatedSince = null;
            // Until the first successful run lastUpdatedSince stays null so the request has no date
            // filter; later runs send the time saved by the last successful run.
            if (PreferencesManager.getFirstInfoFlag()) {
                //初回起動
                //更新日時基準は必要ない
            } else {
                //初回起動では無い場合
                //最終更新日を取得する
                lastUpdatedSince = PreferencesManager.getLastUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(nowJSTDate));
            }

            //すでに呼び出し済みのサブスクリプションがあれば解除しておく
            if (mInfoDataSubscription != null) {
                // Cancels any earlier request so that only one observer writes mInfoDataList and
                // the adapter.
                mInfoDataSubscription.unsubscribe();
            }
            //アプリインフォをAPIから取得する処理
            mInfoDataSubscription = MaBaasApiUtil.execAppInfo(lastUpdatedSince, getWindowId(), getUserAgent(), new Observer<MaBaasApiAppInfoResult>() {
                @Override
                public void onCompleted() {
                    LogUtil.d(getClass().getName()+" onCompleted");

                    // The list and the empty view were already updated in onNext; only the loading
                    // view remains to clear.
                    hideProgressBar();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(getClass().getName()+" onError: "+e.getMessage());

                    // A transport failure keeps whatever list is already shown; the empty view
                    // appears only when there is nothing to show.
                    hideProgressBar();
                    //リストアイテムが1つ以上存在する場合は空のレイアウトを隠す
                    if (mInfoDataList != null && !mInfoDataList.isEmpty()) {
                        hideEmptyView();
                    } else {
                        //空のレイアウトを表示する
                        showEmptyView();
                    }

                    //モーダル
                    MaBaasApiUtil.checkApiFailure(null, NewsActivity.this, null);
                }

                @Override
                public void onNext(MaBaasApiAppInfoResult maBaasApiAppInfoResult) {
                    // Success needs a non-null result whose stat is "ok". Only then is the
                    // first-run flag cleared and nowJSTDate saved. nowJSTDate was taken before the
                    // request was sent, not when the reply arrived, and the next request sends it
                    // as lastUpdatedSince.
                    LogUtil.d(getClass().getName()+" onNext");

                    //Success
                    if (maBaasApiAppInfoResult != null && "ok".equals(maBaasApiAppInfoResult.stat)) {
                        //初回起動フラグをfalseとする
                        PreferencesManager.setFirstInfoFlag(false);
                        //今回の最終更新日を現在日時として保存する
                        PreferencesManager.setLastUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(nowJSTDate));

                        //取得できたデータを格納する
                        NewsActivity.this.mInfoDataList = maBaasApiAppInfoResult.infoDataList;
                        //リストアイテムが1つ以上存在する場合は空のレイアウトを隠す
                        if (mInfoDataList != null && !mInfoDataList.isEmpty()) {
                            hideEmptyView();
                        } else {
                            //空のレイアウトを表示する
                            showEmptyView();
                        }
                        //リストデータの格納
                        mNewsListRecyclerAdapter.setInfoDataList(mInfoDataList);

                        //リストデータの変更を通知する
                        mNewsListRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        //Failure
                        //モーダル
                        MaBaasApiUtil.checkApiFailure(maBaasApiAppInfoResult, NewsActivity.this, null);
                        //空のレイアウトを表示する
                        showEmptyView();
                    }
                }
            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError retrofitError) {
                    LogUtil.d(getClass().getName()+(" ErrorHandler cause: "+retrofitError));
                    // Returns the RetrofitError unchanged after logging, so it reaches the
                    // observer's onError above.
                    return retrofitError;
                }
            });
        } else {
            //画面回転をした場合
            hideProgressBar();
            //saveInstance時に保存したmInfoDataListデータ（JSON系）をSharedPreferencesから取り出す
            mInfoDataList = (ArrayList<InfoData>) SharedPreferencesUtil.loadCacheByEntity(STATE_INFO_DATA_LIST, new TypeToken<List<InfoData>>() {});

            //リストアイテムが1つ以上存在する場合は空のレイアウトを隠す
            if (mInfoDataList != null && !mInfoDataList.isEmpty()) {
                hideEmptyView();
            } else {
                //空のレイアウトを表示する
                showEmptyView();
            }

            //saveInstance発生時に記録した先頭インデックスを取得
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            //リストデータの変更を通知する
            mNewsListRecyclerAdapter.setInfoDataList(mInfoDataList);
            mNewsListRecyclerAdapter.notifyDataSetChanged();
            // Runs after the adapter holds the restored list, so the saved index points at
            // existing rows. savedInstanceState is non-null in this branch because the first part
            // of the condition failed.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    //アクティビティ開始時
    @Override
    protected void onStart() {
        super.onStart();

        //GAに「お知らせ一覧」の表示を送信
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    //アクティビティ回復時
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Repeats the cache restore done in onCreateCalled. If onCreateCalled took the API branch
        // because the cache was missing, this load sets the adapter's list to null, showing no
        // rows until onNext supplies the API result.
        if (savedInstanceState != null) {
            //saveInstance時に保存したInfoDataListデータ（JSON系）をSharedPreferencesから取り出す
            mInfoDataList = (ArrayList<InfoData>) SharedPreferencesUtil.loadCacheByEntity(STATE_INFO_DATA_LIST, new TypeToken<List<InfoData>>() {});

            //saveInstance発生時に記録した先頭インデックスを取得
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            //リストデータの変更を通知する
            mNewsListRecyclerAdapter.setInfoDataList(mInfoDataList);
            mNewsListRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    //画面回転時
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the list JSON to SharedPreferences and the scroll index into the Bundle.
        // onCreateCalled and onRestoreInstanceState read both back.
        super.onSaveInstanceState(savedInstanceState);
        //リストデータ（JSON系）はSharedPreferencesに保存しておく
        SharedPreferencesUtil.saveCacheByJson(STATE_INFO_DATA_LIST, mInfoDataList);

        //画面向き未指定かつ横向きの場合はなにもしない
        if (!SCREEN_ORIENTATION_UNSPECIFIED.equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            // Reached unless the resource is "true" and the creation orientation was landscape.
            // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
            // row is fully visible.
            LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            if (layoutManager  != null) {
                //先頭インデックスを取得
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

            }
        }
        //先頭インデックスを格納しておく
        savedInstanceState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInfoDataSubscription != null) {
            // Stops further callbacks from the request, so they don't update the views of a
            // destroyed activity.
            mInfoDataSubscription.unsubscribe();
        }
    }

    /**
     * These four helpers only toggle visibility, and do nothing while their view field is still
     * null.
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

    @Override
    public void onResume(){
        super.onResume();
        if (mRecyclerView != null) {
            // Reapplies the index saved by onPause or by a row tap, for example when coming back
            // from the detail screen.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        //画面向き未指定かつ横向きの場合はなにもしない
        if (!SCREEN_ORIENTATION_UNSPECIFIED.equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            // Tapping a row stores findFirstVisibleItemPosition, but the onPause that follows
            // opening the detail screen overwrites it here with the first fully visible row. For
            // example, it stores 3 instead of 2 when row 2 is partly scrolled off.
            LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            if (layoutManager  != null) {
                //先頭インデックスを取得
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
    }
}
