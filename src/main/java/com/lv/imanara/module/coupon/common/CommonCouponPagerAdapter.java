/*
 * Gives a ViewPager one fragment page per coupon category. The category whose id equals
 * CommonCouponRepository.DOWNLOAD_CATEGORY_ID gets the downloaded-coupons fragment. Every other
 * category gets a list fragment built from its position, the category and the connected flag.
 * getItemPosition returns POSITION_NONE, so after a notify every page is rebuilt from the current
 * category list. destroyAllItem and destroyItem also remove the page fragments from their
 * FragmentManager.
 */
package com.lv.imanara.module.coupon.common;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class CommonCouponPagerAdapter extends FragmentStatePagerAdapter {

    private List<CommonCouponCategory> mCommonCouponCategoryList;
    /**
     * Passed into each new list fragment in getItem; changing it affects only fragments created
     * afterwards.
     */
    private boolean connected = false;

    public CommonCouponPagerAdapter(FragmentManager fm, List<CommonCouponCategory> commonCouponCategoryList) {
        super(fm);

        mCommonCouponCategoryList = commonCouponCategoryList;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Only the field is reassigned; pages change after the caller notifies the adapter, which then
     * recreates them through POSITION_NONE.
     */
    public void setCommonCouponCategoryList(List<CommonCouponCategory> commonCouponCategoryList) {
        mCommonCouponCategoryList = commonCouponCategoryList;
    }

    @Override
    public Fragment getItem(int position) {
        CommonCouponCategory commonCouponCategory = mCommonCouponCategoryList.get(position);

        if (CommonCouponRepository.DOWNLOAD_CATEGORY_ID.equals(commonCouponCategory.getId()))
            return CommonCouponDownloadedListFragment.newInstance();

        return CommonCouponListFragment.newInstance(position, commonCouponCategory, connected);
    }

    @Override
    public int getCount() {
        return mCommonCouponCategoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null entry in the category list gets the title "-".
        CommonCouponCategory commonCouponCategory = mCommonCouponCategoryList.get(position);

        if (commonCouponCategory != null)
            return commonCouponCategory.getName();

        return "-";
    }

    /**
     * Visits every position except the last. instantiateItem returns the page fragment for that
     * position, and that page is then destroyed. An exception at one position is printed, and the
     * loop moves on.
     */
    public void destroyAllItem(ViewPager container) {
        //最後の要素は対象外
        for (int i = 0; i < (getCount() - 1); i++) {

            try {
                Object item = this.instantiateItem(container, i);
                if (item != null) {
                    this.destroyItem(container, i, item);
                }
            }catch(Exception e ) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the superclass bookkeeping, the fragment is also removed through its own
        // FragmentManager in a separate committed transaction.
        super.destroyItem(container, position, object);

        if (position <= getCount()) {
            FragmentManager manager = null;
            if (object instanceof Fragment) {
                manager = ((Fragment) object).getFragmentManager();
            }

            if ( manager != null ) {
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every existing page is treated as gone on each notify, so the fragments are recreated
        // with fresh arguments.
        return POSITION_NONE;
    }
}
