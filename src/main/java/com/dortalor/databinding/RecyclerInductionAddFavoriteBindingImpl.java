/*
 * Maps the add-favourite layout into five slots, with the root LinearLayout in slot 0 and four
 * views found by id, and casts them into the base fields. The layout has nothing to bind, so each
 * pass only clears the flag.
 */
package com.dortalor.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;

/**
 * This layout declares no variables or expressions, so a binding pass only clears flags.
 */
public class RecyclerInductionAddFavoriteBindingImpl extends RecyclerInductionAddFavoriteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 follow layout order: the message, the list, cancel, then add.
        sViewsWithIds.put(R.id.induction_message, 1);
        sViewsWithIds.put(R.id.induction_shop_list, 2);
        sViewsWithIds.put(R.id.induction_cancel_button, 3);
        sViewsWithIds.put(R.id.induction_add_button, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public RecyclerInductionAddFavoriteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RecyclerInductionAddFavoriteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered into the base parameter order: the add button from slot 4,
        // cancel from 3, the message from 1 and the list from 2.
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (Button) bindings[3]
            , (TextView) bindings[1]
            , (RecyclerView) bindings[2]
            );
        // The root, which has no field in the base class.
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the root's binding tag so its view tag is free.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so it can be looked up from the view.
        setRootTag(root);
        // Schedules a first pass, though that pass writes nothing.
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
        // Returns false for every id, since the layout declares no variable.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is watched.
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
