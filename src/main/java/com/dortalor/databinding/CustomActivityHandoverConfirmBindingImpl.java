/*
 * Maps the handover confirm screen into an 8-slot array. Slot 0 holds the root CoordinatorLayout.
 * Slots 1 to 7, found through the id table, hold the app bar, the toolbar, the scroll view, two
 * buttons, the bottom navigation and the progress container. The constructor hands those seven
 * views to the superclass in its parameter order and keeps the root itself. Binding passes only
 * reset the dirty flag.
 */
package com.dortalor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.appbar.AppBarLayout;
import com.dortalor.R;

/**
 * The handover confirm layout declares no variables, so a binding pass changes no view.
 */
public class CustomActivityHandoverConfirmBindingImpl extends CustomActivityHandoverConfirmBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The constructor indexes the array by these slot numbers; changing one means changing the
        // matching cast.
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.tool_bar, 2);
        sViewsWithIds.put(R.id.nested_scroll, 3);
        sViewsWithIds.put(R.id.button_main, 4);
        sViewsWithIds.put(R.id.button_assistance, 5);
        sViewsWithIds.put(R.id.ah_bottom_navigation, 6);
        sViewsWithIds.put(R.id.custom_progress, 7);
    }
    /**
     * The root view, which has no field in the base class.
     */
    @NonNull
    private final CoordinatorLayout mboundView0;

    public CustomActivityHandoverConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus seven views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CustomActivityHandoverConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order differs from the slot order. The bottom navigation, in slot 6, comes first.
        // The progress container, in slot 7, is cast to ConstraintLayout and goes fifth. Two
        // AppCompatButtons sit side by side, so the slot numbers alone keep them apart.
        super(bindingComponent, root, 0
            , (AHBottomNavigation) bindings[6]
            , (AppBarLayout) bindings[1]
            , (AppCompatButton) bindings[5]
            , (AppCompatButton) bindings[4]
            , (ConstraintLayout) bindings[7]
            , (NestedScrollView) bindings[3]
            , (Toolbar) bindings[2]
            );
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // Removes the root's binding tag, leaving its view tag free.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so it can be looked up from the view.
        setRootTag(root);
        // Sets the dirty flag so the first pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag.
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
            // Reports success for any id, though nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is watched, so no change is ever taken.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
