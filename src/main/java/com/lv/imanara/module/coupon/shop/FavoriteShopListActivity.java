/*
 * Shows the user's favorite shops in a list, or an empty-state panel when none are registered.
 * Each onResume decides which view to show. When favorites exist, it installs a fresh adapter and
 * starts a FavoriteShopDetailFetcher, whose listener fills shopList and the adapter in the same
 * order and hides the progress indicator. onPause stops any running fetch. Tapping a row reads the
 * same index from shopList, stores that shop on the User singleton and opens the shop detail
 * screen.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lv.imanara.core.base.logic.FavoriteShopDetailFetcher;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * お気に入りの店舗一覧画面
 */
public class FavoriteShopListActivity extends MAActivity {

    /** 画面名称: GoogleAnalytics用 */
    private static final String SCREEN_NAME = "お気に入り店舗";

    private ListView listView;
    private View progress;
    /**
     * Kept in step with the adapter: every shop added to one is added to the other in the same
     * order, so one row position indexes both. It is created empty in onCreateCalled and refilled
     * on each fetch result.
     */
    private List<Shop> shopList;
    private FavoriteShopCouponAdapter adapter;
    private LinearLayout favoriteLayoutNonItem;
    /**
     * Null until the first onResume that finds registered favorites. Each later such onResume
     * replaces it with a new instance, and onPause stops whichever one is current.
     */
    private FavoriteShopDetailFetcher mFavoriteShopDetailFetcher;

    /* create method */
    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.favorite_activity);
        addTabBar();
        setToolbarTitleTextColor();

        ((Toolbar)findViewById(R.id.tool_bar)).setTitle(getStr("header_favorite"));

        findViewById(R.id.favorite_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        TextView favoriteNonItemTips = findViewById(R.id.favorite_non_item_tips);
        TextView favoriteNonItemDescription = findViewById(R.id.favorite_non_item_description);
        favoriteNonItemTips.setText(getStr("label_favorite_non_item_tips"));
        favoriteNonItemDescription.setText(getStr("label_favorite_non_item_description"));
        favoriteNonItemTips.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        favoriteNonItemDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        shopList = new ArrayList<Shop>();
        favoriteLayoutNonItem = findViewById(R.id.favorite_layout2);
        favoriteLayoutNonItem.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        //お気に入りのクーポンを読み込み中にくるくる
        progress = findViewById(R.id.progressbar_small);
        listView = findViewById(R.id.favorite_list);
        listView.setOnItemClickListener(new ItemClick());

        // マップへ遷移する
        initTransMapButton();
    }

    /**
     * マップへ遷移するボタンの設定をする
     */
    private void initTransMapButton()
    {
        // マップへ遷移するボタンの表示設定を取得する
        ModuleSettingData favoriteModuleSetting = ModuleSettingManager.getInstance().getModuleSetting("favorite");
        // The shortcut button stays hidden unless the favorite module setting exists and enables
        // show_shortcut_to_map.
        if( favoriteModuleSetting != null && favoriteModuleSetting.getBoolean("show_shortcut_to_map") )
        {
            // マップへ遷移するボタンを表示する
            final FloatingActionButton fab = findViewById(R.id.favorite_add_button2);
            fab.setBackgroundTintList(ColorStateList.valueOf(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT)));
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener((v) -> {
                // Opens the map through Logic with an empty parameter map.
                if( v.getId() == R.id.favorite_add_button2 )
                {
                    // Mapに遷移する
                    new Logic(FavoriteShopListActivity.this).transMap(new HashMap<>());
                }
            });
        }
    }

    //====================================================================
    // Intent onStart
    //====================================================================
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    //====================================================================
    //  Activity[onResume の呼び出し動き]
    //====================================================================
    @Override
    public void onResume() {
        super.onResume();
        listView.setVisibility(View.GONE);
        // Decided again on every resume, so favorites added or removed elsewhere change which view
        // shows when the user comes back here.
        if (User.getInstance().isRegisteringFavorites(getApplicationContext())) {
            // お気に入り登録あり
            listView.setVisibility(View.VISIBLE);
            favoriteLayoutNonItem.setVisibility(View.GONE);

            progress.setVisibility(View.VISIBLE);

            startShopSearch();
        } else {
            // お気に入り登録なし
            listView.setVisibility(View.GONE);
            favoriteLayoutNonItem.setVisibility(View.VISIBLE);

            //Waattingがくるくるする場所を非表示に
            progress.setVisibility(View.GONE);

            // クーポン数を0にする
            User.getInstance().setFavoriteShopCouponNum(0);
        }
    }

    //====================================================================
    //  Activity[onPause]
    //====================================================================
    @Override
    public void onPause() {
        super.onPause();
        if (mFavoriteShopDetailFetcher != null) {
            // Stops an in-flight fetch when leaving the screen; the next onResume with favorites
            // starts a new one.
            mFavoriteShopDetailFetcher.stop();
        }
    }

    //====================================================================
    //  Activity[お気に入り店舗を取得]
    //====================================================================
    private void startShopSearch() {
        LogUtil.e("店舗のクーポンを検索する");
        // A new adapter is set on each search, so rows from the previous result disappear before
        // the fetch answers.
        adapter = new FavoriteShopCouponAdapter(this);
        listView.setAdapter(adapter);

        mFavoriteShopDetailFetcher = new FavoriteShopDetailFetcher(this);
        mFavoriteShopDetailFetcher.setFavoriteShopDetailFetcherListener((new FavoriteShopDetailFetcher.FavoriteShopDetailFetcherListener() {
            @Override
            public void onResult(List<Shop> list) {
                // Both collections are cleared first, so a repeated callback replaces the rows
                // rather than appending to them.
                shopList.clear();
                adapter.clear();
                if (list != null) {
                    // Walks the result from last to first, so rows appear reversed. For example, a
                    // result of A, null, C becomes rows C then A: the null entry is skipped, and
                    // positions 0 and 1 match shopList.
                    for (ListIterator<Shop> it = list.listIterator(list.size()); it.hasPrevious(); ) {
                        Shop shop = it.previous();
                        if (shop != null) {
                            // Each shop's distance is computed against the User's current location
                            // before it is added to either collection.
                            shop.calculateDistance(
                                    User.getInstance().getCurrentLocation().getLatToDouble(),
                                    User.getInstance().getCurrentLocation().getLonToDouble());
                            shopList.add(shop);
                            adapter.add(shop);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    //リストをアップデート
                    listView.setVisibility(View.VISIBLE);
                    //くるくるを隠す
                    progress.setVisibility(View.GONE);
                } else {
                    // On a null result both the list and the progress indicator are hidden.
                    listView.setVisibility(View.GONE);
                    //くるくるを隠す
                    progress.setVisibility(View.GONE);
                }
            }
        }));
        mFavoriteShopDetailFetcher.fetch();
    }

    //====================================================================
    //  ListView[Onclickした時]
    //====================================================================
    private class ItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(FavoriteShopListActivity.this, ShopDetailHtmlActivity.class);
            // The row position indexes shopList, which matches adapter order.
            Shop shop = shopList.get(position);
            GoogleAnalyticsUtil.send(
                    getApplicationContext(),
                    "TAPPED_FAVORITE_LIST_ITEM",
                    shop.getShopId());

            // The detail screen receives the shop through the User singleton, not the Intent. The
            // launch carries only the extra RESPONSE=1 and request code 0.
            User.getInstance().setSelectedShopEntity(
                    FavoriteShopListActivity.this, shop);
            intent.putExtra("RESPONSE", 1);
            startActivityForResult(intent, 0);
        }
    }
}
