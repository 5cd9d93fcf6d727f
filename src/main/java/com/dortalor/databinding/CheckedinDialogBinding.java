package com.dortalor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * View holder for R.layout.checkedin_dialog. The layout has no views with ids and no variables.
 */
public abstract class CheckedinDialogBinding extends ViewDataBinding {

  /**
   * _localFieldCount is the number of observable fields the binding tracks. The Impl passes 0.
   */
  protected CheckedinDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
