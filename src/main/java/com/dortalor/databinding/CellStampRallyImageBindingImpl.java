/*
 * Binds the stamp rally image cell, which declares no variables. The constructor maps the root
 * frame and the image into a two-slot array and stores them in the base fields. A binding pass
 * only clears the dirty flag.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortalor.R;

/**
 * Binding for one stamp rally cell. The root is the frame itself (slot 0), the image is slot 1;
 * nothing is bound.
 */
public class CellStampRallyImageBindingImpl extends CellStampRallyImageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The image has an id but no expression, so this table is how mapBindings finds it, and it
        // lands in slot 1.
        sViewsWithIds.put(R.id.stamp_rally_image, 1);
    }

    public CellStampRallyImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count is 2: slot 0 for the root frame and slot 1 for the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CellStampRallyImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Removes the binding tag that mapBindings used to find the root, which leaves the view's
        // own tag free.
        this.stampRallyImageFrame.setTag(null);
        // Stores this binding on the root view so it can be fetched back from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this layout has; requestRebind then schedules
                // executeBindings.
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
            // Reports success for any id, though the layout has no variable to store it in.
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
            // The flags are read and cleared under the same lock, so a flag set during a pass is
            // kept for the next pass. No view is written here.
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
