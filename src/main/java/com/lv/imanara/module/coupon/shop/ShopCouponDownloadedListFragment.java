/*
 * Lists downloaded shop coupons from User in a RecyclerView, showing a no-coupon message layout
 * instead when the list is empty. The inline adapter reads the fragment-owned mCoupons list, which
 * onResume refills on each resume. A row tap passes that row's Shop to the host, if the host
 * implements the listener interface.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ダウンロード済みの店舗クーポン(期間限定クーポン)の一覧。タップでホストに店舗を渡す。
 */
public class ShopCouponDownloadedListFragment extends Fragment {

    /**
     * Host activities implement this to receive taps; hosts that do not are simply not notified.
     */
    public interface CouponListFragmentInteractionListener {
        void onSeeDetail(Shop shop);
    }

    private CouponListFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private View mNoCouponLayout;
    /**
     * Shared by this fragment and its adapter. It is final, so the adapter keeps reading the same
     * list object across clears and refills.
     */
    private final List<Shop> mCoupons = new ArrayList<>();

    public static ShopCouponDownloadedListFragment newInstance() {
        return new ShopCouponDownloadedListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);
        // The list fills synchronously in onResume, so the layout's progress view is hidden from
        // the start.
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mNoCouponLayout = view.findViewById(R.id.no_coupon);
        TextView title = view.findViewById(R.id.no_coupon_title);
        title.setText(LiteralManager.getInstance().getStr("label_my_limit_coupon_list_non_item_tips"));
        title.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        TextView description = view.findViewById(R.id.no_coupon_description);
        description.setText(LiteralManager.getInstance().getStr("label_my_limit_coupon_list_non_item_description"));
        description.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty mCoupons, so no rows appear until the first onResume fills the
        // list.
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An anonymous subclass, because RecyclerView.ViewHolder is abstract. It adds no
                // fields, so views are looked up on each bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.shop_coupon_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Captured per bind, so a click reports the Shop at this position as of bind time.
                final Shop shop = mCoupons.get(position);
                TextView couponTitle = holder.itemView.findViewById(R.id.shop_coupon_title);
                TextView shopName = holder.itemView.findViewById(R.id.shop_coupon_shop_name);
                couponTitle.setText(shop.couponTitle);
                couponTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                shopName.setText(shop.getShopName());
                shopName.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
                holder.itemView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
                holder.itemView.setOnClickListener(v -> {
                    // The listener is read at click time, so a tap after onDetach does nothing.
                    if (mListener != null) {
                        mListener.onSeeDetail(shop);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mCoupons.size();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes to the downloaded coupons made elsewhere show on
        // return. requireContext is valid here because a resumed fragment is attached.
        mCoupons.clear();
        mCoupons.addAll(User.getInstance().getDLCoupons(requireContext()));
        mRecyclerView.getAdapter().notifyDataSetChanged();
        // Exactly one of the list and the no-coupon layout is visible.
        mRecyclerView.setVisibility(mCoupons.isEmpty() ? View.GONE : View.VISIBLE);
        mNoCouponLayout.setVisibility(mCoupons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement the listener leaves mListener null.
        if (context instanceof CouponListFragmentInteractionListener) {
            mListener = (CouponListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
