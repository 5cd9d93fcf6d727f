/*
 * Shows one layer of a gallery menu hierarchy as a scrolling list and steps deeper when a row is
 * tapped. onCreateCalled works out the layer from the parent MenuData in the intent (layer 1 when
 * there is none) and builds the progress view, empty view and adapter. It then either starts a
 * GalleryFetcher, whose per-layer callbacks fill the list, or reloads the list from a
 * SharedPreferences cache keyed by layer. A tap opens another instance of this activity for the
 * tapped entry, or opens GalleryDetailActivity with the whole list when the entry is at layer 4.
 * onSaveInstanceState writes the list to that cache and the layer and scroll position to the
 * bundle, and onPause and onResume keep the scroll position in step.
 */
package com.lv.imanara.module.gallery;

import android.content.Intent;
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
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.lv.imanara.core.maapi.result.entity.MenuData;
import com.lv.imanara.core.maapi.result.entity.MenuL1Data;
import com.lv.imanara.core.maapi.result.entity.MenuL2Data;
import com.lv.imanara.core.maapi.result.entity.MenuL3Data;
import com.lv.imanara.core.maapi.result.entity.MenuL4Data;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryListActivity extends MAActivity {
    private static final String EXTRA_KEY_MENU = "MENU";
    public static final String EXTRA_KEY_MENU_POSITION = "POSITION";
    private static final String STATE_MENU_DATA_LIST = "STATE_MENU_DATA_LIST";
    private static final String STATE_CURRENT_LAYER = "STATE_CURRENT_LAYER";
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    /**
     * A tapped item whose getLayer() equals this value opens the detail screen instead of another
     * list level.
     */
    private static final int LAST_LAYER_VALUE = 4;

    private GalleryListRecyclerViewAdapter mGalleryListRecyclerViewAdapter;
    private RecyclerView mRecyclerView;
    private MenuData mParentMenuData;
    /**
     * Stays null until a fetch callback or a restore assigns it; the adapter treats null as zero
     * rows.
     */
    private ArrayList<AbstractMenuData> mMenuDataList;
    /**
     * Also forms part of the cache key, so layer 2 stores its list under "STATE_MENU_DATA_LIST2".
     */
    private int mCurrentLayer;
    private LinearLayout mEmptyLayout;
    private View mProgressLayout;
    private GalleryFetcher mGalleryFetcher;
    /**
     * Recorded on tap, in onPause and in onSaveInstanceState, and scrolled back to in onResume and
     * after a restore.
     */
    private int mFirstVisibleItemPosition;
    /**
     * Read once in onCreateCalled; onPause and onSaveInstanceState use it to decide whether to
     * record the scroll position.
     */
    private int currentOrientation;
    private static final String SCREEN_NAME = "商品一覧";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.menu_list_activity);
        setToolbarTitleTextColor();
        addTabBar();
        setHeaderTitle(getStr("label_menu_title"));
        currentOrientation = getResources().getConfiguration().orientation;

        // 遷移元より選択項目MenuDataの取得
        mParentMenuData = getIntent().getParcelableExtra(EXTRA_KEY_MENU);
        // getNextLayer gives the layer the parent's children belong to, which selects the cache
        // type token and key used below.
        if (mParentMenuData != null) {
            mCurrentLayer = mParentMenuData.getNextLayer();
        } else {
            mCurrentLayer = 1;
        }

        //プログレス
        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // 該当データ無し
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mEmptyLayout.setVisibility(View.GONE);

        ((ImageView) findViewById(R.id.empty_image)).setImageResource(R.drawable.no_item_gallery);
        TextView emptyTitle = findViewById(R.id.empty_title);
        emptyTitle.setText(
                LiteralManager.getInstance().getStr("label_gallery_list_non_item_tips"));
        emptyTitle.setTextColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        TextView emptyDescription = findViewById(R.id.empty_description);
        emptyDescription.setText(
                LiteralManager.getInstance()
                        .getStr("label_gallery_list_non_item_description"));
        emptyDescription.setTextColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // 一覧に表示するアダプター
        mGalleryListRecyclerViewAdapter = new GalleryListRecyclerViewAdapter(mMenuDataList,
                (menuData, position) -> {
                    // Stores the scroll position before leaving, so that onResume can scroll back
                    // when the user returns. The cast relies on the LinearLayoutManager set
                    // further down.
                    mFirstVisibleItemPosition =
                            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // The adapter attaches this handler only to rows whose entry has a next layer.
                    // Items below layer 4 open a new list for that entry, and layer 4 items open
                    // the detail screen at the tapped index.
                    if (menuData.getLayer() != LAST_LAYER_VALUE) {
                        transNextLayer(menuData);
                    } else {
                        transDetail(position);
                    }
                }, GalleryListActivity.this);

        // データ一覧レイアウトの設定
        mRecyclerView = findViewById(R.id.recycler);
        // The adapter above was built while mMenuDataList was still null, so it shows no rows
        // until setMenuDataList is called.
        mRecyclerView.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(mRecyclerView.getContext()));

        // adapterをセット
        mRecyclerView.setAdapter(mGalleryListRecyclerViewAdapter);

        // Data is fetched on a fresh start, and after a recreation that saved no list (the first
        // fetch was still running). Otherwise the list is read back from the cache that
        // onSaveInstanceState wrote.
        if (savedInstanceState == null || SharedPreferencesUtil.loadCacheByEntity(STATE_MENU_DATA_LIST + mCurrentLayer, changeTypeToken(mCurrentLayer)) == null) {
            // Each lNsucceeded callback overwrites mCurrentLayer with its own number N. The layer
            // that onSaveInstanceState later saves therefore follows the data actually received,
            // not the value computed from the intent.
            mGalleryFetcher = new GalleryFetcher(this, new GalleryFetcher.OnFetchedListener() {
                @Override
                public void l1succeeded(ArrayList<AbstractMenuData> menuDataList) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l1succeeded");
                    hideProgressBar();
                    // The top layer uses the fixed menu title; deeper layers use the parent
                    // entry's name.
                    setHeaderTitle(getStr("label_menu_title"));

                    // 取得データを保持
                    mMenuDataList = menuDataList;
                    mCurrentLayer = 1;

                    // A null list and an empty list both show the empty view, and the adapter
                    // reports zero rows for either.
                    if (menuDataList != null && !menuDataList.isEmpty()) {
                        // 該当データあり
                        hideEmptyView();
                    } else {
                        // 該当データなし
                        showEmptyView();
                    }
                    // setMenuDataList only swaps the list and recomputes the thumbnail mode, so
                    // the explicit notifyDataSetChanged is what redraws the rows.
                    mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
                    mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void l2succeeded(ArrayList<AbstractMenuData> menuDataList) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l2succeeded");
                    hideProgressBar();
                    if (mParentMenuData != null) {
                        setHeaderTitle(mParentMenuData.getMenuName());
                    }

                    // 取得データを保持
                    mMenuDataList = menuDataList;
                    mCurrentLayer = 2;

                    if (menuDataList != null && !menuDataList.isEmpty()) {
                        // 該当データあり
                        hideEmptyView();
                    } else {
                        // 該当データなし
                        showEmptyView();
                    }
                    mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
                    mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void l3succeeded(ArrayList<AbstractMenuData> menuDataList) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l3succeeded");
                    hideProgressBar();
                    if (mParentMenuData != null) {
                        setHeaderTitle(mParentMenuData.getMenuName());
                    }

                    // 取得データを保持
                    mMenuDataList = menuDataList;
                    mCurrentLayer = 3;

                    if (menuDataList != null && !menuDataList.isEmpty()) {
                        // 該当データあり
                        hideEmptyView();
                    } else {
                        // 該当データなし
                        showEmptyView();
                    }
                    mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
                    mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void l4succeeded(ArrayList<AbstractMenuData> menuDataList) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l4succeeded");
                    hideProgressBar();
                    if (mParentMenuData != null) {
                        setHeaderTitle(mParentMenuData.getMenuName());
                    }

                    // 取得データを保持
                    mMenuDataList = menuDataList;
                    mCurrentLayer = 4;

                    //一覧表示は飛ばして最終階層まで入った場合の判断
                    if (mMenuDataList != null && mMenuDataList.size() == 1) {
                        transDetail(0);
                        finish();
                    } else {
                        if (menuDataList != null && !menuDataList.isEmpty()) {
                            // 該当データあり
                            hideEmptyView();
                        } else {
                            // 該当データなし
                            showEmptyView();
                        }
                        mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
                        mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure() {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#failure");
                    // 該当データなし
                    showEmptyView();
                    // The adapter is not updated here, so whatever list it held before stays
                    // behind the empty view.
                    hideProgressBar();
                }
            });

            // The progress view covers the list until one of the five callbacks hides it.
            showProgressBar();
            mGalleryFetcher.execute(mParentMenuData);
        } else {
            hideProgressBar();

            // The layer is read from the bundle first because it chooses both the cache key and
            // the element type. For example, layer 3 reads "STATE_MENU_DATA_LIST3" as
            // List<MenuL3Data>.
            mCurrentLayer = savedInstanceState.getInt(STATE_CURRENT_LAYER);
            mMenuDataList = (ArrayList<AbstractMenuData>) SharedPreferencesUtil.loadCacheByEntity(STATE_MENU_DATA_LIST + mCurrentLayer, changeTypeToken(mCurrentLayer));
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);

            if (mMenuDataList != null && !mMenuDataList.isEmpty()) {
                // 該当データあり
                hideEmptyView();
            } else {
                // 該当データなし
                showEmptyView();
            }

            mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
            mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
            // Restores the row that was first visible when the state was saved.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
            if (mParentMenuData != null) {
                setHeaderTitle(mParentMenuData.getMenuName());
            }
        }
    }

    /**
     * The new instance reads the tapped entry as its parent and derives its own layer from it,
     * which builds the back stack one layer per screen.
     */
    private void transNextLayer(AbstractMenuData menuData) {
        Intent intent = new Intent(this, GalleryListActivity.class);
        intent.putExtra(EXTRA_KEY_MENU, menuData);
        startActivity(intent);
    }

    private void transDetail(int menuPosition) {
        Intent intent = new Intent(this, GalleryDetailActivity.class);
        // The full current list goes along with the tapped index, not just the single tapped
        // entry.
        intent.putParcelableArrayListExtra("MENU_LIST", mMenuDataList);
        intent.putExtra(EXTRA_KEY_MENU_POSITION, menuPosition);
        startActivity(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreateCalled when saved state exists. It reloads the same layer, cached
        // list and scroll position, and pushes them into the adapter again.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            mCurrentLayer = savedInstanceState.getInt(STATE_CURRENT_LAYER);
            mMenuDataList = (ArrayList<AbstractMenuData>) SharedPreferencesUtil.loadCacheByEntity(STATE_MENU_DATA_LIST + mCurrentLayer, changeTypeToken(mCurrentLayer));

            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);

            if (mMenuDataList != null && !mMenuDataList.isEmpty()) {
                // 該当データあり
                hideEmptyView();
            } else {
                // 該当データなし
                showEmptyView();
            }

            mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList);
            mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_CURRENT_LAYER, mCurrentLayer);
        // The list is kept as JSON in SharedPreferences rather than in the bundle, under a key
        // that includes the layer. A null list is passed through as is.
        SharedPreferencesUtil.saveCacheByJson(STATE_MENU_DATA_LIST + mCurrentLayer, mMenuDataList);

        // 回転可能かつ横向きの場合は、表示位置を更新しない
        if (!"true".equals(getString(R.string.screen_orientation_unspecified))
                || (Configuration.ORIENTATION_LANDSCAPE != currentOrientation)) {
            // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
            // row is fully visible. In landscape on a rotatable screen, the value recorded earlier
            // is kept instead.
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();

            if (layoutManager != null) {
                mFirstVisibleItemPosition =
                        ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            }
        }

        // Whatever position is current goes into the bundle, whether it was freshly measured or
        // carried over.
        outState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fetcher is created only when a fetch starts, so it is null after a recreation that
        // restored the list.
        if (mGalleryFetcher != null) {
            mGalleryFetcher.cancel();
        }
    }

    private void setHeaderTitle(String title) {
        // The toolbar is looked up on each call, so a title can be set before or after any fetch
        // completes.
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle(title);
    }

    /**
     * 該当データなし画面を表示する。
     */
    private void showEmptyView() {
        // Null checks let the fetch callbacks call this safely before the view has been looked up.
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 該当データなし画面を非表示にする。
     */
    private void hideEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * プログレスバーを表示する
     */
    private void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * プログレスバーを非表示にする
     */
    private void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, so returning to this screen is counted again.
        GoogleAnalyticsUtil.sendScreen(this.getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRecyclerView != null) {
            // Reapplies the position recorded by a tap, onPause or a restore when the screen comes
            // back.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 回転可能かつ横向きの場合は、表示位置を更新しない
        if (!"true".equals(getString(R.string.screen_orientation_unspecified))
                || (Configuration.ORIENTATION_LANDSCAPE != currentOrientation)) {
            // Mirrors onSaveInstanceState so that onResume scrolls to where the user left off. The
            // same landscape exception keeps the previously recorded value.
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();

            if (layoutManager != null) {
                mFirstVisibleItemPosition =
                        ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            }
        }
    }

    /**
     * Gson needs the concrete element type, which generics erase at runtime; each anonymous
     * TypeToken subclass keeps it. Layer 2 yields List<MenuL2Data>, and any value outside 1 to 4,
     * such as 0, falls back to List<MenuData>.
     */
    private TypeToken changeTypeToken(int layer) {
        TypeToken token;
        switch (layer) {
            case 1:
                token = new TypeToken<List<MenuL1Data>>() {};
                break;
            case 2:
                token = new TypeToken<List<MenuL2Data>>() {};
                break;
            case 3:
                token = new TypeToken<List<MenuL3Data>>() {};
                break;
            case 4:
                token = new TypeToken<List<MenuL4Data>>() {};
                break;
            default:
                token = new TypeToken<List<MenuData>>() {};
                break;
        }

        return token;
    }
}
