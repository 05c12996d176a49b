/*
 * Holds the chat row's message text view in a public final field assigned once by this
 * constructor; subclasses supply it from their own view lookup, and the root may be null at this
 * level.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

/**
 * Exposes the id'd views of my_chat_vh. DataBindingUtil picks the concrete subclass for the
 * inflated layout variant.
 */
public abstract class MyChatVhBinding extends ViewDataBinding {
  @NonNull
  public final TextView message;

  protected MyChatVhBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, TextView message) {
    super(bindingComponent, root, localFieldCount);
    this.message = message;
  }
}
