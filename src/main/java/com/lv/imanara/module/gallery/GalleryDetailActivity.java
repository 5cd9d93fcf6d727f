/*
 * Shows a swipeable pager over the menu items passed as MENU_LIST, opening at the index in
 * EXTRA_KEY_MENU_POSITION. Each page is built on demand with the item's image (or no_image) and
 * its name. The toolbar title follows the selected item. Pages are plain views, so the adapter
 * adds them in instantiateItem, removes them in destroyItem, and matches them by identity.
 */
package com.lv.imanara.module.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 商品詳細画面。一覧 (MENU_LIST) の POSITION 番目を表示し、横に送ると一覧の前後の商品を表示する
 */
public class GalleryDetailActivity extends MAActivity {

    private static final String SCREEN_NAME = "商品詳細";

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.gallery_detail_activity);
        setToolbarTitleTextColor();
        addTabBar();
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        // Null when the extra is absent; getCount then reports zero pages.
        final ArrayList<AbstractMenuData> menuDataList = getIntent().getParcelableArrayListExtra("MENU_LIST");

        ViewPager pager = findViewById(R.id.gallery_pager);
        pager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return menuDataList == null ? 0 : menuDataList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // whole test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                AbstractMenuData data = menuDataList.get(position);
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.rowdata_gallery_detail, container, false);
                ImageView image = page.findViewById(R.id.detail_image);
                // A null or empty image URL shows the placeholder without a network request. A
                // failed load also falls back to no_image.
                if (TextUtils.isEmpty(data.getImage())) {
                    image.setImageResource(R.drawable.no_image);
                } else {
                    Picasso.with(GalleryDetailActivity.this).load(data.getImage()).error(R.drawable.no_image).into(image);
                }
                TextView name = page.findViewById(R.id.detail_name);
                name.setText(data.getMenuName());
                name.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                // The page was inflated unattached, and the pager requires instantiateItem to add
                // it to the container.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the same view instantiateItem returned, which is the object passed back
                // here.
                container.removeView((View) object);
            }
        });
        // Keeps the title in step while swiping; the title is set explicitly below for the
        // starting item.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                toolbar.setTitle(menuDataList.get(position).getMenuName());
            }
        });
        // Defaults to 0. An index at or beyond the list size leaves the pager on its first page
        // and the toolbar title unset.
        int position = getIntent().getIntExtra(GalleryListActivity.EXTRA_KEY_MENU_POSITION, 0);
        if (menuDataList != null && position < menuDataList.size()) {
            toolbar.setTitle(menuDataList.get(position).getMenuName());
            pager.setCurrentItem(position);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }
}
