/*
 * Holds the drawer layout and navigation view of the activity_base_html layout and offers static
 * factories that either inflate that layout or attach to a view tree that is already inflated. The
 * overloads without a component argument pass DataBindingUtil's default component on to the
 * overloads that take one. Those hand the layout id to ViewDataBinding.inflateInternal or bind, so
 * the library creates the matching concrete subclass.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.dortalor.R;

public abstract class ActivityBaseHtmlBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  /**
   * Subclasses pass in the views they already located in the inflated tree; the fields are final,
   * so they are set once here and stay fixed for the binding's life.
   */
  protected ActivityBaseHtmlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, NavigationView navView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @NonNull
  public static ActivityBaseHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBaseHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBaseHtmlBinding>inflateInternal(inflater, R.layout.activity_base_html, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBaseHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBaseHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attaching, the inflated root gets no layout params from a parent, and
    // the caller must add it to a hierarchy itself.
    return ViewDataBinding.<ActivityBaseHtmlBinding>inflateInternal(inflater, R.layout.activity_base_html, null, false, component);
  }

  public static ActivityBaseHtmlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBaseHtmlBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of activity_base_html, because the layout id
    // decides which binding class the library returns.
    return (ActivityBaseHtmlBinding)bind(component, view, R.layout.activity_base_html);
  }
}
