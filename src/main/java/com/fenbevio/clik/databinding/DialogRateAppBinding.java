/*
 * Holds the later and rate-now buttons of dialog_rate_app, so callers reach them the same way for
 * any concrete subclass.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

/**
 * Exposes the id'd views of dialog_rate_app. DataBindingUtil picks the concrete subclass for the
 * inflated layout variant.
 */
public abstract class DialogRateAppBinding extends ViewDataBinding {
  @NonNull
  public final Button later;

  @NonNull
  public final Button rateNow;

  /**
   * localFieldCount is passed to ViewDataBinding as the number of observed fields;
   * DialogRateAppBindingImpl passes 0.
   */
  protected DialogRateAppBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, Button later, Button rateNow) {
    super(bindingComponent, root, localFieldCount);
    this.later = later;
    this.rateNow = rateNow;
  }
}
