/*
 * Maps layout resource ids to the binding classes Android data binding generates for them.
 * INTERNAL_LAYOUT_ID_LOOKUP turns each R.layout id into a small internal number. getDataBinder
 * switches on that number, checks the root view's tag against the expected "layout/<name>_0"
 * string and constructs the matching binding. getLayoutId goes the other way, from a tag string to
 * the R.layout id through InnerLayoutIdLookup, and convertBrIdToString turns BR variable ids back
 * into names through InnerBrLookup. collectDependencies adds the base adapters mapper, so its
 * bindings are resolved alongside these.
 */
package com.dortalor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortalor.databinding.ActivityBaseHtmlBindingImpl;
import com.dortalor.databinding.ActivityStampCardBindingImpl;
import com.dortalor.databinding.ActivityStampRallyBindingImpl;
import com.dortalor.databinding.CellStampRallyImageBindingImpl;
import com.dortalor.databinding.CheckedinDialogBindingImpl;
import com.dortalor.databinding.ContentStampCardBindingImpl;
import com.dortalor.databinding.ContentStampRallyBindingImpl;
import com.dortalor.databinding.CustomActivityHandoverBindingImpl;
import com.dortalor.databinding.CustomActivityHandoverConfirmBindingImpl;
import com.dortalor.databinding.NearestShopItemBindingImpl;
import com.dortalor.databinding.RecyclerInductionAddFavoriteBindingImpl;
import com.dortalor.databinding.RowdataPointHistoryBindingImpl;
import com.dortalor.databinding.RowdataPrizeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key,
   * which leaves 0 to mean "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYBASEHTML = 1;

  private static final int LAYOUT_ACTIVITYSTAMPCARD = 2;

  private static final int LAYOUT_ACTIVITYSTAMPRALLY = 3;

  private static final int LAYOUT_CELLSTAMPRALLYIMAGE = 4;

  private static final int LAYOUT_CHECKEDINDIALOG = 5;

  private static final int LAYOUT_CONTENTSTAMPCARD = 6;

  private static final int LAYOUT_CONTENTSTAMPRALLY = 7;

  private static final int LAYOUT_CUSTOMACTIVITYHANDOVER = 8;

  private static final int LAYOUT_CUSTOMACTIVITYHANDOVERCONFIRM = 9;

  private static final int LAYOUT_NEARESTSHOPITEM = 10;

  private static final int LAYOUT_RECYCLERINDUCTIONADDFAVORITE = 11;

  private static final int LAYOUT_ROWDATAPOINTHISTORY = 12;

  private static final int LAYOUT_ROWDATAPRIZE = 13;

  /**
   * Keyed by R.layout id and valued by the internal numbers above; the initial capacity matches
   * the thirteen entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // A layout missing from this table makes getDataBinder return null rather than throw, so every
    // bindable layout needs an entry here and a case in the switch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_base_html, LAYOUT_ACTIVITYBASEHTML);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_stamp_card, LAYOUT_ACTIVITYSTAMPCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_stamp_rally, LAYOUT_ACTIVITYSTAMPRALLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_stamp_rally_image, LAYOUT_CELLSTAMPRALLYIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.checkedin_dialog, LAYOUT_CHECKEDINDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_stamp_card, LAYOUT_CONTENTSTAMPCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_stamp_rally, LAYOUT_CONTENTSTAMPRALLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_activity_handover, LAYOUT_CUSTOMACTIVITYHANDOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_activity_handover_confirm, LAYOUT_CUSTOMACTIVITYHANDOVERCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nearest_shop_item, LAYOUT_NEARESTSHOPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_induction_add_favorite, LAYOUT_RECYCLERINDUCTIONADDFAVORITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rowdata_point_history, LAYOUT_ROWDATAPOINTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rowdata_prize, LAYOUT_ROWDATAPRIZE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0, which the check below treats as no match; for example,
    // R.layout.rowdata_prize yields 13.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag must name the layout variant. A missing tag throws rather than
      // returning null, so a caller cannot mistake it for a layout that belongs to another mapper.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the "_0" tag of its own layout and otherwise throws
      // IllegalArgumentException quoting the received tag. For example, internal number 5
      // (checkedin_dialog) needs exactly "layout/checkedin_dialog_0".
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBASEHTML: {
          if ("layout/activity_base_html_0".equals(tag)) {
            return new ActivityBaseHtmlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_base_html is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTAMPCARD: {
          if ("layout/activity_stamp_card_0".equals(tag)) {
            return new ActivityStampCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_stamp_card is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTAMPRALLY: {
          if ("layout/activity_stamp_rally_0".equals(tag)) {
            return new ActivityStampRallyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_stamp_rally is invalid. Received: " + tag);
        }
        case  LAYOUT_CELLSTAMPRALLYIMAGE: {
          if ("layout/cell_stamp_rally_image_0".equals(tag)) {
            return new CellStampRallyImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cell_stamp_rally_image is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKEDINDIALOG: {
          if ("layout/checkedin_dialog_0".equals(tag)) {
            return new CheckedinDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for checkedin_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTSTAMPCARD: {
          if ("layout/content_stamp_card_0".equals(tag)) {
            return new ContentStampCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_stamp_card is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTSTAMPRALLY: {
          if ("layout/content_stamp_rally_0".equals(tag)) {
            return new ContentStampRallyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_stamp_rally is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMACTIVITYHANDOVER: {
          if ("layout/custom_activity_handover_0".equals(tag)) {
            return new CustomActivityHandoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_activity_handover is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMACTIVITYHANDOVERCONFIRM: {
          if ("layout/custom_activity_handover_confirm_0".equals(tag)) {
            return new CustomActivityHandoverConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_activity_handover_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_NEARESTSHOPITEM: {
          if ("layout/nearest_shop_item_0".equals(tag)) {
            return new NearestShopItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nearest_shop_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERINDUCTIONADDFAVORITE: {
          if ("layout/recycler_induction_add_favorite_0".equals(tag)) {
            return new RecyclerInductionAddFavoriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_induction_add_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWDATAPOINTHISTORY: {
          if ("layout/rowdata_point_history_0".equals(tag)) {
            return new RowdataPointHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rowdata_point_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWDATAPRIZE: {
          if ("layout/rowdata_prize_0".equals(tag)) {
            return new RowdataPrizeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rowdata_prize is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in the lookup table, since every internal number from 1 to
    // 13 has a case that returns or throws.
    return null;
  }

  /**
   * Variant for bindings built from several root views; only the tag of the first view is read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a registered layout whose first view carries a tag still ends
      // at the null return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag, so callers test a single sentinel.
    if (tag == null) {
      return 0;
    }
    // The first access here initializes the nested InnerLayoutIdLookup class, so the string table
    // is built only when a tag is first looked up. The null check avoids unboxing a miss.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in InnerBrLookup, and that null is passed
    // straight back.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Holds one dependency, the base adapters mapper, which resolves layouts this class does not
    // register.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Mirrors the constants in BR: ids 0, 1 and 2 map to "_all", "shopData" and "model".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "shopData");
      sKeys.put(2, "model");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder, from tag string to R.layout id. For example,
   * "layout/nearest_shop_item_0" gives R.layout.nearest_shop_item, which getLayoutId returns.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_base_html_0", com.dortalor.R.layout.activity_base_html);
      sKeys.put("layout/activity_stamp_card_0", com.dortalor.R.layout.activity_stamp_card);
      sKeys.put("layout/activity_stamp_rally_0", com.dortalor.R.layout.activity_stamp_rally);
      sKeys.put("layout/cell_stamp_rally_image_0", com.dortalor.R.layout.cell_stamp_rally_image);
      sKeys.put("layout/checkedin_dialog_0", com.dortalor.R.layout.checkedin_dialog);
      sKeys.put("layout/content_stamp_card_0", com.dortalor.R.layout.content_stamp_card);
      sKeys.put("layout/content_stamp_rally_0", com.dortalor.R.layout.content_stamp_rally);
      sKeys.put("layout/custom_activity_handover_0", com.dortalor.R.layout.custom_activity_handover);
      sKeys.put("layout/custom_activity_handover_confirm_0", com.dortalor.R.layout.custom_activity_handover_confirm);
      sKeys.put("layout/nearest_shop_item_0", com.dortalor.R.layout.nearest_shop_item);
      sKeys.put("layout/recycler_induction_add_favorite_0", com.dortalor.R.layout.recycler_induction_add_favorite);
      sKeys.put("layout/rowdata_point_history_0", com.dortalor.R.layout.rowdata_point_history);
      sKeys.put("layout/rowdata_prize_0", com.dortalor.R.layout.rowdata_prize);
    }
  }
}
