/*
 * Binds the sw720dp variant of login_carousel, which Android selects when the smallest screen
 * width is at least 720dp. The id map, the slot count of 8 and the argument order in the base
 * constructor call all match the default variant, so both subclasses fill the same base fields
 * from the same slots. The only binding state is a dirty bit that invalidateAll sets and
 * executeBindings clears under this object's monitor.
 */
package com.melrotia.fenbevio.login.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrotia.fenbevio.login.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import me.crosswall.lib.coverflow.core.PagerContainer;

public class LoginCarouselBindingSw720dpImpl extends LoginCarouselBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.pager_container, 2);
        sViewsWithIds.put(R.id.overlap_pager, 3);
        sViewsWithIds.put(R.id.llBottom, 4);
        sViewsWithIds.put(R.id.tvNoAccount, 5);
        sViewsWithIds.put(R.id.tvLoginText, 6);
        // Slot 7 holds the TwitterLoginButton, the last view passed to the base constructor.
        sViewsWithIds.put(R.id.twitter_login_button, 7);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public LoginCarouselBindingSw720dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LoginCarouselBindingSw720dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[4]
            , (ViewPager) bindings[3]
            , (PagerContainer) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TwitterLoginButton) bindings[7]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root tag is cleared, and then setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any nonzero flag means a binding pass is still due.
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
        // localFieldCount is 0, so there is no field whose change could matter.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing the flag is all a pass does here, since there are no expressions to
            // evaluate.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
