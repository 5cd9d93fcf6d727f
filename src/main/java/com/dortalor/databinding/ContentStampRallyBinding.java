/*
 * Holds typed references to the nineteen views of the stamp rally content layout. Among them are
 * two buttons and a FixedAspectRateFrameLayout around the image shown when there is no rally. The
 * layout declares no bindable variables. A subclass finds the views and passes them to the
 * protected constructor, which stores each one in a final field.
 */
package com.dortalor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lv.imanara.core.model.view.component.FixedAspectRateFrameLayout;

public abstract class ContentStampRallyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout loadingProgressLayout;

  @NonNull
  public final TextView noStampRallyDescription;

  @NonNull
  public final ImageView noStampRallyImage;

  /**
   * Typed as the core library's FixedAspectRateFrameLayout. A subclass's cast fails with
   * ClassCastException if the view at that slot is another type.
   */
  @NonNull
  public final FixedAspectRateFrameLayout noStampRallyImageFrame;

  @NonNull
  public final LinearLayout noStampRallyLayout;

  @NonNull
  public final TextView noStampRallyTips;

  @NonNull
  public final LinearLayout prizesBaseLayout;

  @NonNull
  public final TextView prizesIndexText;

  @NonNull
  public final LinearLayout prizesLayout;

  @NonNull
  public final Button squareCheckInButton;

  @NonNull
  public final Button stampExplainButton;

  @NonNull
  public final LinearLayout stampImagesTableLayout;

  @NonNull
  public final TextView stampRallyCollectableTerm;

  @NonNull
  public final TextView stampRallyCompletedCount;

  @NonNull
  public final LinearLayout stampRallyExistsLayout;

  @NonNull
  public final TextView stampRallyExpireDate;

  @NonNull
  public final TextView stampRallyNotice;

  @NonNull
  public final TextView stampRallyOverviewHeader;

  @NonNull
  public final TextView stampRallyRemainCheckpoints;

  /**
   * The parameters follow the alphabetical order of the field names, and a subclass must keep this
   * order. Many neighbours share a type, such as the nine TextViews, so a swapped pair still
   * compiles and only puts the wrong view in a field.
   */
  protected ContentStampRallyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout loadingProgressLayout, TextView noStampRallyDescription,
      ImageView noStampRallyImage, FixedAspectRateFrameLayout noStampRallyImageFrame,
      LinearLayout noStampRallyLayout, TextView noStampRallyTips, LinearLayout prizesBaseLayout,
      TextView prizesIndexText, LinearLayout prizesLayout, Button squareCheckInButton,
      Button stampExplainButton, LinearLayout stampImagesTableLayout,
      TextView stampRallyCollectableTerm, TextView stampRallyCompletedCount,
      LinearLayout stampRallyExistsLayout, TextView stampRallyExpireDate,
      TextView stampRallyNotice, TextView stampRallyOverviewHeader,
      TextView stampRallyRemainCheckpoints) {
    // _localFieldCount tells the base class how many observable fields the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProgressLayout = loadingProgressLayout;
    this.noStampRallyDescription = noStampRallyDescription;
    this.noStampRallyImage = noStampRallyImage;
    this.noStampRallyImageFrame = noStampRallyImageFrame;
    this.noStampRallyLayout = noStampRallyLayout;
    this.noStampRallyTips = noStampRallyTips;
    this.prizesBaseLayout = prizesBaseLayout;
    this.prizesIndexText = prizesIndexText;
    this.prizesLayout = prizesLayout;
    this.squareCheckInButton = squareCheckInButton;
    this.stampExplainButton = stampExplainButton;
    this.stampImagesTableLayout = stampImagesTableLayout;
    this.stampRallyCollectableTerm = stampRallyCollectableTerm;
    this.stampRallyCompletedCount = stampRallyCompletedCount;
    this.stampRallyExistsLayout = stampRallyExistsLayout;
    this.stampRallyExpireDate = stampRallyExpireDate;
    this.stampRallyNotice = stampRallyNotice;
    this.stampRallyOverviewHeader = stampRallyOverviewHeader;
    this.stampRallyRemainCheckpoints = stampRallyRemainCheckpoints;
  }
}
