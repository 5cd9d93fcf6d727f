/*
 * Binding for activity_stamp_rally that locates the layout's views once and keeps its included
 * content binding in step with itself. mapBindings fills a ten-slot array: 0 the root FrameLayout,
 * 1 the coordinator hosting the include, 2 the ContentStampRallyBinding, and 3 to 9 views found by
 * id, which the private constructor casts into fields. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each pass through to the content binding. A change
 * reported by the child sets bit 0x1 via onFieldChange. Every method that reads or writes
 * mDirtyFlags does so inside synchronized(this).
 */
package com.dortalor.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortalor.R;

public class ActivityStampRallyBindingImpl extends ActivityStampRallyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(10);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The view in slot 1 includes content_stamp_rally, and its binding lands in slot 2; this
        // table and the mapBindings array both have 10 slots.
        sIncludes.setIncludes(1, 
            new String[] {"content_stamp_rally"},
            new int[] {2},
            new int[] {R.layout.content_stamp_rally});
        sViewsWithIds = new SparseIntArray();
        // The indices must agree with the casts in the private constructor; a new view needs an
        // entry here, a new cast and a larger slot count.
        sViewsWithIds.put(R.id.base_linear_stamprally, 3);
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.toolbar_layout, 5);
        sViewsWithIds.put(R.id.header_image, 6);
        sViewsWithIds.put(R.id.tool_bar, 7);
        sViewsWithIds.put(R.id.fab, 8);
        sViewsWithIds.put(R.id.ah_bottom_navigation, 9);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public ActivityStampRallyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityStampRallyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count, for the one observed source, the content binding,
        // known to onFieldChange as local field 0.
        super(bindingComponent, root, 1
            , (AHBottomNavigation) bindings[9]
            , (AppBarLayout) bindings[4]
            , (LinearLayout) bindings[3]
            , (ContentStampRallyBinding) bindings[2]
            , (FloatingActionButton) bindings[8]
            , (ImageView) bindings[6]
            , (CoordinatorLayout) bindings[1]
            , (Toolbar) bindings[7]
            , (CollapsingToolbarLayout) bindings[5]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The root and the coordinator were found by tag, not id, so their tags are cleared here;
        // setRootTag then tags the root with this binding.
        this.stampRallyCoordinator.setTag(null);
        setRootTag(root);
        // Marks this binding and, through content.invalidateAll, its child, so the first pass
        // binds both.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 stands for a full refresh and is separate from 0x1, which only notes a
                // change from content; either one makes hasPendingBindings true.
                mDirtyFlags = 0x2L;
        }
        // Needed because the child's views are tracked by the child's own flags and are not
        // covered by this binding's bits.
        content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child can have pending work while this binding's flags are 0, for example after it
        // was invalidated directly.
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the included layout observing under the same lifecycle owner as the outer one.
        content.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the content binding; other localFieldId values return false.
                return onChangeContent((ContentStampRallyBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContent(ContentStampRallyBinding Content, int fieldId) {
        switch (fieldId) {
            // 0 is the id for "all fields changed"
            case 0: {
                // Only fieldId 0 sets 0x1 and returns true, which tells the library to request a
                // rebind; any other fieldId returns false.
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Clearing the flags before the child runs means a change the child reports during its own
        // pass sets a bit again and is kept for the next pass.
        executeBindingsOn(content);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): content
        flag mapping end*/
}
