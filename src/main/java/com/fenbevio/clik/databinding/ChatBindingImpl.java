/*
 * Builds ChatBinding for the default chat layout. A single mapBindings walk over the root
 * RelativeLayout fills a 16-slot array; the private constructor casts each slot to its field type
 * and hands them over, and invalidateAll queues a bind pass. The layout binds no data, so each
 * pass just clears mDirtyFlags.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenbevio.clik.R;
import com.fenbevio.clik.view.SomeRoundedCornersView;

/**
 * Binding for the default chat layout. It has no variables, so binding only clears the dirty flags.
 */
public class ChatBindingImpl extends ChatBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids take slots 1 to 15 as listed here; slot 0 stays with the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background_image, 1);
        sViewsWithIds.put(R.id.always_on_holder, 2);
        sViewsWithIds.put(R.id.switch_always_on, 3);
        sViewsWithIds.put(R.id.recycler, 4);
        sViewsWithIds.put(R.id.bottom_buttons_container, 5);
        sViewsWithIds.put(R.id.host_button, 6);
        sViewsWithIds.put(R.id.ptt_button, 7);
        sViewsWithIds.put(R.id.one_device_buttons, 8);
        sViewsWithIds.put(R.id.ptt_lang_1, 9);
        sViewsWithIds.put(R.id.lang_1_img, 10);
        sViewsWithIds.put(R.id.lang_1_with_clik_earbud, 11);
        sViewsWithIds.put(R.id.lang_1_img_earbud, 12);
        sViewsWithIds.put(R.id.ptt_lang_2, 13);
        sViewsWithIds.put(R.id.lang_2_img, 14);
        sViewsWithIds.put(R.id.fragment_container, 15);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the root plus fifteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into ChatBinding's field-name order: alwaysOnHolder comes from slot
        // 2, backgroundImage from slot 1, and lang1Img, the sixth view, from slot 10. Moving an id
        // to another slot means changing both the table and this list.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (ImageView) bindings[1]
            , (FrameLayout) bindings[5]
            , (FrameLayout) bindings[15]
            , (FrameLayout) bindings[6]
            , (SomeRoundedCornersView) bindings[10]
            , (SomeRoundedCornersView) bindings[12]
            , (FrameLayout) bindings[11]
            , (SomeRoundedCornersView) bindings[14]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[7]
            , (FrameLayout) bindings[9]
            , (FrameLayout) bindings[13]
            , (RecyclerView) bindings[4]
            , (SwitchCompat) bindings[3]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // After this call, DataBindingUtil.getBinding on the root returns this binding.
        setRootTag(root);
        // Leaves one pending pass, so hasPendingBindings is true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // mDirtyFlags starts as all ones; this narrows it to one flag that covers the
                // whole layout.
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
        // With no declared variables, every id is ignored and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can dirty the binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags, under the same lock that hasPendingBindings reads.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
