/*
 * Binds a list of menu entries to rows that show a name and, optionally, a thumbnail loaded with
 * Picasso. The thumbnail column is shown on every row when at least one entry has an image, and
 * hidden on every row otherwise. This mode is recomputed whenever the list is set through the
 * constructor or setMenuDataList. Rows whose entry has a next layer pass taps to the listener
 * along with the entry and its bind-time position.
 */
package com.lv.imanara.module.gallery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryListRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * These are display modes held in menuType, not RecyclerView view types; every row inflates
     * the same layout.
     */
    private static final int LIST_WITH_THUMBNAIL = 0;
    private static final int LIST_WITHOUT_THUMBNAIL = 1;

    private ArrayList<AbstractMenuData> mMenuDataList;
    private final OnGalleryListSelectedListener mOnGalleryListSelectedListener;
    private int menuType;
    private final MAActivity mMAActivity;

    public GalleryListRecyclerViewAdapter(ArrayList<AbstractMenuData> menuDataList,
            OnGalleryListSelectedListener onGalleryListSelectedListener, MAActivity maActivity) {
        mMenuDataList = menuDataList;
        mOnGalleryListSelectedListener = onGalleryListSelectedListener;
        mMAActivity = maActivity;
        menuType = getMenuListType(mMenuDataList);
    }

    /**
     * Does not notify the RecyclerView, so callers must call notifyDataSetChanged after replacing
     * the list.
     */
    public void setMenuDataList(ArrayList<AbstractMenuData> menuDataList) {
        mMenuDataList = menuDataList;
        menuType = getMenuListType(mMenuDataList);
    }

    interface OnGalleryListSelectedListener {
        void onDetailButtonClick(AbstractMenuData menuData, int position);
    }

    /**
     * Stops at the first entry with a non-empty image. For example, [none, "a.jpg", none] gives
     * LIST_WITH_THUMBNAIL, while a null or empty list gives LIST_WITHOUT_THUMBNAIL.
     */
    private int getMenuListType(ArrayList<AbstractMenuData> menuDataList) {
        int result = LIST_WITHOUT_THUMBNAIL;
        if (menuDataList != null) {
            for (AbstractMenuData data : menuDataList) {
                if (!TextUtils.isEmpty(data.getImage())) {
                    result = LIST_WITH_THUMBNAIL;
                    break;
                }
            }
        }
        return result;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_menu_list_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Guards a bind on a null list; getItemCount already reports 0 in that case.
        if (null == mMenuDataList) {
            return;
        }

        final AbstractMenuData data = mMenuDataList.get(position);

        // ViewHolderのviewにデータを割り当てる
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.messageText.setTextColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        viewHolder.sumImage.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        viewHolder.border.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));

        viewHolder.listLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // 次の階層があればセット
        if (data.hasNextLayer()) {
            // The else branch clears the listener because recycled holders would otherwise keep a
            // previous row's tap handler. The position captured here is the one current at bind
            // time.
            viewHolder.listLayout.setOnClickListener(v -> {
                if (mOnGalleryListSelectedListener != null) {
                    mOnGalleryListSelectedListener.onDetailButtonClick(data, position);
                }
            });
        } else {
            viewHolder.listLayout.setOnClickListener(null);
        }
        viewHolder.messageText.setText(data.getMenuName());

        // In thumbnail mode, rows without an image still show the no_image placeholder so that
        // every row keeps the same layout.
        if (menuType == LIST_WITH_THUMBNAIL) {
            viewHolder.sumImage.setVisibility(View.VISIBLE);
            // サムネイルが存在しない場合は、no_img画像をセット
            if (TextUtils.isEmpty(data.getImage())) {
                Picasso.with(mMAActivity).load(R.drawable.no_image).into(viewHolder.sumImage);
            } else {
                // error() swaps in the placeholder when the image URL fails to load.
                Picasso.with(mMAActivity).load(data.getImage()).error(R.drawable.no_image)
                        .into(viewHolder.sumImage);
            }
        } else {
            viewHolder.sumImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (null == mMenuDataList) {
            return 0;
        }
        return mMenuDataList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        final TextView messageText;
        final ImageView sumImage;
        final LinearLayout listLayout;
        final View border;

        /**
         * Looks up each child view once per holder, so binding does not search the row again.
         */
        ViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.message_text);
            sumImage = itemView.findViewById(R.id.sum_img);
            listLayout = itemView.findViewById(R.id.list_layout);
            border = itemView.findViewById(R.id.border);
        }
    }
}
