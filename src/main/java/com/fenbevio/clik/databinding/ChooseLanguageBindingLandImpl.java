/*
 * Binds the landscape choose_language layout exactly as ChooseLanguageBindingImpl does, adding
 * nothing of its own.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for the layout-land variant of choose_language, which does not ship; it binds like the
 * default.
 */
public class ChooseLanguageBindingLandImpl extends ChooseLanguageBindingImpl {
    /**
     * Passes both arguments unchanged to ChooseLanguageBindingImpl, which finds the views and
     * schedules the first bind.
     */
    public ChooseLanguageBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
