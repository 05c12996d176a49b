/*
 * Holds the close, invite-friend and join-conversation buttons of dialog_chat_selection, so
 * callers use them the same way for any concrete subclass.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

/**
 * Exposes the id'd views of dialog_chat_selection. DataBindingUtil picks the concrete subclass for
 * the inflated layout variant.
 */
public abstract class DialogChatSelectionBinding extends ViewDataBinding {
  @NonNull
  public final Button close;

  @NonNull
  public final Button inviteFriend;

  @NonNull
  public final Button joinConvo;

  /**
   * Subclasses find the buttons and pass them in this order; localFieldCount goes to
   * ViewDataBinding as the count of observed fields, 0 in DialogChatSelectionBindingImpl.
   */
  protected DialogChatSelectionBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, Button close, Button inviteFriend, Button joinConvo) {
    super(bindingComponent, root, localFieldCount);
    this.close = close;
    this.inviteFriend = inviteFriend;
    this.joinConvo = joinConvo;
  }
}
