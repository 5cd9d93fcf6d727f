/*
 * Two-way binds three MutableLiveData<String> values of a HandoverViewModel to text views: UserId
 * to the user-id edit field, PinCode to the PIN edit field, and DisplayUserId to an
 * AppCompatTextView. setModel and the LiveData observers set bits in mDirtyFlags and request a
 * rebind. executeBindings then re-reads only the values whose bit, the model bit or the null bit
 * is set, re-registers the LiveData observers, and pushes text into the views. On the first pass
 * the null bit also installs text watchers. Their InverseBindingListeners write each view's text
 * back into the matching LiveData, but skip the write when the model or that LiveData is null.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.dortalor.R;

public class CustomActivityHandoverBindingImpl extends CustomActivityHandoverBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 to 11 are views referenced only by id. Slots 1 to 3 are the views with binding
        // expressions; mapBindings finds those by their binding tags, not through this table.
        sViewsWithIds.put(R.id.appbar, 4);
        sViewsWithIds.put(R.id.tool_bar, 5);
        sViewsWithIds.put(R.id.nested_scroll, 6);
        sViewsWithIds.put(R.id.button_main, 7);
        sViewsWithIds.put(R.id.text_input_user_id, 8);
        sViewsWithIds.put(R.id.text_input_pin_code, 9);
        sViewsWithIds.put(R.id.button_confirm, 10);
        sViewsWithIds.put(R.id.custom_progress, 11);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView1;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.DisplayUserId.getValue()
            //         is model.getDisplayUserId().setValue((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView1);
            // model
            com.lv.imanara.custom.handover.HandoverViewModel model = mModel;
            // model.getDisplayUserId() != null
            boolean modelDisplayUserIdJavaLangObjectNull = false;
            // model.getDisplayUserId()
            androidx.lifecycle.MutableLiveData<java.lang.String> modelDisplayUserId = null;
            // model != null
            boolean modelJavaLangObjectNull = false;

            // If the model or its LiveData is null, the edit is dropped and stored nowhere else.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelDisplayUserId = model.getDisplayUserId();

                modelDisplayUserIdJavaLangObjectNull = (modelDisplayUserId) != (null);
                if (modelDisplayUserIdJavaLangObjectNull) {

                    // setValue must run on the main thread, which is where text watchers fire. The
                    // LiveData change comes back through onFieldChange and calls setText again.
                    // That call does nothing when the text is unchanged, which stops an endless
                    // loop.
                    modelDisplayUserId.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the PIN field: its text goes into model.getPinCode().
     */
    private InverseBindingListener textInputPinCodeEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.PinCode.getValue()
            //         is model.getPinCode().setValue((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textInputPinCodeEdit);
            // model.getPinCode() != null
            boolean modelPinCodeJavaLangObjectNull = false;
            // model.getPinCode()
            androidx.lifecycle.MutableLiveData<java.lang.String> modelPinCode = null;
            // model
            com.lv.imanara.custom.handover.HandoverViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelPinCode = model.getPinCode();

                modelPinCodeJavaLangObjectNull = (modelPinCode) != (null);
                if (modelPinCodeJavaLangObjectNull) {

                    modelPinCode.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the user-id field: its text goes into model.getUserId().
     */
    private InverseBindingListener textInputUserIdEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.UserId.getValue()
            //         is model.getUserId().setValue((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textInputUserIdEdit);
            // model.getUserId()
            androidx.lifecycle.MutableLiveData<java.lang.String> modelUserId = null;
            // model
            com.lv.imanara.custom.handover.HandoverViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getUserId() != null
            boolean modelUserIdJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelUserId = model.getUserId();

                modelUserIdJavaLangObjectNull = (modelUserId) != (null);
                if (modelUserIdJavaLangObjectNull) {

                    modelUserId.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public CustomActivityHandoverBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots in total: the root at 0, three tagged views at 1 to 3, and id-only views at 4
        // to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CustomActivityHandoverBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local fields: slots 0, 1 and 2 hold the UserId, PinCode and DisplayUserId LiveData.
        // These match the ids used by updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        // The two edit fields are inherited from the superclass, so their tags are cleared through
        // those fields.
        this.textInputPinCodeEdit.setTag(null);
        this.textInputUserIdEdit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the null flag, and it alone installs the text watchers. It is also part
                // of all three read masks (0x19, 0x1a, 0x1c), so the first pass reads and sets
                // every value even if no model is set yet.
                mDirtyFlags = 0x10L;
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
        // 2: model variable
        if (2 == variableId) {
            // 2 is the model variable's id, the same id passed to notifyPropertyChanged below. Any
            // other id returns false, telling the caller the variable was not used.
            setModel((com.lv.imanara.custom.handover.HandoverViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.lv.imanara.custom.handover.HandoverViewModel Model) {
        // The field is written before the flag so the rebind sees the new model. Bit 0x8 is in all
        // three read masks, so every LiveData is re-read and re-registered against the new model.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for UserId, 1 for
        // PinCode and 2 for DisplayUserId.
        switch (localFieldId) {
            case 0 :
                return onChangeModelUserId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelPinCode((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelDisplayUserId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelUserId(androidx.lifecycle.MutableLiveData<java.lang.String> ModelUserId, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the value changed. Bit 0x1 limits the next pass to the UserId
            // read and the user-id setText. Returning true makes the base class request a rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelPinCode(androidx.lifecycle.MutableLiveData<java.lang.String> ModelPinCode, int fieldId) {
        switch (fieldId) {
            // Bit 0x2 limits the next pass to the PinCode read and the PIN field's setText.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelDisplayUserId(androidx.lifecycle.MutableLiveData<java.lang.String> ModelDisplayUserId, int fieldId) {
        switch (fieldId) {
            // Bit 0x4 limits the next pass to the DisplayUserId read and the text view's setText.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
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
            // Flags are copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // model
        com.lv.imanara.custom.handover.HandoverViewModel model = mModel;
        // model.getDisplayUserId()
        androidx.lifecycle.MutableLiveData<java.lang.String> modelDisplayUserId = null;
        // model.UserId.getValue()
        java.lang.String modelUserIdGetValue = null;
        // model.getPinCode()
        androidx.lifecycle.MutableLiveData<java.lang.String> modelPinCode = null;
        // model.PinCode.getValue()
        java.lang.String modelPinCodeGetValue = null;
        // model.getUserId()
        androidx.lifecycle.MutableLiveData<java.lang.String> modelUserId = null;
        // model.DisplayUserId.getValue()
        java.lang.String modelDisplayUserIdGetValue = null;

        // 0x1f covers all five flags; no value is read unless at least one of them is set.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 is UserId (0x1), model (0x8) and null (0x10) combined. For example, after only
            // PinCode changes, dirtyFlags is 0x2, so 0x19 & 0x2 is 0 and the user-id field is
            // neither re-read nor re-set.
            if ((dirtyFlags & 0x19L) != 0) {
                    // read model.UserId
                    modelUserId = ((model != null) ? model.getUserId() : null);

                    // Registration runs even when modelUserId is null, which removes the observer
                    // from any earlier LiveData in slot 0.
                    updateLiveDataRegistration(0, modelUserId);

                    if ((modelUserId != null) ? true : false) {
                        // read model.UserId.getValue()
                        modelUserIdGetValue = modelUserId.getValue();
                    }
            }
            // 0x1a is PinCode (0x2), model and null combined.
            if ((dirtyFlags & 0x1aL) != 0) {
                    // read model.PinCode
                    modelPinCode = ((model != null) ? model.getPinCode() : null);

                    updateLiveDataRegistration(1, modelPinCode);

                    if ((modelPinCode != null) ? true : false) {
                        // read model.PinCode.getValue()
                        modelPinCodeGetValue = modelPinCode.getValue();
                    }
            }
            // 0x1c is DisplayUserId (0x4), model and null combined.
            if ((dirtyFlags & 0x1cL) != 0) {
                        // read model.DisplayUserId
                        modelDisplayUserId = ((model != null) ? model.getDisplayUserId() : null);

                        updateLiveDataRegistration(2, modelDisplayUserId);

                        if ((modelDisplayUserId != null) ? true : false) {
                            // read model.DisplayUserId.getValue()
                            modelDisplayUserIdGetValue = modelDisplayUserId.getValue();
                        }
            }
        }
        // Uses the same mask as the read, so text is set only when its value was just read. A null
        // model or LiveData passes null to setText.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelDisplayUserIdGetValue);
        }
        // Only the null flag set by invalidateAll installs the watchers. setModel and LiveData
        // changes never re-install them.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textInputPinCodeEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textInputPinCodeEditandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textInputUserIdEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textInputUserIdEditandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textInputPinCodeEdit, modelPinCodeGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textInputUserIdEdit, modelUserIdGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.UserId
        flag 1 (0x2L): model.PinCode
        flag 2 (0x4L): model.DisplayUserId
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
