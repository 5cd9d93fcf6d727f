/*
 * Maps one category's BenefitData list onto rows of a single layout, choosing per position among a
 * benefit row, a not-yet-fetched placeholder row and an empty-list row. The view type comes from
 * the list contents. Binding first hides every optional view, then shows only what that type
 * needs. Clicks go to the fragment listener, which may be null.
 */
package com.lv.imanara.module.benefits;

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
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.module.benefits.BenefitsListFragment.OnListFragmentInteractionListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 特典一覧の行。特典の行のほか、未取得のダミー行（取得ボタン）と、空のときの行
 * （お店の特典ではお店を探してお気に入りに追加するボタン）を出す
 */
public class BenefitsListRecyclerViewAdapter extends RecyclerView.Adapter<BenefitsListRecyclerViewAdapter.ViewHolder> {

    /**
     * All three view types share one layout; the type only selects what onBindViewHolder fills in.
     */
    private static final int VIEW_TYPE_BENEFIT = 0;
    private static final int VIEW_TYPE_DUMMY = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    private final BenefitCategory mBenefitCategory;
    private ArrayList<BenefitData> mBenefitDataList;
    private final OnListFragmentInteractionListener mListener;
    /** 一覧が空のときに空の行を出すか */
    private final boolean mShowEmptyRow;

    public BenefitsListRecyclerViewAdapter(BenefitCategory benefitCategory, ArrayList<BenefitData> benefitDataList,
                                           OnListFragmentInteractionListener listener, boolean showEmptyRow) {
        mBenefitCategory = benefitCategory;
        mBenefitDataList = benefitDataList;
        mListener = listener;
        mShowEmptyRow = showEmptyRow;
    }

    /**
     * Only swaps the reference; rows change on screen after whoever holds this adapter calls a
     * notify method.
     */
    public void setBenefitDataList(ArrayList<BenefitData> benefitDataList) {
        mBenefitDataList = benefitDataList;
    }

    private boolean isEmpty() {
        // A null list counts as empty, so the code below touches the list only after this returns
        // false.
        return mBenefitDataList == null || mBenefitDataList.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return VIEW_TYPE_EMPTY;
        }
        // A row whose benefitId equals the category's dummy id is the placeholder for data not yet
        // fetched; any other id is a real benefit.
        return mBenefitCategory.getDummyId().equals(mBenefitDataList.get(position).benefitId) ? VIEW_TYPE_DUMMY : VIEW_TYPE_BENEFIT;
    }

    @Override
    public int getItemCount() {
        if (isEmpty()) {
            // With an empty list there is either one empty row at position 0 or no rows at all,
            // depending on the constructor flag.
            return mShowEmptyRow ? 1 : 0;
        }
        return mBenefitDataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_benefit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LiteralManager literal = LiteralManager.getInstance();
        // Holders are recycled across view types, so the click listener and optional views are
        // cleared before each bind. Otherwise a benefit row's listener or image could remain on a
        // reused placeholder row.
        holder.itemView.setOnClickListener(null);
        holder.image.setVisibility(View.GONE);
        holder.shopName.setVisibility(View.GONE);
        holder.button.setVisibility(View.GONE);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_EMPTY:
                holder.title.setText(literal.getStr(mBenefitCategory.isShopBenefit() ? "benefit_list_non_item_shop" : "benefit_list_non_item"));
                // Only shop benefit categories offer the shop search button; other categories show
                // just the empty message.
                if (mBenefitCategory.isShopBenefit()) {
                    holder.button.setVisibility(View.VISIBLE);
                    holder.button.setText(literal.getStr("benefit_search_shop_button"));
                    holder.button.setOnClickListener(v -> {
                        if (mListener != null) mListener.onSearchShopAndAddToFavoriteButtonClick();
                    });
                }
                break;
            case VIEW_TYPE_DUMMY:
                holder.title.setText(literal.getStr("benefit_not_fetched"));
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setText(literal.getStr("benefit_fetch_all_button"));
                // Asks the listener to refetch all categories, not only this page's category.
                holder.button.setOnClickListener(v -> {
                    if (mListener != null) mListener.onFetchAllButtonClick();
                });
                break;
            default:
                final BenefitData data = mBenefitDataList.get(position);
                holder.title.setText(data.benefitTitle);
                // Shop name and image appear only when present; absent ones stay hidden from the
                // reset above.
                if (!TextUtils.isEmpty(data.shopName)) {
                    holder.shopName.setVisibility(View.VISIBLE);
                    holder.shopName.setText(data.shopName);
                }
                if (!TextUtils.isEmpty(data.benefitImageUrl)) {
                    holder.image.setVisibility(View.VISIBLE);
                    Picasso.with(holder.itemView.getContext()).load(data.benefitImageUrl).into(holder.image);
                }
                // The captured data is this position's item as it was at bind time.
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) mListener.onSeeDetail(data);
                });
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView shopName;
        final TextView title;
        final Button button;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.benefit_image);
            shopName = view.findViewById(R.id.benefit_shop_name);
            title = view.findViewById(R.id.benefit_title);
            button = view.findViewById(R.id.benefit_button);
        }
    }
}
