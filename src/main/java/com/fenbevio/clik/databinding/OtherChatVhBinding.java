/*
 * Gives callers direct, final references to the bubble container and the username and message text
 * views of the chat row.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Exposes the id'd views of other_chat_vh. DataBindingUtil picks the concrete subclass for the
 * inflated layout variant.
 */
public abstract class OtherChatVhBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView username;

  /**
   * Arguments follow alphabetical field order, so a subclass must pass its looked-up views as
   * bubble, message, username; root may be null here.
   */
  protected OtherChatVhBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, LinearLayout bubble, TextView message, TextView username) {
    super(bindingComponent, root, localFieldCount);
    this.bubble = bubble;
    this.message = message;
    this.username = username;
  }
}
