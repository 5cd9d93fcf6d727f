/*
 * Binds prize rows for the point prize list. Each row shows the name, text, cost and an optional
 * image loaded with Picasso, plus an exchange button that passes that row's prize to the
 * interaction listener. The list and the latest point summary are set from outside. Neither setter
 * notifies the adapter, so the caller has to refresh the rows after changing them.
 */
package com.lv.imanara.module.point;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.databinding.RowdataPrizeBinding;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.module.point.PointPrizeListFragment.PointPrizeListFragmentInteractionListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * ポイント景品一覧の行（rowdata_prize）。保有ポイントで足りる景品だけ交換ボタンを押せる
 */
public class PointPrizeListRecyclerViewAdapter extends RecyclerView.Adapter<PointPrizeListRecyclerViewAdapter.ViewHolder> {

    private ArrayList<PrizeData> mPointPrizeList;
    private final PointPrizeListFragmentInteractionListener mListener;
    private final MAActivity mActivity;
    /**
     * Null until a summary is set, which keeps every exchange button disabled.
     */
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;

    public PointPrizeListRecyclerViewAdapter(ArrayList<PrizeData> pointPrizeList, PointPrizeListFragmentInteractionListener listener, MAActivity activity) {
        mPointPrizeList = pointPrizeList;
        mListener = listener;
        mActivity = activity;
    }

    /**
     * Replaces the reference only; a null list makes the adapter report zero rows.
     */
    public void setPointPrizeList(ArrayList<PrizeData> pointPrizeList) {
        mPointPrizeList = pointPrizeList;
    }

    public void setPointSummary(MaBaasApiGetPointHistoryTotalResult pointSummary) {
        mPointSummary = pointSummary;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(RowdataPrizeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PrizeData prizeData = mPointPrizeList.get(position);
        final RowdataPrizeBinding binding = holder.binding;
        binding.prizeName.setText(prizeData.prizeName);
        binding.prizeText.setText(prizeData.prizeText);
        binding.prizePoint.setText(prizeData.prizePoint + mActivity.getStr("units_of_point"));
        // Visibility is set in both branches because a recycled row may still carry the previous
        // prize's state.
        if (TextUtils.isEmpty(prizeData.prizeImageUrl)) {
            binding.prizeImage.setVisibility(View.GONE);
        } else {
            binding.prizeImage.setVisibility(View.VISIBLE);
            Picasso.with(mActivity).load(prizeData.prizeImageUrl).into(binding.prizeImage);
        }
        binding.prizeExchangeButton.setText(mActivity.getStr("prize_exchange_button"));
        // Enabled only when the points cover the cost, e.g. 300 points allows a 300-point prize
        // but not a 301-point one.
        binding.prizeExchangeButton.setEnabled(mPointSummary != null && mPointSummary.totalPoint >= prizeData.prizePoint);
        binding.prizeExchangeButton.setOnClickListener(v -> {
            // With a null listener the button does nothing.
            if (mListener != null) {
                mListener.onExchangeButtonClick(prizeData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPointPrizeList == null ? 0 : mPointPrizeList.size();
    }

    /**
     * Static holder that keeps the row binding for reuse.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final RowdataPrizeBinding binding;

        ViewHolder(RowdataPrizeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
