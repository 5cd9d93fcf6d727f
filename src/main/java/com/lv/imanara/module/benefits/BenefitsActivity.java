/*
 * Shows benefits as a tabbed pager with one list page per BenefitCategory, where the page index
 * and the category ordinal are the same number throughout. The pager adapter builds its pages from
 * BenefitCategory.values(), and the launching command picks the first page. The list fragments
 * call back into this activity to show a detail dialog, to open the favorite shop search, or to
 * refetch every category.
 */
package com.lv.imanara.module.benefits;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortalor.R;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;

/**
 * 特典一覧画面。BenefitCategory ごとに1ページ（BenefitsListFragment）をタブで切り替える
 */
public class BenefitsActivity extends MAActivity implements BenefitsListFragment.OnListFragmentInteractionListener {

    /** 起動したコマンド（benefit_app / benefit_store / benefit_individual）。最初に開くページを決める */
    public static final String PARAM_COMMAND = "PARAM_COMMAND";

    /**
     * Kept as a field so the refetch callback can read and restore the selected page after a new
     * adapter is swapped in.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_benefits);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_benefits"));
        setSupportActionBar(toolbar);
        setToolbarTitleTextColor();
        addTabBar();

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(new SectionsPagerAdapter());
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mViewPager);
        // Only on first creation, so a recreated activity keeps the page the ViewPager restored
        // instead of jumping back to the command's page.
        if (savedInstanceState == null) {
            mViewPager.setCurrentItem(BenefitCategory.fromCommand(getIntent().getStringExtra(PARAM_COMMAND)).ordinal());
        }
    }

    @Override
    protected void onResume() {
        // 特典一覧を見たので新着バッジを消す (タブのバッジを描く super.onResume() の前に)
        PreferencesManager.setNewlyBenefitsFlag(false);
        super.onResume();
    }

    @Override
    public void onSeeDetail(BenefitData data) {
        // The message is the shop name and the benefit text on two lines when a shop name exists,
        // otherwise the benefit text alone.
        new AlertDialog.Builder(this)
            .setTitle(data.benefitTitle)
            .setMessage(TextUtils.isEmpty(data.shopName) ? data.benefitText : data.shopName + "\n" + data.benefitText)
            .setNeutralButton(getStr("button_close"), (dialog, which) -> dialog.dismiss())
            .show();
    }

    @Override
    public void onSearchShopAndAddToFavoriteButtonClick() {
        CoreUtil.CallFunction("transFavoriteShopList", null, this);
    }

    /**
     * 全カテゴリを取得し直し、終わったら全ページを作り直す
     */
    @Override
    public void onFetchAllButtonClick() {
        // The fetch result is ignored. Setting a fresh adapter makes the pager drop its old
        // fragments and build new pages, and the saved index puts the user back on the same tab,
        // e.g. index 2 stays 2.
        BenefitRepositoryImpl.getInstance(this).fetchAll(result -> {
            int current = mViewPager.getCurrentItem();
            mViewPager.setAdapter(new SectionsPagerAdapter());
            mViewPager.setCurrentItem(current);
        }, this);
    }

    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        SectionsPagerAdapter() {
            // Only the visible page reaches the resumed state; neighbour pages kept alive by the
            // pager stay merely started.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return BenefitsListFragment.newInstance(position, BenefitCategory.values()[position]);
        }

        @Override
        public int getCount() {
            return BenefitCategory.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return BenefitCategory.values()[position].getName();
        }
    }
}
