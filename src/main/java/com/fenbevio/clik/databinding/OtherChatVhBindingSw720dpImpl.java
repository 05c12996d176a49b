/*
 * Differs from OtherChatVhBindingImpl only in its class; the constructor forwards both arguments,
 * so view lookup and the dirty-flag rebind behave exactly as there.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for the layout-sw720dp variant of other_chat_vh, which does not ship; it binds like the
 * default.
 */
public class OtherChatVhBindingSw720dpImpl extends OtherChatVhBindingImpl {
    public OtherChatVhBindingSw720dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
