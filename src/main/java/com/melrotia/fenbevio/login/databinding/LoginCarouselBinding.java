/*
 * Gives typed access to the login carousel screen: an icon, a ViewPager with its PagerContainer, a
 * LinearLayout, two text views and a TwitterLoginButton. A subclass constructor supplies the seven
 * views once, and the final fields keep them. The static inflate and bind methods reduce to
 * DataBindingUtil calls keyed on R.layout.login_carousel, and the overloads without a component
 * use the default one. Each result is cast down from ViewDataBinding, so the layout must map to a
 * subclass of this class.
 */
package com.melrotia.fenbevio.login.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevio.clik.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import me.crosswall.lib.coverflow.core.PagerContainer;

/**
 * Abstract, so instances come from DataBindingUtil, which picks the subclass for the inflated
 * layout variant.
 */
public abstract class LoginCarouselBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final ViewPager overlapPager;

  @NonNull
  public final PagerContainer pagerContainer;

  @NonNull
  public final TextView tvLoginText;

  @NonNull
  public final TextView tvNoAccount;

  @NonNull
  public final TwitterLoginButton twitterLoginButton;

  /**
   * The two TextView parameters, tvLoginText then tvNoAccount, share a type, so swapping them in a
   * subclass call compiles but crosses the two fields.
   */
  protected LoginCarouselBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, ImageView icon, LinearLayout llBottom, ViewPager overlapPager,
      PagerContainer pagerContainer, TextView tvLoginText, TextView tvNoAccount,
      TwitterLoginButton twitterLoginButton) {
    super(bindingComponent, root, localFieldCount);
    this.icon = icon;
    this.llBottom = llBottom;
    this.overlapPager = overlapPager;
    this.pagerContainer = pagerContainer;
    this.tvLoginText = tvLoginText;
    this.tvNoAccount = tvNoAccount;
    this.twitterLoginButton = twitterLoginButton;
  }

  /**
   * Delegates with the default component; root and attachToRoot keep their LayoutInflater meaning.
   */
  @NonNull
  public static LoginCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root itself.
   */
  @NonNull
  public static LoginCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LoginCarouselBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LoginCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast succeeds only while login_carousel is bound to a subclass of this class.
    return (LoginCarouselBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.login_carousel, root, attachToRoot, component);
  }

  @NonNull
  public static LoginCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (LoginCarouselBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.login_carousel, null, false, component);
  }

  @NonNull
  public static LoginCarouselBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must have been inflated from login_carousel for the cast to succeed.
    return (LoginCarouselBinding)bind(component, view, R.layout.login_carousel);
  }
}
