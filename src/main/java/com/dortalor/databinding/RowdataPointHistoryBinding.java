/*
 * Typed holder for one point history row, with its date, point and title text views. Callers fill
 * these views directly because the layout has no variables. inflate creates a row, with an
 * optional parent.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.widget.TextView;

import com.dortalor.R;

/**
 * Typed view holder for the rowdata_point_history layout; it has no bindable variables, only view references.
 */
public abstract class RowdataPointHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView pointHistoryDate;

  @NonNull
  public final TextView pointHistoryPoint;

  @NonNull
  public final TextView pointHistoryTitle;

  /**
   * The views are passed in alphabetical field order: date, point, title.
   */
  protected RowdataPointHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView pointHistoryDate, TextView pointHistoryPoint, TextView pointHistoryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pointHistoryDate = pointHistoryDate;
    this.pointHistoryPoint = pointHistoryPoint;
    this.pointHistoryTitle = pointHistoryTitle;
  }

  @NonNull
  public static RowdataPointHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the row is added to root; with false, root only supplies the row's
    // layout params.
    return ViewDataBinding.<RowdataPointHistoryBinding>inflateInternal(inflater, R.layout.rowdata_point_history, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
