/*
 * Holds typed handles to the views of the custom_activity_handover_confirm layout, including a
 * bottom navigation bar and two buttons, and offers static factories to inflate or bind that
 * layout. Unlike CustomActivityHandoverBinding, it declares no bindable variable and exposes views
 * only. Overloads without a component pass DataBindingUtil's default component. They end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id. The fields are
 * fixed once by the constructor from what a subclass supplies.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.appbar.AppBarLayout;
import com.dortalor.R;

public abstract class CustomActivityHandoverConfirmBinding extends ViewDataBinding {
  @NonNull
  public final AHBottomNavigation ahBottomNavigation;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final AppCompatButton buttonAssistance;

  @NonNull
  public final AppCompatButton buttonMain;

  @NonNull
  public final ConstraintLayout customProgress;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final Toolbar toolBar;

  /**
   * A concrete subclass passes the seven views after mapping the layout. _localFieldCount tells
   * the base class how many observable fields that subclass tracks.
   */
  protected CustomActivityHandoverConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AHBottomNavigation ahBottomNavigation, AppBarLayout appbar,
      AppCompatButton buttonAssistance, AppCompatButton buttonMain,
      ConstraintLayout customProgress, NestedScrollView nestedScroll, Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ahBottomNavigation = ahBottomNavigation;
    this.appbar = appbar;
    this.buttonAssistance = buttonAssistance;
    this.buttonMain = buttonMain;
    this.customProgress = customProgress;
    this.nestedScroll = nestedScroll;
    this.toolBar = toolBar;
  }

  @NonNull
  public static CustomActivityHandoverConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params, and the caller must add the
    // returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomActivityHandoverConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomActivityHandoverConfirmBinding>inflateInternal(inflater, R.layout.custom_activity_handover_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static CustomActivityHandoverConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomActivityHandoverConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout params from the XML are not applied.
    return ViewDataBinding.<CustomActivityHandoverConfirmBinding>inflateInternal(inflater, R.layout.custom_activity_handover_confirm, null, false, component);
  }

  public static CustomActivityHandoverConfirmBinding bind(@NonNull View view) {
    // Binds a view already inflated from custom_activity_handover_confirm, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomActivityHandoverConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the base class which binding class to create for the view.
    return (CustomActivityHandoverConfirmBinding)bind(component, view, R.layout.custom_activity_handover_confirm);
  }
}
