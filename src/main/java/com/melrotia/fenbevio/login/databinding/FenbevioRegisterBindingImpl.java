/*
 * Maps an inflated registration layout onto FenbevioRegisterBinding's fields. mapBindings walks
 * the root and fills an 11-slot array by the id table, the private constructor casts each slot to
 * its field, and slot 0 stays as the root LinearLayout. Dirty state is one long guarded by this
 * object's lock: invalidateAll sets it and requests a rebind, hasPendingBindings reads it, and
 * executeBindings clears it.
 */
package com.melrotia.fenbevio.login.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrotia.fenbevio.login.R;

/**
 * Binding for the default fenbevio_register layout. It has no variables, so binding only clears
 * the dirty flags.
 */
public class FenbevioRegisterBindingImpl extends FenbevioRegisterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The values are array slots, not ids: etName takes slot 1 and so on up to
        // imgFacebookRegister in 10, leaving 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.etName, 1);
        sViewsWithIds.put(R.id.etEmail, 2);
        sViewsWithIds.put(R.id.etPassword, 3);
        sViewsWithIds.put(R.id.etConfirmPassword, 4);
        sViewsWithIds.put(R.id.cbkTOC, 5);
        sViewsWithIds.put(R.id.tvTOC, 6);
        sViewsWithIds.put(R.id.tvSignup, 7);
        sViewsWithIds.put(R.id.imgGooglePlusRegister, 8);
        sViewsWithIds.put(R.id.imgTwitterRegister, 9);
        sViewsWithIds.put(R.id.imgFacebookRegister, 10);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FenbevioRegisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FenbevioRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, not the slot numbers: cbkTOC
        // comes first from slot 5, then etConfirmPassword from slot 4.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[5]
            , (EditText) bindings[4]
            , (EditText) bindings[2]
            , (EditText) bindings[1]
            , (EditText) bindings[3]
            , (ImageView) bindings[10]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the one flag dirty and requests a rebind, so every new binding starts with a pass
        // pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit used, as the layout has no variables; the field holds all ones
                // until this first call lowers it.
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
        // No observable fields are tracked, so a field change never leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
