/*
 * Finds activity_qrcode_scanner's barcode surface and viewfinder in one walk of the tree, passes
 * them to ActivityQrcodeScannerBinding and starts the bind cycle. Since executeBindings touches no
 * view, that cycle only turns the dirty flags off.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import com.fenbevio.clik.R;
import com.fenbevio.clik.view.CustomViewfinderView;
import com.journeyapps.barcodescanner.BarcodeView;

/**
 * Binding for the default activity_qrcode_scanner layout. It has no variables, so binding only
 * clears the dirty flags.
 */
public class ActivityQrcodeScannerBindingImpl extends ActivityQrcodeScannerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The surface takes slot 1 and the viewfinder slot 2; slot 0 is the root FrameLayout.
        sViewsWithIds.put(R.id.zxing_barcode_surface, 1);
        sViewsWithIds.put(R.id.zxing_viewfinder_view, 2);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public ActivityQrcodeScannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: root, surface and viewfinder.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityQrcodeScannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here slot order and parameter order agree: slot 1 first, then slot 2.
        super(bindingComponent, root, 0
            , (BarcodeView) bindings[1]
            , (CustomViewfinderView) bindings[2]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the single flag dirty and requests a rebind, so hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Returns true for any id, though the layout has no variables to set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever dirties the binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and zeroes the flags under the lock; no view is touched.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
