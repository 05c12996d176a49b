/*
 * Holds the preferences screen's four id'd views as public final fields. Concrete subclasses find
 * them in the inflated layout and pass them through the protected constructor, whose argument
 * order they must match.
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
 * Exposes the id'd views of activity_preferences. DataBindingUtil picks the concrete subclass for
 * the inflated layout variant.
 */
public abstract class ActivityPreferencesBinding extends ViewDataBinding {
  @NonNull
  public final TextView about;

  @NonNull
  public final LinearLayout logOut;

  @NonNull
  public final TextView logoutText;

  @NonNull
  public final TextView support;

  /**
   * Parameters follow field-name order: about, logOut, logoutText, then support.
   * ActivityPreferencesBindingImpl passes 0 for localFieldCount.
   */
  protected ActivityPreferencesBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, TextView about, LinearLayout logOut, TextView logoutText, TextView support) {
    super(bindingComponent, root, localFieldCount);
    this.about = about;
    this.logOut = logOut;
    this.logoutText = logoutText;
    this.support = support;
  }
}
