/*
 * Connects the inflated login layout to the view fields of FenbevioLoginBinding. The static table
 * gives each id'd view a slot, mapBindings fills an 11-slot array from the view tree, and the
 * private constructor casts those slots into the parent's fields, keeping slot 0 for the root
 * LinearLayout. invalidateAll, hasPendingBindings and executeBindings share one dirty-flag word
 * under this object's lock: setting it requests a rebind, and executing clears it.
 */
package com.melrotia.fenbevio.login.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrotia.fenbevio.login.R;

/**
 * Binding for the default fenbevio_login layout. It has no variables, so binding only clears the
 * dirty flags.
 */
public class FenbevioLoginBindingImpl extends FenbevioLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 10 go to the ten id'd views, and the root takes slot 0, which is why
        // mapBindings is asked for 11 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.input_layout_email, 1);
        sViewsWithIds.put(R.id.etEmail, 2);
        sViewsWithIds.put(R.id.input_layout_password, 3);
        sViewsWithIds.put(R.id.etPassword, 4);
        sViewsWithIds.put(R.id.tvForgotPasswordLogin, 5);
        sViewsWithIds.put(R.id.llLogin, 6);
        sViewsWithIds.put(R.id.tvlogin, 7);
        sViewsWithIds.put(R.id.imgGooglePlus, 8);
        sViewsWithIds.put(R.id.imgTwitter, 9);
        sViewsWithIds.put(R.id.imgFacebook, 10);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FenbevioLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FenbevioLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, matching onFieldChange, which reacts to
        // none; each cast reads the slot set in the table, so bindings[2] is etEmail and
        // bindings[10] is imgFacebook.
        super(bindingComponent, root, 0
            , (TextInputEditText) bindings[2]
            , (TextInputEditText) bindings[4]
            , (ImageView) bindings[10]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (TextInputLayout) bindings[1]
            , (TextInputLayout) bindings[3]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Leaves one pass pending, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The only flag bit, as the layout has no variables; before the constructor's
                // first call the field holds all ones, so pending is reported either way.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock means an invalidateAll racing with this pass is
        // either taken now or left set for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
