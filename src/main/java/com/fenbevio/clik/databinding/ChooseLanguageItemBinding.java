/*
 * Holds the flag image and name text of a choose_language_item row, so callers reach both views
 * the same way whichever concrete subclass was inflated.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Exposes the id'd views of choose_language_item. DataBindingUtil picks the concrete subclass for
 * the inflated layout variant.
 */
public abstract class ChooseLanguageItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView flag;

  @NonNull
  public final TextView name;

  /**
   * localFieldCount is passed on to ViewDataBinding as the number of observed fields;
   * ChooseLanguageItemBindingImpl passes 0.
   */
  protected ChooseLanguageItemBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, ImageView flag, TextView name) {
    super(bindingComponent, root, localFieldCount);
    this.flag = flag;
    this.name = name;
  }
}
