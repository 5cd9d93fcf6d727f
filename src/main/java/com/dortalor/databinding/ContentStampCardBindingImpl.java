/*
 * Fills ContentStampCardBinding from an inflated stamp card layout. mapBindings walks the view
 * tree once into a 17-slot array, guided by the id table. The constructor casts each slot to the
 * field it belongs to and keeps the root scroll view itself. With no variables, a binding pass
 * only clears the dirty flag.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortalor.R;

/**
 * Binding for the stamp card content layout; it binds no variables, so it only caches view
 * references and never writes to the views.
 */
public class ContentStampCardBindingImpl extends ContentStampCardBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 16 follow the ids in layout order, and slot 0 is kept for the root. The
        // constructor's indexes depend on these numbers, so changing one means changing the
        // matching cast.
        sViewsWithIds.put(R.id.stamp_card_exists_layout, 1);
        sViewsWithIds.put(R.id.stamp_card_overview_header, 2);
        sViewsWithIds.put(R.id.stamp_card_stamp_count, 3);
        sViewsWithIds.put(R.id.stamp_images_table_layout, 4);
        sViewsWithIds.put(R.id.stamp_card_completed_count, 5);
        sViewsWithIds.put(R.id.stamp_card_collectable_term, 6);
        sViewsWithIds.put(R.id.stamp_card_notice, 7);
        sViewsWithIds.put(R.id.square_check_in_button, 8);
        sViewsWithIds.put(R.id.prizes_base_layout, 9);
        sViewsWithIds.put(R.id.prizes_index_text, 10);
        sViewsWithIds.put(R.id.prizes_layout, 11);
        sViewsWithIds.put(R.id.stamp_card_expire_date, 12);
        sViewsWithIds.put(R.id.loading_progress_layout, 13);
        sViewsWithIds.put(R.id.no_stamp_card_layout, 14);
        sViewsWithIds.put(R.id.no_stamp_card_tips, 15);
        sViewsWithIds.put(R.id.no_stamp_card_description, 16);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ContentStampCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root plus the sixteen views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ContentStampCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered to fit the base constructor. For example, loadingProgressLayout,
        // the first parameter, comes from slot 13, and stampImagesTableLayout, the last, comes
        // from slot 4.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Removes the root's binding tag so the view's tag is free.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so it can be looked up from the view.
        setRootTag(root);
        // Sets the dirty flag and schedules the first pass, even though that pass writes nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag.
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
            // Reports success for any id; there is no variable to set.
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
            // The flags are taken and cleared together under the lock, and nothing else happens in
            // the pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
