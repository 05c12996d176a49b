/*
 * Holds the list and prompt views that every choose_language binding shares, so callers can use
 * them without knowing which concrete subclass was built for the inflated layout.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Exposes the id'd views of choose_language. DataBindingUtil picks the concrete subclass for the
 * inflated layout variant.
 */
public abstract class ChooseLanguageBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView languages;

  @NonNull
  public final TextView prompt;

  /**
   * Subclasses find the views first and hand them in here; localFieldCount goes to ViewDataBinding
   * as the number of observed fields, which ChooseLanguageBindingImpl sets to 0.
   */
  protected ChooseLanguageBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, RecyclerView languages, TextView prompt) {
    super(bindingComponent, root, localFieldCount);
    this.languages = languages;
    this.prompt = prompt;
  }
}
