/*
 * Exposes the views of the activity_stamp_rally layout as final, non-null fields and offers static
 * factories that inflate that layout or bind a tree that is already inflated. Along with plain
 * views it holds a ContentStampRallyBinding for the included content layout, and registers it as a
 * contained binding so the outer binding routes the child's rebinds. Overloads without a component
 * use DataBindingUtil's default component and call the deprecated overloads. Those give the layout
 * id to ViewDataBinding.inflateInternal or bind so the library builds the matching concrete
 * subclass.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortalor.R;

public abstract class ActivityStampRallyBinding extends ViewDataBinding {
  @NonNull
  public final AHBottomNavigation ahBottomNavigation;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout baseLinearStamprally;

  @NonNull
  public final ContentStampRallyBinding content;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final CoordinatorLayout stampRallyCoordinator;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * _localFieldCount tells the base class how many observed sources to track; the rally
   * implementation passes 1, for the included content binding.
   */
  protected ActivityStampRallyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AHBottomNavigation ahBottomNavigation, AppBarLayout appBar,
      LinearLayout baseLinearStamprally, ContentStampRallyBinding content,
      FloatingActionButton fab, ImageView headerImage, CoordinatorLayout stampRallyCoordinator,
      Toolbar toolBar, CollapsingToolbarLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ahBottomNavigation = ahBottomNavigation;
    this.appBar = appBar;
    this.baseLinearStamprally = baseLinearStamprally;
    this.content = content;
    // Runs after content is set, and links the child to this binding, so a rebind the child asks
    // for goes through this parent and is not scheduled separately.
    setContainedBinding(this.content);
    this.fab = fab;
    this.headerImage = headerImage;
    this.stampRallyCoordinator = stampRallyCoordinator;
    this.toolBar = toolBar;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public static ActivityStampRallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStampRallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is used only for the inflated root's layout parameters and
    // the views stay detached.
    return ViewDataBinding.<ActivityStampRallyBinding>inflateInternal(inflater, R.layout.activity_stamp_rally, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStampRallyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStampRallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root has no parent layout params and the caller has to
    // add it to a hierarchy.
    return ViewDataBinding.<ActivityStampRallyBinding>inflateInternal(inflater, R.layout.activity_stamp_rally, null, false, component);
  }

  public static ActivityStampRallyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStampRallyBinding bind(@NonNull View view, @Nullable Object component) {
    // Only valid for the root of activity_stamp_rally; a view from another layout binds to a
    // different class and the cast throws ClassCastException.
    return (ActivityStampRallyBinding)bind(component, view, R.layout.activity_stamp_rally);
  }
}
