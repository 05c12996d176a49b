/*
 * Gives typed access to the home screen's five id'd views, so callers need no findViewById. A
 * concrete subclass finds the views in the inflated tree and passes them to the protected
 * constructor, which stores them in these final fields.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Exposes the id'd views of activity_home. DataBindingUtil picks the concrete subclass for the
 * inflated layout variant.
 */
public abstract class ActivityHomeBinding extends ViewDataBinding {
  @NonNull
  public final Button airChat;

  @NonNull
  public final Button clikConnect;

  @NonNull
  public final Button soloChat;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView username;

  /**
   * localFieldCount sizes the base class's list of observed objects; ActivityHomeBindingImpl
   * passes 0.
   */
  protected ActivityHomeBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, Button airChat, Button clikConnect, Button soloChat, TextView userEmail, TextView username) {
    super(bindingComponent, root, localFieldCount);
    this.airChat = airChat;
    this.clikConnect = clikConnect;
    this.soloChat = soloChat;
    this.userEmail = userEmail;
    this.username = username;
  }
}
