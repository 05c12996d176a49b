/*
 * Only forwards its arguments to ActivityHomeBindingImpl, so it maps views with that class's id
 * table and slot order and keeps its bind cycle unchanged.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for the layout-land variant of activity_home, which does not ship; it binds like the
 * default.
 */
public class ActivityHomeBindingLandImpl extends ActivityHomeBindingImpl {
    public ActivityHomeBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
