/*
 * Shows a list of push notification history entries as cards in a RecyclerView and reports taps on
 * a row's detail button back to the owner. The activity, the list and the listener come in through
 * the constructor. onCreateViewHolder inflates one row layout and caches its views in ViewHolder,
 * and onBindViewHolder fills those views from the PushHistory at the given position, hiding each
 * part whose source field is empty. Whether a row gets a detail button is decided by
 * isShowDetailLabel, which matches the entry's trans value against direct-launch flags from
 * ModuleSettingManager. The list is held by reference and only read here, never changed.
 */
package com.lv.imanara.module.pushbox;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PushBoxRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Callback for the detail button; it receives the same PushHistory object that was bound to
     * the tapped row.
     */
    public interface OnPushHistorySelectedListener {
        void onPushHistorySelected(PushHistory pushHistory);
    }

    /**
     * Used only to read the default display's width when sizing the image frame.
     */
    private MAActivity mMAActivity;
    /**
     * May be null; getItemCount then reports 0 and onBindViewHolder returns at once.
     */
    private ArrayList<PushHistory> mPushHistoryList;
    /**
     * Optional: with a null listener the detail button does nothing on tap.
     */
    private final OnPushHistorySelectedListener mOnPushHistorySelectedListener;

    public PushBoxRecyclerViewAdapter(MAActivity maActivity, ArrayList<PushHistory> pushHistoryList, OnPushHistorySelectedListener pushHistoryListener) {
        mMAActivity = maActivity;
        mPushHistoryList = pushHistoryList;
        mOnPushHistorySelectedListener = pushHistoryListener;
    }

    /**
     * 一覧に表示する情報の設定
     * @param pushHistoryList : 表示するプッシュ履歴の一覧
     */
    public void setPushHistoryList(ArrayList<PushHistory> pushHistoryList) {
        // Only replaces the reference; no notify call is made here, so rows already on screen keep
        // their content until RecyclerView rebinds them.
        mPushHistoryList = pushHistoryList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_push_box_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // Matches getItemCount, which reports 0 for a null list.
        if(mPushHistoryList == null) {
            return;
        }

        // position : 表示している一覧の上から下に行くにつれてposition(int)が増えていく
        final PushHistory pushHistory = mPushHistoryList.get(position);
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
        // rowdata の color 設定
        viewHolder.mCardView.setCardBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        // rowdata の title(大タイトル) の設定
        if(TextUtils.isEmpty(pushHistory.pushTitle)) {
            // Rows are recycled, so every part is set to GONE or VISIBLE in both branches;
            // otherwise a row would keep the visibility left by the entry it showed before.
            viewHolder.mPushBoxPushTitle.setVisibility(View.GONE);
        } else {
            viewHolder.mPushBoxPushTitle.setText(pushHistory.pushTitle);
            viewHolder.mPushBoxPushTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            viewHolder.mPushBoxPushTitle.setVisibility(View.VISIBLE);
        }
        // rowdata の message(小タイトル) の設定
        if(TextUtils.isEmpty(pushHistory.message)) {
            viewHolder.mPushBoxTitle.setVisibility(View.GONE);
        } else {
            viewHolder.mPushBoxTitle.setVisibility(View.VISIBLE);
            viewHolder.mPushBoxTitle.setText(pushHistory.message);
            viewHolder.mPushBoxTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        }

        // rowdata の sendDate(日付) の設定
        if(TextUtils.isEmpty(pushHistory.sendDate)) {
            viewHolder.mReleaseDay.setVisibility(View.GONE);
        } else {
            viewHolder.mReleaseDay.setVisibility(View.VISIBLE);
            // sendDate is parsed by one MADateTimeUtil helper and reformatted for display by
            // another; the raw string is never shown.
            String sendDateString = MADateTimeUtil.convertToJSTPresentationDateString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(pushHistory.sendDate));
            viewHolder.mReleaseDay.setText(sendDateString);
            viewHolder.mReleaseDay.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        }

        // rowdata の image の設定
        if(TextUtils.isEmpty(pushHistory.imageUrl)) {
            viewHolder.mImageFrame.setVisibility(View.GONE);
            viewHolder.mPushImage.setVisibility(View.GONE);
        } else {
            // Width-to-height ratio of the image. 1.33 is used when the field is empty or not a
            // number, e.g. "abc" makes parseDouble throw and falls back to 1.33.
            double aspectRatio = 1.33;
            if (!TextUtils.isEmpty(pushHistory.imageAspectRatio)) {
                try {
                    aspectRatio = Double.parseDouble(pushHistory.imageAspectRatio);
                } catch (NumberFormatException e) {
                    aspectRatio = 1.33;
                }
            }
            // The frame's minimum height is the display width divided by the ratio, minus 64,
            // rounded: for a 1080 px wide display and ratio 1.33, 1080 / 1.33 = 812.03, minus 64
            // gives 748 px.
            Point size = new Point();
            mMAActivity.getWindowManager().getDefaultDisplay().getSize(size);

            // 画像の高さを調整
            viewHolder.mImageFrame.setMinimumHeight((int)Math.round(size.x / aspectRatio - 64));
            viewHolder.mImageFrame.setVisibility(View.VISIBLE);
            viewHolder.mPushImage.setVisibility(View.VISIBLE);
            // Clears the bitmap left from a recycled row so it does not show while Picasso loads
            // the new URL.
            viewHolder.mPushImage.setImageDrawable(null);

            // Picasso loads imageUrl asynchronously into the ImageView and shows no_image_benefit
            // if the load fails.
            Picasso.with(viewHolder.mPushImage.getContext()).
                    load(pushHistory.imageUrl).
                    error(R.drawable.no_image_benefit).
                    into(viewHolder.mPushImage);
        }

        // 詳細ボタン生成
        viewHolder.mBoundaryTop.setVisibility(View.GONE);
        // The top border stays hidden in both branches; only its colour is set here.
        viewHolder.mBoundaryTop.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        // The detail button area appears only when isShowDetailLabel accepts this entry's trans
        // value.
        if (isShowDetailLabel(pushHistory.trans)) {
            viewHolder.mDetailLabelArea.setVisibility(View.VISIBLE);
            viewHolder.mDetailButton.setText(LiteralManager.getInstance().getStr("pushbox_detail_label_text"));
            viewHolder.mDetailButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            // The lambda captures the PushHistory bound now; a later bind that shows the button
            // sets a new listener, so a tap reports the entry of that latest bind.
            viewHolder.mDetailButton.setOnClickListener(v -> {
                if (mOnPushHistorySelectedListener != null) {
                    mOnPushHistorySelectedListener.onPushHistorySelected(pushHistory);
                }
            });
        } else {
            viewHolder.mBoundaryTop.setVisibility(View.GONE);
            viewHolder.mDetailLabelArea.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(mPushHistoryList == null) return 0;
        return mPushHistoryList.size();
    }

    /**
     * trans が登録されているかを判断し、起動する機能の設定が有効になっているかを返す
     */
    private boolean isShowDetailLabel(String trans) {
        // Returns true when trans names a screen whose direct-launch flag is on, or when it starts
        // with "http"; a null value gives false.
        if (trans == null) {
            return false;
        }
        // Any value containing "pushbox" gets no button; this runs before the URL rule, so a link
        // containing "pushbox" also returns false.
        if (trans.contains("pushbox")) {
            return false;
        }
        // Each rule below pairs one flag with either an exact match (equals) or a substring match
        // (contains) on trans; the first rule that passes returns true.
        ModuleSettingData data = ModuleSettingManager.getInstance().getDirectLaunchSetting();
        if (data.getBoolean("enable_news") && trans.equals("news")) {
            return true;
        }
        // Substring rules also accept longer values: with enable_benefit_app on, "benefit_app_12"
        // passes.
        if (data.getBoolean("enable_benefit_app") && trans.contains("benefit_app")) {
            return true;
        }
        if (data.getBoolean("enable_benefit_store") && trans.contains("benefit_store")) {
            return true;
        }
        // benefit_individual is gated by enable_benefit_app, not by a flag of its own.
        if (data.getBoolean("enable_benefit_app") && trans.contains("benefit_individual")) {
            return true;
        }
        if (data.getBoolean("enable_common_coupon") && trans.contains("common_coupon")) {
            return true;
        }
        // All four coupon kinds share the enable_common_coupon flag.
        if (data.getBoolean("enable_common_coupon") && trans.contains("individual_coupon")) {
            return true;
        }
        if (data.getBoolean("enable_common_coupon") && trans.contains("common_active_coupon")) {
            return true;
        }
        if (data.getBoolean("enable_common_coupon") && trans.contains("individual_active_coupon")) {
            return true;
        }
        if (data.getBoolean("enable_scratch") && trans.equals("scratch")) {
            return true;
        }
        if (data.getBoolean("enable_eventlist") && trans.equals("eventlist")) {
            return true;
        }
        if (data.getBoolean("enable_calendar") && trans.equals("calendar")) {
            return true;
        }
        if (data.getBoolean("enable_shop_search") && trans.equals("shop_search")) {
            return true;
        }
        if (data.getBoolean("enable_shop_list") && trans.equals("shop_list")) {
            return true;
        }
        if (data.getBoolean("enable_shop_favorite") && trans.equals("shop_favorite")) {
            return true;
        }
        if (data.getBoolean("enable_gallery") && trans.equals("gallery")) {
            return true;
        }
        if (data.getBoolean("enable_member_attribute") && trans.equals("memberattribute")) {
            return true;
        }
        if (data.getBoolean("enable_membership_card") && trans.equals("membershipcard")) {
            return true;
        }
        if (data.getBoolean("enable_multipurpose1") && trans.equals("multipurpose1")) {
            return true;
        }
        if (data.getBoolean("enable_multipurpose2") && trans.equals("multipurpose2")) {
            return true;
        }
        if (data.getBoolean("enable_multipurpose3") && trans.equals("multipurpose3")) {
            return true;
        }
        if (data.getBoolean("enable_multipurpose4") && trans.equals("multipurpose4")) {
            return true;
        }
        if (data.getBoolean("enable_multipurpose5") && trans.equals("multipurpose5")) {
            return true;
        }
        if (data.getBoolean("enable_shop_detail") && trans.contains("shop_detail")) {
            return true;
        }
        // "stamp_rally" is left to the stamprally check below.
        if (data.getBoolean("enable_stampcard") && trans.contains("stamp") && !trans.contains("stamp_rally")) {
            return true;
        }
        // "stamp_rally_3" skips the stampcard rule and passes here only if enable_stamprally is
        // on, even when enable_stampcard is on.
        if (data.getBoolean("enable_stamprally") && trans.contains("stamp_rally")) {
            return true;
        }
        if (data.getBoolean("enable_checkin") && trans.equals("check_in")) {
            return true;
        }
        if (data.getBoolean("enable_pointcard") && trans.equals("pointcard")) {
            return true;
        }
        if (data.getBoolean("enable_recipt_ocr") && trans.equals("receipt_ocr")) {
            return true;
        }

        // Fallback when no flag rule matched: any value starting with "http", which includes
        // "https", gets the button regardless of flags.
        return trans.startsWith("http");
    }

    /**
     * Caches the row's views, looked up once per inflated row so that binding does not repeat
     * findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        final TextView   mPushBoxTitle;	// 小タイトル
        /**
         * Shows pushTitle, while mPushBoxTitle above shows message.
         */
        TextView   mPushBoxPushTitle;
        final TextView   mReleaseDay;	// 日付
        final View       mBoundaryTop;
        final LinearLayout mDetailLabelArea;
        final Button     mDetailButton;
        final CardView   mCardView;
        ImageView        mPushImage;
        /**
         * Wraps mPushImage; its minimum height is set from the aspect ratio whenever an image URL
         * is present.
         */
        FrameLayout mImageFrame;    // 画像


        ViewHolder(View itemView) {
            super(itemView);

            mPushBoxTitle = itemView.findViewById(R.id.push_box_title);
            mReleaseDay = itemView.findViewById(R.id.release_day);
            mBoundaryTop = itemView.findViewById(R.id.push_box_boundary_top);
            mDetailLabelArea = itemView.findViewById(R.id.detail_label_area);
            mDetailButton = itemView.findViewById(R.id.detail_button);
            mCardView = itemView.findViewById(R.id.push_box_item_card);
            mPushBoxPushTitle = itemView.findViewById(R.id.push_box_push_title);
            mPushImage = itemView.findViewById(R.id.push_image);
            mImageFrame = itemView.findViewById(R.id.image_frame);
        }

    }
}
