/*
 * Keeps the shop name text in step with shopData. setShopData stores the shop, sets flag 0x1 and
 * requests a rebind. executeBindings later copies getShopName into the name view. The check box is
 * only looked up by id, and nothing here binds it.
 */
package com.dortalor.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dortalor.BR;
import com.dortalor.R;
import com.lv.imanara.core.maapi.result.entity.Shop;

/**
 * Binds shopData.shopName to the name text of R.layout.nearest_shop_item.
 */
public class NearestShopItemBindingImpl extends NearestShopItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the check box is found by id. The name view has an expression, so it is found
        // through its binding tag and takes slot 1.
        sViewsWithIds.put(R.id.nearest_shop_check, 2);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public NearestShopItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root, the name text and the check box.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NearestShopItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CheckBox) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The name view was tagged so mapBindings could find it; clearing the tag frees it.
        this.nearestShopName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all flag, separate from 0x1 for shopData, so the first
                // pass writes the name even before any shop is set.
                mDirtyFlags = 0x2L;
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
        // Only shopData is handled. Any other id returns false, so the caller knows the value was
        // not taken.
        if (BR.shopData == variableId) {
            setShopData((Shop) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShopData(@Nullable Shop ShopData) {
        // The field is stored outside the lock; the flag set next makes the following pass read
        // it.
        this.mShopData = ShopData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change listeners on this binding that shopData changed.
        notifyPropertyChanged(BR.shopData);
        // Schedules executeBindings instead of writing the view at once.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under one lock means a setShopData that comes in during the
            // pass leaves its flag for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Shop shopData = mShopData;
        String shopDataShopName = null;

        // The mask 0x3 covers both flags. For example, setShopData(shop) leaves 0x1, and 0x1 & 0x3
        // = 1, so the name is read. After invalidateAll only 0x2 is set, and 0x2 & 0x3 = 2 also
        // leads to a read.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null shop leaves shopDataShopName null, so the text view is given null.
                if (shopData != null) {
                    shopDataShopName = shopData.getShopName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.nearestShopName, shopDataShopName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shopData
        flag 1 (0x2L): null
    flag mapping end*/
}
