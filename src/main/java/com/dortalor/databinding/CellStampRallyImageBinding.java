/*
 * Holds the image and its enclosing relative layout for the cell_stamp_rally_image layout, and
 * offers static factories that inflate that layout or bind to a view tree that is already
 * inflated. Overloads without a component use DataBindingUtil's default component and call the
 * deprecated ones, which pass the layout id to the library so it builds the matching concrete
 * binding.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

public abstract class CellStampRallyImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView stampRallyImage;

  @NonNull
  public final RelativeLayout stampRallyImageFrame;

  /**
   * The views are set once from the subclass's lookup and stay final for the binding's life.
   */
  protected CellStampRallyImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView stampRallyImage, RelativeLayout stampRallyImageFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stampRallyImage = stampRallyImage;
    this.stampRallyImageFrame = stampRallyImageFrame;
  }

  @NonNull
  public static CellStampRallyImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CellStampRallyImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only supplies layout parameters and the cell stays detached
    // until the caller adds it.
    return ViewDataBinding.<CellStampRallyImageBinding>inflateInternal(inflater, R.layout.cell_stamp_rally_image, root, attachToRoot, component);
  }

  @NonNull
  public static CellStampRallyImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CellStampRallyImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent at all, so the cell gets no parent layout params.
    return ViewDataBinding.<CellStampRallyImageBinding>inflateInternal(inflater, R.layout.cell_stamp_rally_image, null, false, component);
  }

  public static CellStampRallyImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CellStampRallyImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of cell_stamp_rally_image, or the library returns another binding
    // class and the cast throws ClassCastException.
    return (CellStampRallyImageBinding)bind(component, view, R.layout.cell_stamp_rally_image);
  }
}
