/*
 * Holds typed references to the sixteen views of the stamp card content layout, for callers to
 * read and fill. The layout declares no variables. A subclass looks the views up and passes them
 * to the protected constructor, which stores each one once in a final field.
 */
package com.dortalor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View holder for R.layout.content_stamp_card, the body of the stamp card screen. It binds no
 * variables.
 */
public abstract class ContentStampCardBinding extends ViewDataBinding {
  /**
   * Like every view field here, it is final, set once by the constructor and marked non-null.
   */
  @NonNull
  public final LinearLayout loadingProgressLayout;

  @NonNull
  public final TextView noStampCardDescription;

  @NonNull
  public final LinearLayout noStampCardLayout;

  @NonNull
  public final TextView noStampCardTips;

  @NonNull
  public final LinearLayout prizesBaseLayout;

  @NonNull
  public final TextView prizesIndexText;

  @NonNull
  public final LinearLayout prizesLayout;

  @NonNull
  public final Button squareCheckInButton;

  @NonNull
  public final TextView stampCardCollectableTerm;

  @NonNull
  public final TextView stampCardCompletedCount;

  @NonNull
  public final LinearLayout stampCardExistsLayout;

  @NonNull
  public final TextView stampCardExpireDate;

  @NonNull
  public final TextView stampCardNotice;

  @NonNull
  public final TextView stampCardOverviewHeader;

  @NonNull
  public final TextView stampCardStampCount;

  @NonNull
  public final LinearLayout stampImagesTableLayout;

  /**
   * The views arrive in the alphabetical order of the field names, not in layout order. A subclass
   * must pass them in exactly this order. Many neighbouring parameters share a type, so a swapped
   * pair still compiles and only puts the wrong view in a field.
   */
  protected ContentStampCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout loadingProgressLayout,
      TextView noStampCardDescription,
      LinearLayout noStampCardLayout,
      TextView noStampCardTips,
      LinearLayout prizesBaseLayout,
      TextView prizesIndexText,
      LinearLayout prizesLayout,
      Button squareCheckInButton,
      TextView stampCardCollectableTerm,
      TextView stampCardCompletedCount,
      LinearLayout stampCardExistsLayout,
      TextView stampCardExpireDate,
      TextView stampCardNotice,
      TextView stampCardOverviewHeader,
      TextView stampCardStampCount,
      LinearLayout stampImagesTableLayout) {
    // _localFieldCount is the number of observable fields the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProgressLayout = loadingProgressLayout;
    this.noStampCardDescription = noStampCardDescription;
    this.noStampCardLayout = noStampCardLayout;
    this.noStampCardTips = noStampCardTips;
    this.prizesBaseLayout = prizesBaseLayout;
    this.prizesIndexText = prizesIndexText;
    this.prizesLayout = prizesLayout;
    this.squareCheckInButton = squareCheckInButton;
    this.stampCardCollectableTerm = stampCardCollectableTerm;
    this.stampCardCompletedCount = stampCardCompletedCount;
    this.stampCardExistsLayout = stampCardExistsLayout;
    this.stampCardExpireDate = stampCardExpireDate;
    this.stampCardNotice = stampCardNotice;
    this.stampCardOverviewHeader = stampCardOverviewHeader;
    this.stampCardStampCount = stampCardStampCount;
    this.stampImagesTableLayout = stampImagesTableLayout;
  }
}
