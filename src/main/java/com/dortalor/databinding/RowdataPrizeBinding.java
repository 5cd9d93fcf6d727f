package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortalor.R;

/**
 * Typed view holder for the rowdata_prize layout; it has no bindable variables, only view references.
 */
public abstract class RowdataPrizeBinding extends ViewDataBinding {
  @NonNull
  public final Button prizeExchangeButton;

  @NonNull
  public final ImageView prizeImage;

  @NonNull
  public final TextView prizeName;

  @NonNull
  public final TextView prizePoint;

  @NonNull
  public final TextView prizeText;

  protected RowdataPrizeBinding(Object _bindingComponent, View _root, int _localFieldCount, Button prizeExchangeButton, ImageView prizeImage, TextView prizeName, TextView prizePoint, TextView prizeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.prizeExchangeButton = prizeExchangeButton;
    this.prizeImage = prizeImage;
    this.prizeName = prizeName;
    this.prizePoint = prizePoint;
    this.prizeText = prizeText;
  }

  @NonNull
  public static RowdataPrizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<RowdataPrizeBinding>inflateInternal(inflater, R.layout.rowdata_prize, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
