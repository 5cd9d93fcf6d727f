/*
 * Supplies the My Coupon pager with one fragment per tab: position 0 is the shop coupon list and
 * position 1 the downloaded common coupon list. Tab titles come from LiteralManager. The page
 * count is read from module settings on every call. getItemPosition and destroyItem cause pages to
 * be rebuilt and their fragments removed rather than kept.
 */
package com.lv.imanara.module.coupon.shop;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.module.coupon.common.CommonCouponDownloadedListFragment;

public class MyCouponPagerAdapter extends FragmentStatePagerAdapter {

    static final int SECTION_LIMIT_COUPON_LIST =  0;
    static final int SECTION_DOWNLOADED =  1;

    public MyCouponPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case SECTION_LIMIT_COUPON_LIST:
                return ShopCouponDownloadedListFragment.newInstance();
            case SECTION_DOWNLOADED:
                return CommonCouponDownloadedListFragment.newInstance();
        }
        // Positions other than the two sections yield null.
        return null;
    }

    @Override
    public int getCount() {
        ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getCommonCouponList();
        // append_list_download_common_coupon設定が有効な場合はタブを1つにする
        if (moduleSettingData.getBoolean("append_list_download_common_coupon")) {
            // With this setting on, only position 0, the shop coupon list, is offered.
            return 1;
        }

        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LiteralManager literalManager = LiteralManager.getInstance();
        switch (position) {
            case SECTION_LIMIT_COUPON_LIST:
                return literalManager.getStr("my_coupon_tab_limit_coupon_title");
            case SECTION_DOWNLOADED:
                return literalManager.getStr("my_coupon_tab_common_coupon_title");
        }
        return null;
    }

    public void destroyAllItem(ViewPager vp) {
        // Runs up to getCount() - 2: with two pages only position 0 is destroyed, and with one
        // page the loop body never runs.
        for (int i = 0; i < getCount() - 1; i++) {
            try {
                Object fragment = instantiateItem(vp, i);
                if (fragment != null) {
                    destroyItem(vp , i, fragment);
                }
            } catch (Exception e) {
                // A failure is logged only when its message is non-empty, and the loop continues
                // with the next position.
                if (!TextUtils.isEmpty(e.getMessage()))  {
                    LogUtil.e("MyCouponPagerAdapter: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        // Any position from 0 through getCount() passes this check, so every page of this adapter
        // takes this path.
        if (position <= getCount()) {
            Fragment f = null;
            if (object instanceof Fragment) {
                f = (Fragment) object;
            }

            if (f != null) {
                FragmentManager manager = f.getFragmentManager();
                if (manager != null) {
                    // After the base class has handled the page, the fragment is also removed from
                    // its own manager in a separate commit.
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.remove((Fragment) object);
                    trans.commit();
                }
            }
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as changed, so notifyDataSetChanged makes the pager destroy and
        // recreate all of its fragments.
        return PagerAdapter.POSITION_NONE;
    }
}
