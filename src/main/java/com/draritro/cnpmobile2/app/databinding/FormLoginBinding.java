/*
 * Gives typed access to the login form layout through ten public final view references, set once
 * through the constructor. These cover the username and password inputs, the submit, token and
 * barcode buttons, the setup button, the server row, the device serial and an image. Static
 * inflate and bind factories build or wrap a form_login tree and return the binding registered for
 * that layout id. They use the DataBindingUtil default component unless a component is passed to a
 * deprecated overload.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class FormLoginBinding extends ViewDataBinding {
  // views
  @NonNull
  public final Button formGetBarcode;
  @NonNull
  public final Button formGetSetup;
  @NonNull
  public final TextView formLoginDeviceSerial;
  @NonNull
  public final EditText formLoginPassword;
  @NonNull
  public final Button formLoginServerButton;
  /**
   * Shows the server; its initial text comes from the concrete binding.
   */
  @NonNull
  public final TextView formLoginServerTextview;
  @NonNull
  public final Button formLoginSubmit;
  @NonNull
  public final Button formLoginTokenSubmit;
  /**
   * An AutoCompleteTextView, so the username field can offer suggestions once an adapter is set on
   * it.
   */
  @NonNull
  public final AutoCompleteTextView formLoginUsername;
  @NonNull
  public final ImageView imageView;

  /**
   * Each view argument must be the one found in the matching mapped slot; the concrete binding
   * passes 0 for _localFieldCount.
   */
  protected FormLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
      , Button formGetBarcode, Button formGetSetup, TextView formLoginDeviceSerial
      , EditText formLoginPassword, Button formLoginServerButton, TextView formLoginServerTextview
      , Button formLoginSubmit, Button formLoginTokenSubmit, AutoCompleteTextView formLoginUsername
      , ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formGetBarcode = formGetBarcode;
    this.formGetSetup = formGetSetup;
    this.formLoginDeviceSerial = formLoginDeviceSerial;
    this.formLoginPassword = formLoginPassword;
    this.formLoginServerButton = formLoginServerButton;
    this.formLoginServerTextview = formLoginServerTextview;
    this.formLoginSubmit = formLoginSubmit;
    this.formLoginTokenSubmit = formLoginTokenSubmit;
    this.formLoginUsername = formLoginUsername;
    this.imageView = imageView;
  }

  @NonNull
  public static FormLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component registered through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FormLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast holds only while form_login maps to this binding class.
    return (FormLoginBinding)ViewDataBinding.inflateInternal(inflater, com.draritro.cnpmobile2.app.R.layout.form_login, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FormLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FormLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Inflated with no parent and not attached, so the caller must add the returned root to a
    // container.
    return (FormLoginBinding)ViewDataBinding.inflateInternal(inflater, com.draritro.cnpmobile2.app.R.layout.form_login, null, false, bindingComponent);
  }
  @NonNull
  public static FormLoginBinding bind(@NonNull View view) {
    // Wraps an already inflated form_login tree rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FormLoginBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout id selects the binding class, so the view must be the root of a form_login tree.
    return (FormLoginBinding)bind(bindingComponent, view, com.draritro.cnpmobile2.app.R.layout.form_login);
  }
}
