/*
 * Declares typed view handles for the custom_activity_handover layout and a bindable
 * HandoverViewModel slot, plus static factories that inflate or bind that layout. Each overload
 * without a component forwards to one that passes DataBindingUtil's default component. Inflating
 * ends in ViewDataBinding.inflateInternal, and binding ends in ViewDataBinding.bind, both with the
 * same layout id. The view fields are set once by the constructor from what a concrete subclass
 * supplies. The subclass in this document also stores the model in setModel and schedules a
 * rebind.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lv.imanara.custom.handover.HandoverViewModel;
import com.dortalor.R;

public abstract class CustomActivityHandoverBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final AppCompatButton buttonConfirm;

  @NonNull
  public final AppCompatButton buttonMain;

  @NonNull
  public final ConstraintLayout customProgress;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final TextInputLayout textInputPinCode;

  @NonNull
  public final TextInputEditText textInputPinCodeEdit;

  @NonNull
  public final TextInputLayout textInputUserId;

  @NonNull
  public final TextInputEditText textInputUserIdEdit;

  @NonNull
  public final Toolbar toolBar;

  /**
   * Read by getModel and by the subclass's bindings and inverse listeners. While it is null, the
   * bound text is null and edits are not written back.
   */
  @Bindable
  protected HandoverViewModel mModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks;
   * CustomActivityHandoverBindingImpl passes 3. The view arguments arrive already cast from the
   * mapped bindings array.
   */
  protected CustomActivityHandoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, AppCompatButton buttonConfirm, AppCompatButton buttonMain,
      ConstraintLayout customProgress, NestedScrollView nestedScroll,
      TextInputLayout textInputPinCode, TextInputEditText textInputPinCodeEdit,
      TextInputLayout textInputUserId, TextInputEditText textInputUserIdEdit, Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.buttonConfirm = buttonConfirm;
    this.buttonMain = buttonMain;
    this.customProgress = customProgress;
    this.nestedScroll = nestedScroll;
    this.textInputPinCode = textInputPinCode;
    this.textInputPinCodeEdit = textInputPinCodeEdit;
    this.textInputUserId = textInputUserId;
    this.textInputUserIdEdit = textInputUserIdEdit;
    this.toolBar = toolBar;
  }

  /**
   * The implementation in this document stores the model, marks it dirty and requests a rebind so
   * the text views pick up its values.
   */
  public abstract void setModel(@Nullable HandoverViewModel model);

  @Nullable
  public HandoverViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static CustomActivityHandoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows the LayoutInflater rule: when it is true, the inflated root is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomActivityHandoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomActivityHandoverBinding>inflateInternal(inflater, R.layout.custom_activity_handover, root, attachToRoot, component);
  }

  @NonNull
  public static CustomActivityHandoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomActivityHandoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the layout is inflated detached and its root
    // layout params are not applied.
    return ViewDataBinding.<CustomActivityHandoverBinding>inflateInternal(inflater, R.layout.custom_activity_handover, null, false, component);
  }

  public static CustomActivityHandoverBinding bind(@NonNull View view) {
    // Binds a view already inflated from custom_activity_handover, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomActivityHandoverBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding class to create for the view.
    return (CustomActivityHandoverBinding)bind(component, view, R.layout.custom_activity_handover);
  }
}
