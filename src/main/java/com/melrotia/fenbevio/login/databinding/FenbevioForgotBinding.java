/*
 * Holds typed references to the email input, its layout and two text views of the forgot-password
 * screen, set once by a subclass constructor. Every static factory ends in a DataBindingUtil call
 * keyed on R.layout.fenbevio_forgot, and the overloads without a component pass the default one.
 */
package com.melrotia.fenbevio.login.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevio.clik.R;

/**
 * Exposes the id'd views of fenbevio_forgot. DataBindingUtil picks the concrete subclass for the
 * inflated layout variant.
 */
public abstract class FenbevioForgotBinding extends ViewDataBinding {
  @NonNull
  public final EditText etEmail;

  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final TextView tvBackToLogin;

  @NonNull
  public final TextView tvForgotPassword;

  /**
   * Both text views share the TextView type, so a subclass that swaps its last two arguments still
   * compiles but wires tvBackToLogin and tvForgotPassword to each other's views.
   */
  protected FenbevioForgotBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, EditText etEmail, TextInputLayout inputLayoutEmail,
      TextView tvBackToLogin, TextView tvForgotPassword) {
    // localFieldCount tells the base class how many observable fields to track.
    super(bindingComponent, root, localFieldCount);
    this.etEmail = etEmail;
    this.inputLayoutEmail = inputLayoutEmail;
    this.tvBackToLogin = tvBackToLogin;
    this.tvForgotPassword = tvForgotPassword;
  }

  /**
   * root and attachToRoot keep their LayoutInflater meaning; with attachToRoot true, the inflated
   * views are added to root.
   */
  @NonNull
  public static FenbevioForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the result stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static FenbevioForgotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works on a view that is already inflated instead of inflating a new one.
   */
  @NonNull
  public static FenbevioForgotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FenbevioForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast holds only while R.layout.fenbevio_forgot is bound to a subclass of this class.
    return (FenbevioForgotBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fenbevio_forgot, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument form, with root fixed to null and attachToRoot fixed to false.
   */
  @NonNull
  public static FenbevioForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (FenbevioForgotBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fenbevio_forgot, null, false, component);
  }

  @NonNull
  public static FenbevioForgotBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view passed in must have been inflated from fenbevio_forgot.
    return (FenbevioForgotBinding)bind(component, view, R.layout.fenbevio_forgot);
  }
}
