/*
 * Declares the five toolbar views as public final fields so callers reach them without
 * findViewById; a subclass's constructor fills them exactly once.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Exposes the id'd views of toolbar. DataBindingUtil picks the concrete subclass for the inflated
 * layout variant.
 */
public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView logo;

  @NonNull
  public final Button settings;

  @NonNull
  public final Button share;

  @NonNull
  public final TextView title;

  /**
   * Views arrive in alphabetical field order rather than layout order, so a subclass must map its
   * lookup slots to these positions; root may be null at this level.
   */
  protected ToolbarBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, ImageView avatar, TextView logo, Button settings, Button share, TextView title) {
    super(bindingComponent, root, localFieldCount);
    this.avatar = avatar;
    this.logo = logo;
    this.settings = settings;
    this.share = share;
    this.title = title;
  }
}
