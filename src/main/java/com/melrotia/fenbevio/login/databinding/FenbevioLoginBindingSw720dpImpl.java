/*
 * Hands both arguments to the default binding's constructor, so the sw720dp layout is mapped with
 * the same id table and casts and must carry the same ids and view types.
 */
package com.melrotia.fenbevio.login.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for the sw720dp variant of fenbevio_login, which does not ship: it binds like the default one.
 */
public class FenbevioLoginBindingSw720dpImpl extends FenbevioLoginBindingImpl {

    public FenbevioLoginBindingSw720dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
