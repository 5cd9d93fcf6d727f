/*
 * Turns a list of InfoData into rows showing the created time and title, colored from
 * ModuleSettingManager settings. The adapter keeps the list reference it is given, in the
 * constructor or in setInfoDataList, without copying it. The caller must call notifyDataSetChanged
 * after replacing the list. A tap on a row passes that row's InfoData to the listener, which
 * NewsActivity uses to open the detail screen.
 */
package com.lv.imanara.module.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.InfoData;
import com.dortalor.R;

import java.util.ArrayList;

/**
 * 「お知らせ」画面リストビュー用のアダプタークラス
 */
public class NewsListRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case row taps do nothing.
     */
    private final OnNewsListSelectedListener mOnNewsListSelectedListener;

    /**
     * Null means zero rows, for example before NewsActivity receives an API result.
     */
    private ArrayList<InfoData> mInfoDataList = null;

    public NewsListRecyclerViewAdapter(ArrayList<InfoData> infoList, OnNewsListSelectedListener listener) {
        mInfoDataList = infoList;
        mOnNewsListSelectedListener = listener;
    }

    //アプリインフォデータを設定する
    public void setInfoDataList(ArrayList<InfoData> infoList) {
        // Only swaps the reference; NewsActivity calls notifyDataSetChanged right after.
        mInfoDataList = infoList;
    }

    //リストアイテム生成
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rowdata_appinfo_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if (mInfoDataList != null) {

            //Itemの作成
            final InfoData data = mInfoDataList.get(position);
            ViewHolder holder = (ViewHolder)viewHolder;

            //アイテムレイアウト
            holder.layout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            // The listener is set again on every bind, so a recycled row always reports the item
            // it currently shows.
            holder.layout.setOnClickListener(v -> {
                if (mOnNewsListSelectedListener != null) {
                    mOnNewsListSelectedListener.onDetailButtonClick(data);
                }
            });

            //下位罫線
            holder.border.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));

            //投稿日時
            holder.createdText.setText(data.getCreated());
            holder.createdText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

            //アプリインフォタイトル
            holder.titleText.setText(data.getTitle());
            holder.titleText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is requested until a list is set.
        if (mInfoDataList == null) {
            return 0;
        } else {
            return mInfoDataList.size();
        }
    }

    //リストクリック時の処理（画面遷移）
    interface OnNewsListSelectedListener {
        /**
         * Receives the InfoData of the tapped row.
         */
        void onDetailButtonClick(InfoData data);
    }

    //リスト各Itemのレイアウト設定
    private class ViewHolder extends RecyclerView.ViewHolder{
        final LinearLayout layout;
        final TextView createdText;
        final TextView titleText;
        final View border;

        /**
         * Looks up the child views once per inflated row, so each bind only sets text, colors and
         * the listener.
         */
        ViewHolder(View itemView) {
            super(itemView);

            //アイテムレイアウト
            layout = itemView.findViewById(R.id.appinfo_layout);
            //投稿日時
            createdText = itemView.findViewById(R.id.created_text);
            //アプリインフォタイトル
            titleText = itemView.findViewById(R.id.title_text);
            //下位罫線
            border = itemView.findViewById(R.id.border);
        }
    }
}
