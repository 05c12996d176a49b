/*
 * Binds the landscape dialog_rate_app layout exactly as DialogRateAppBindingImpl does, adding
 * nothing of its own.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for the layout-land variant of dialog_rate_app, which does not ship; it binds like the
 * default.
 */
public class DialogRateAppBindingLandImpl extends DialogRateAppBindingImpl {
    /**
     * Passes both arguments unchanged to DialogRateAppBindingImpl, which finds the buttons and
     * schedules the first bind.
     */
    public DialogRateAppBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
