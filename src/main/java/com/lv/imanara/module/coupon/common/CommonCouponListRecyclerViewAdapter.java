/*
 * Shows coupons as cards in a RecyclerView. onCreateViewHolder inflates the card layout, and
 * ViewHolder looks up its child views once. onBindViewHolder then fills each card through
 * CommonCouponUtils helpers and Picasso: the image, the inactive image, the title, the close date,
 * the download count and the icon. The list can be swapped with setCouponList. A tap on a card
 * goes to the interaction listener.
 */
package com.lv.imanara.module.coupon.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.custom.time.ServerTimeClient;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommonCouponListRecyclerViewAdapter extends RecyclerView.Adapter{

    /**
     * May be null; the click handler checks it before each call.
     */
    private final CouponListRecyclerViewAdapterInteractionListener mCouponListRecyclerViewAdapterInteractionListener;

    /**
     * Used as the Picasso context, for the CommonCouponUtils image helper and for the server-time
     * request made on each bind.
     */
    private final MAActivity mMAActivity;

    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private ArrayList<CommonCoupon> mCommonCouponList;

    public CommonCouponListRecyclerViewAdapter(ArrayList<CommonCoupon> items, CouponListRecyclerViewAdapterInteractionListener listener, MAActivity maActivity){
        mCommonCouponList = items;
        mCouponListRecyclerViewAdapterInteractionListener = listener;
        mMAActivity = maActivity;
    }

    /**
     * Only the field is reassigned; the RecyclerView redraws from the new list only after the
     * caller sends a notify call.
     */
    public void setCouponList(ArrayList<CommonCoupon> commonCouponList) {
        this.mCommonCouponList = commonCouponList;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_coupon_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (mCommonCouponList == null) {
            LogUtil.d("◆mCommonCouponList null");
        }
        final CommonCoupon commonCoupon = mCommonCouponList.get(position);

        ViewHolder viewHolder = (ViewHolder) holder;

        // Shown at the start of each bind and hidden again at the end of this method;
        // initCommonCouponImage also receives it.
        viewHolder.mProgressBar.setVisibility(View.VISIBLE);

        // A bound view is recycled, so each bind replaces the listener from its earlier bind.
        viewHolder.itemView.setOnClickListener(v -> {
            if (null != mCouponListRecyclerViewAdapterInteractionListener) {
                mCouponListRecyclerViewAdapterInteractionListener.onSeeDetailCommonCoupon(mCommonCouponList.get(position));
            }
        });

        // The background is set on every bind so that a recycled card never keeps an earlier look.
        viewHolder.mCellBaseLinearLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        //画像
        viewHolder.mCommonCouponImage.setTag(commonCoupon.commonCouponImageUrl);
        // The cover frame is looked up from itemView on each bind, because the holder does not
        // cache it.
        CommonCouponUtils.initCommonCouponImage(mMAActivity, viewHolder.mCommonCouponImage, viewHolder.itemView.findViewById(R.id.grid_item_cover_frame), viewHolder.mProgressBar, commonCoupon);

        // Exactly one of the two image views is visible: the normal image for an active coupon,
        // the inactive image otherwise.
        if (commonCoupon.isActiveAsBoolean()) {
            viewHolder.mCommonCouponImage.setVisibility(View.VISIBLE);
            viewHolder.mCommonCouponInactiveImage.setVisibility(View.GONE);
        } else {        //非アクティブ化時の処理
            viewHolder.mCommonCouponImage.setVisibility(View.GONE);
            viewHolder.mCommonCouponInactiveImage.setVisibility(View.VISIBLE);

            // With no inactive image URL, the bundled inactive drawable is loaded directly.
            // Otherwise the URL is loaded, with the same drawable as the fallback on error.
            if (TextUtils.isEmpty(commonCoupon.inactiveImage)) {
                Picasso.with(mMAActivity).load(R.drawable.inactive_image).into(viewHolder.mCommonCouponInactiveImage);
            } else {
                Picasso.with(mMAActivity).load(commonCoupon.inactiveImage).error(R.drawable.inactive_image).into(viewHolder.mCommonCouponInactiveImage);
            }
        }

        //タイトル
        CommonCouponUtils.initCommonCouponTitle(CommonCouponUtils.VIEW_TYPE_CELL, viewHolder.mCommonCouponTitle, commonCoupon);

        //有効期限
        CommonCouponUtils.initCommonCouponCloseDate(viewHolder.mCloseDate, commonCoupon);

        //DL数
        ServerTimeClient serverTimeClient = new ServerTimeClient();
        // The download count depends on server time and is filled in from the callback, which can
        // arrive after later binds of this recycled cell; it then leaves the cell alone.
        viewHolder.mDownloadCount.setTag(commonCoupon);
        // A new client is made per bind, and the count is computed from the time the callback
        // delivers.
        serverTimeClient.checkServerTime(mMAActivity, time -> {
            // This compares references, so only the exact coupon object last tagged on this view
            // passes.
            if (viewHolder.mDownloadCount.getTag() == commonCoupon) {
                CommonCouponUtils.initCommonCouponDownloadCount(viewHolder.mDownloadCount, commonCoupon, time);
            }
        });
        //使用済みアイコン表示
        CommonCouponUtils.initCommonCouponIndividualIcon(viewHolder.mCommonCouponIndividualIcon, commonCoupon);

        // Hidden once the synchronous steps are done; the download count may still be filled later
        // by the callback.
        viewHolder.mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty RecyclerView instead of failing.
        if (mCommonCouponList == null) {
            return 0;
        }

        return mCommonCouponList.size();
    }

    /**
     * Implemented by the host screen, which receives the coupon whose card was tapped.
     */
    public interface CouponListRecyclerViewAdapterInteractionListener {
        void onSeeDetailCommonCoupon(CommonCoupon commonCoupon);
    }

    /**
     * Looks up every child view once when the holder is created, so binds reuse the references on
     * recycled cards.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        final ImageView mCommonCouponImage;     //クーポン画像
        final ImageView mCommonCouponInactiveImage;     //クーポン非アクティブ時の画像
        final TextView mCommonCouponTitle;
        final ImageView mCommonCouponIndividualIcon;
        final TextView mDownloadCount;
        final TextView mCloseDate;
        final ProgressBar mProgressBar;
        final LinearLayout mCellBaseLinearLayout;

        ViewHolder(View view) {
            super(view);
            mCommonCouponImage = view.findViewById(R.id.common_coupon_images);
            mCommonCouponInactiveImage = view.findViewById(R.id.common_coupon_inactive_images);
            mCommonCouponTitle = view.findViewById(R.id.common_coupon_title);
            mCommonCouponIndividualIcon = view.findViewById(R.id.common_coupon_individual_icon);
            mDownloadCount = view.findViewById(R.id.download_count);
            mCloseDate = view.findViewById(R.id.close_date);
            mProgressBar = view.findViewById(R.id.image_load_progress);
            mCellBaseLinearLayout = view.findViewById(R.id.cell_base_linearlayout);
        }

    }
}
