/*
 * Binds the stamp-rally content layout to typed view handles. The constructor uses mapBindings to
 * map nineteen id'd views into a 20-slot array, hands them to the superclass constructor, and
 * keeps the root NestedScrollView from slot 0. No variables are declared and no fields are
 * observed. As a result, setVariable returns true for any id without storing anything,
 * onFieldChange never reports a change, and executeBindings only clears the dirty flag.
 * Construction ends with invalidateAll, which sets the single flag and requests a rebind.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortalor.R;

public class ContentStampRallyBindingImpl extends ContentStampRallyBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so slots
     * run from 1 to 19.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.stamp_rally_exists_layout, 1);
        sViewsWithIds.put(R.id.stamp_rally_overview_header, 2);
        sViewsWithIds.put(R.id.stamp_rally_remain_checkpoints, 3);
        sViewsWithIds.put(R.id.stamp_images_table_layout, 4);
        sViewsWithIds.put(R.id.stamp_rally_completed_count, 5);
        sViewsWithIds.put(R.id.stamp_rally_collectable_term, 6);
        sViewsWithIds.put(R.id.stamp_rally_notice, 7);
        sViewsWithIds.put(R.id.square_check_in_button, 8);
        sViewsWithIds.put(R.id.stamp_explain_button, 9);
        sViewsWithIds.put(R.id.prizes_layout, 10);
        sViewsWithIds.put(R.id.prizes_index_text, 11);
        sViewsWithIds.put(R.id.stamp_rally_expire_date, 12);
        sViewsWithIds.put(R.id.prizes_base_layout, 13);
        sViewsWithIds.put(R.id.loading_progress_layout, 14);
        sViewsWithIds.put(R.id.no_stamp_rally_layout, 15);
        sViewsWithIds.put(R.id.no_stamp_rally_image_frame, 16);
        sViewsWithIds.put(R.id.no_stamp_rally_image, 17);
        sViewsWithIds.put(R.id.no_stamp_rally_tips, 18);
        sViewsWithIds.put(R.id.no_stamp_rally_description, 19);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ContentStampRallyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 20 must exceed the largest slot in sViewsWithIds (19). sIncludes is null,
        // so no included sub-layouts are tracked.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ContentStampRallyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, so nothing is observed. The casts follow the order of
        // the superclass constructor's parameters, not slot order; for example, the first view is
        // slot 14 (loading_progress_layout).
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[17]
            , (com.lv.imanara.core.model.view.component.FixedAspectRateFrameLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clearing the root's tag and then calling setRootTag ties the root view to this binding,
        // so a later bind on the same view finds it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0 exists. Setting it keeps hasPendingBindings true until
                // executeBindings next runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock. No bit is tested afterwards because
            // nothing in the layout is bound to an expression.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
