/*
 * Binds each Shop in the ArrayAdapter to a favorite_shop_row view, reusing convertView when given,
 * and colors text and background from module settings on each bind.
 */
package com.lv.imanara.module.coupon.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.dortalor.R;

/**
 * お気に入り店舗一覧の行(店舗名と現在地からの距離)。
 */
public class FavoriteShopCouponAdapter extends ArrayAdapter<Shop> {

    public FavoriteShopCouponAdapter(FavoriteShopListActivity activity) {
        super(activity, R.layout.favorite_shop_row);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reused rows are rebound in full, since every field below is set on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.favorite_shop_row, parent, false);
        Shop shop = getItem(position);
        TextView name = view.findViewById(R.id.favorite_shop_name);
        TextView distance = view.findViewById(R.id.favorite_shop_distance);
        name.setText(shop.getShopName());
        name.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        // A negative distance shows blank; otherwise distanceText formats it, e.g. 850 gives
        // "850m" and 1234 gives "1.2km".
        distance.setText(shop.getDistance() < 0 ? "" : ShopCouponHtmlActivity.distanceText(shop.getDistance()));
        distance.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        return view;
    }
}
