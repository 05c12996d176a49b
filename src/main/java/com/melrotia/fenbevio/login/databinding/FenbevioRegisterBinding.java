/*
 * Holds the ten id'd views of the registration layout as final fields that subclasses fill once
 * through the protected constructor. The parent ViewDataBinding gets the component, the root and
 * the count of observed fields, and each view is stored as passed with no checks, so a subclass
 * must hand views over in this parameter order.
 */
package com.melrotia.fenbevio.login.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Exposes the id'd views of fenbevio_register. DataBindingUtil picks the concrete subclass for the
 * inflated layout variant.
 */
public abstract class FenbevioRegisterBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbkTOC;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView imgFacebookRegister;

  @NonNull
  public final ImageView imgGooglePlusRegister;

  @NonNull
  public final ImageView imgTwitterRegister;

  @NonNull
  public final TextView tvSignup;

  @NonNull
  public final TextView tvTOC;

  protected FenbevioRegisterBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, CheckBox cbkTOC, EditText etConfirmPassword, EditText etEmail,
      EditText etName, EditText etPassword, ImageView imgFacebookRegister,
      ImageView imgGooglePlusRegister, ImageView imgTwitterRegister, TextView tvSignup,
      TextView tvTOC) {
    // Java requires the parent call first, so the view fields are still unset while the
    // ViewDataBinding constructor runs.
    super(bindingComponent, root, localFieldCount);
    this.cbkTOC = cbkTOC;
    this.etConfirmPassword = etConfirmPassword;
    this.etEmail = etEmail;
    this.etName = etName;
    this.etPassword = etPassword;
    this.imgFacebookRegister = imgFacebookRegister;
    this.imgGooglePlusRegister = imgGooglePlusRegister;
    this.imgTwitterRegister = imgTwitterRegister;
    this.tvSignup = tvSignup;
    this.tvTOC = tvTOC;
  }
}
