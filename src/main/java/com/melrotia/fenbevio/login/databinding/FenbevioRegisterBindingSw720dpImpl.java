/*
 * Constructs exactly as FenbevioRegisterBindingImpl does, so that class's id table and casts apply
 * to the sw720dp layout, which must hold the same ids and view types.
 */
package com.melrotia.fenbevio.login.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for the sw720dp variant of fenbevio_register, which does not ship: it binds like the default one.
 */
public class FenbevioRegisterBindingSw720dpImpl extends FenbevioRegisterBindingImpl {

    public FenbevioRegisterBindingSw720dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
