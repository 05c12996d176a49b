/*
 * Gives typed access to the login screen's email and password inputs with their layouts, three
 * social login images, a container and two text views. A subclass passes these views once through
 * the protected constructor, and the final fields keep them for the binding's life. Each inflate
 * and bind overload reduces to a DataBindingUtil call keyed on R.layout.fenbevio_login. The
 * shorter overloads fill in the default component and, for the two-argument inflate, a null
 * parent.
 */
package com.melrotia.fenbevio.login.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevio.clik.R;

/**
 * Exposes the ten id'd views of fenbevio_login. DataBindingUtil returns the concrete subclass
 * matching the inflated layout variant.
 */
public abstract class FenbevioLoginBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etPassword;

  /**
   * The three social images are exposed as plain ImageViews; this class attaches no listeners to
   * them.
   */
  @NonNull
  public final ImageView imgFacebook;

  @NonNull
  public final ImageView imgGooglePlus;

  @NonNull
  public final ImageView imgTwitter;

  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final LinearLayout llLogin;

  @NonNull
  public final TextView tvForgotPasswordLogin;

  @NonNull
  public final TextView tvlogin;

  /**
   * Several parameters share a type, such as the two TextInputEditTexts and the two
   * TextInputLayouts. A subclass that swaps such a pair still compiles but binds each field to the
   * other's view.
   */
  protected FenbevioLoginBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, TextInputEditText etEmail, TextInputEditText etPassword,
      ImageView imgFacebook, ImageView imgGooglePlus, ImageView imgTwitter,
      TextInputLayout inputLayoutEmail, TextInputLayout inputLayoutPassword, LinearLayout llLogin,
      TextView tvForgotPasswordLogin, TextView tvlogin) {
    // The base class receives only the count of observable fields; the views stay in this class's
    // own fields.
    super(bindingComponent, root, localFieldCount);
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.imgFacebook = imgFacebook;
    this.imgGooglePlus = imgGooglePlus;
    this.imgTwitter = imgTwitter;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutPassword = inputLayoutPassword;
    this.llLogin = llLogin;
    this.tvForgotPasswordLogin = tvForgotPasswordLogin;
    this.tvlogin = tvlogin;
  }

  /**
   * Fills in DataBindingUtil's default component and delegates to the four-argument inflate.
   */
  @NonNull
  public static FenbevioLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates detached, with no parent and no attach.
   */
  @NonNull
  public static FenbevioLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses the default component for a view that is already inflated.
   */
  @NonNull
  public static FenbevioLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FenbevioLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast holds only while R.layout.fenbevio_login is bound to a subclass of this class,
    // otherwise it throws ClassCastException.
    return (FenbevioLoginBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fenbevio_login, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument form with a null root and attachToRoot false, so the caller must add
   * the returned root to a parent.
   */
  @NonNull
  public static FenbevioLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (FenbevioLoginBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fenbevio_login, null, false, component);
  }

  @NonNull
  public static FenbevioLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Binds an already inflated view, which must have been inflated from fenbevio_login for the cast
    // to hold.
    return (FenbevioLoginBinding)bind(component, view, R.layout.fenbevio_login);
  }
}
