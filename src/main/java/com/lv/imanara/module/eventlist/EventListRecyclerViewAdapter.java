/*
 * Binds calendar event items to rows of the event list. Each row shows the start as date-time or
 * as date only, the summary and the location. It loads the first attachment image with Picasso
 * when that attachment has a URL. The image, detail, add-to-calendar and location controls are
 * routed to the listener. The list can be swapped with setItems, and a null list counts as empty.
 */
package com.lv.imanara.module.eventlist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.googleapi.entity.Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * イベント一覧のアダプター。1行に開始日時・名前・場所と、画像・詳細・カレンダー追加・場所のボタン
 */
public class EventListRecyclerViewAdapter extends RecyclerView.Adapter<EventListRecyclerViewAdapter.ViewHolder> {

    /**
     * Callbacks for the four row actions; each receives the item bound to that row.
     */
    public interface OnEventListSelectedListener {
        void onImageClick(Item item);

        void onDetailButtonClick(Item item);

        void onAddCalendarButtonClick(Item item);

        void onLocationButtonClick(Item item);
    }

    private ArrayList<Item> mItems;
    private final OnEventListSelectedListener mListener;
    /**
     * Used as the Picasso context for image loads.
     */
    private final MAActivity mMAActivity;

    public EventListRecyclerViewAdapter(ArrayList<Item> items, OnEventListSelectedListener listener, MAActivity maActivity) {
        mItems = items;
        mListener = listener;
        mMAActivity = maActivity;
    }

    /**
     * Only replaces the reference. The caller must notify the adapter itself so that rows are
     * rebound.
     */
    public void setItems(ArrayList<Item> items) {
        mItems = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_event_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured by the click lambdas below, so each listener acts on this row's item.
        final Item item = mItems.get(position);
        holder.itemView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // Timed events show date and time, while all-day events (no dateTime) show the date only,
        // both in JST.
        holder.dateText.setText(item.start.dateTime != null
                ? MADateTimeUtil.convertToJSTPresentationDateTimeString(EventUtil.getStartDateTime(item))
                : MADateTimeUtil.convertToJSTPresentationDateString(EventUtil.getStartDateTime(item)));
        holder.dateText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        holder.summaryText.setText(item.summary);
        holder.summaryText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        holder.locationText.setText(item.location);
        // Hidden when the location is null or empty, so the row collapses instead of leaving a
        // blank line.
        holder.locationText.setVisibility(TextUtils.isEmpty(item.location) ? View.GONE : View.VISIBLE);

        // The image is shown only when a first attachment exists and has a non-empty URL;
        // otherwise the view is hidden. A failed load shows no_image.
        if (item.attachments != null && !item.attachments.isEmpty() && !TextUtils.isEmpty(item.attachments.get(0).fileUrl)) {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.with(mMAActivity).load(item.attachments.get(0).fileUrl).error(R.drawable.no_image).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // Listeners are set on every bind, because a recycled holder still carries the lambdas for
        // its previous item.
        holder.image.setOnClickListener(v -> mListener.onImageClick(item));
        holder.detailButton.setOnClickListener(v -> mListener.onDetailButtonClick(item));
        holder.addCalendarButton.setOnClickListener(v -> mListener.onAddCalendarButtonClick(item));
        // Uses the same empty test as locationText, so the button appears only when there is a
        // location to open.
        holder.locationButton.setVisibility(TextUtils.isEmpty(item.location) ? View.GONE : View.VISIBLE);
        holder.locationButton.setOnClickListener(v -> mListener.onLocationButtonClick(item));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked for a position.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView dateText;
        final TextView summaryText;
        final TextView locationText;
        final Button detailButton;
        final Button addCalendarButton;
        final Button locationButton;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.event_image);
            dateText = itemView.findViewById(R.id.date_text);
            summaryText = itemView.findViewById(R.id.summary_text);
            locationText = itemView.findViewById(R.id.location_text);
            detailButton = itemView.findViewById(R.id.detail_button);
            addCalendarButton = itemView.findViewById(R.id.add_calendar_button);
            locationButton = itemView.findViewById(R.id.location_button);
        }
    }
}
