/*
 * Typed holder for the nearest shop list item: the check box, the shop name view and the bindable
 * shopData. The subclass's setShopData stores the shop and binds its name into the text view.
 * inflate builds an instance from the layout with the default binding component.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;
import com.lv.imanara.core.maapi.result.entity.Shop;

/**
 * Binding for R.layout.nearest_shop_item: one nearest shop offered as a favourite, with its check
 * box. Variable shopData (BR.shopData).
 */
public abstract class NearestShopItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox nearestShopCheck;

  @NonNull
  public final TextView nearestShopName;

  /**
   * Written only through setShopData and read by the subclass when a pass runs.
   */
  @Bindable
  protected Shop mShopData;

  protected NearestShopItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox nearestShopCheck, TextView nearestShopName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nearestShopCheck = nearestShopCheck;
    this.nearestShopName = nearestShopName;
  }

  /**
   * An implementation must store the shop and schedule a rebind for the name text to follow it.
   */
  public abstract void setShopData(@Nullable Shop shopData);

  @NonNull
  public static NearestShopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the row comes back unattached, but root still supplies its layout
    // params.
    return ViewDataBinding.<NearestShopItemBinding>inflateInternal(inflater, R.layout.nearest_shop_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
