/*
 * Typed holder for the add-favourite prompt: the message text, the shop list, and the cancel and
 * add buttons, with no variables. inflate builds it without a parent, so the caller places the
 * root view wherever it is shown.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;

/**
 * Binding for R.layout.recycler_induction_add_favorite: the dialog that offers the nearest shops as
 * favourites. No variables.
 */
public abstract class RecyclerInductionAddFavoriteBinding extends ViewDataBinding {
  @NonNull
  public final Button inductionAddButton;

  @NonNull
  public final Button inductionCancelButton;

  @NonNull
  public final TextView inductionMessage;

  @NonNull
  public final RecyclerView inductionShopList;

  /**
   * The parameters follow alphabetical field order. The two buttons share a type, so swapping them
   * compiles but exchanges the views.
   */
  protected RecyclerInductionAddFavoriteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button inductionAddButton, Button inductionCancelButton,
      TextView inductionMessage, RecyclerView inductionShopList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inductionAddButton = inductionAddButton;
    this.inductionCancelButton = inductionCancelButton;
    this.inductionMessage = inductionMessage;
    this.inductionShopList = inductionShopList;
  }

  @NonNull
  public static RecyclerInductionAddFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root's layout params are not resolved against
    // any parent here.
    return ViewDataBinding.<RecyclerInductionAddFavoriteBinding>inflateInternal(inflater, R.layout.recycler_induction_add_favorite, null, false, DataBindingUtil.getDefaultComponent());
  }
}
