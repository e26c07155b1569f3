/*
 * Gives typed access to the label header layout through four public final view references, set
 * once by the constructor. Static factories inflate form_label_header or wrap an existing tree,
 * returning the binding registered for that layout id. Callers reach the created and status texts
 * and the editable title through the fields.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class FormLabelHeaderBinding extends ViewDataBinding {
  // views
  @NonNull
  public final TextView formLabelCreated;
  @NonNull
  public final LinearLayout formLabelNewHeader;
  @NonNull
  public final TextView formLabelStatus;
  /**
   * The title is an EditText, the only input view among the four.
   */
  @NonNull
  public final EditText formLabelTitle;

  /**
   * _localFieldCount is the number of observable fields the concrete binding watches; the views
   * are assigned in parameter order.
   */
  protected FormLabelHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView formLabelCreated, LinearLayout formLabelNewHeader, TextView formLabelStatus
      , EditText formLabelTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formLabelCreated = formLabelCreated;
    this.formLabelNewHeader = formLabelNewHeader;
    this.formLabelStatus = formLabelStatus;
    this.formLabelTitle = formLabelTitle;
  }

  @NonNull
  public static FormLabelHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component registered through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FormLabelHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast holds only while form_label_header maps to this binding class.
    return (FormLabelHeaderBinding)ViewDataBinding.inflateInternal(inflater, com.draritro.cnpmobile2.app.R.layout.form_label_header, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FormLabelHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FormLabelHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Passes a null parent and no attach, so the caller must add the returned root to a container.
    return (FormLabelHeaderBinding)ViewDataBinding.inflateInternal(inflater, com.draritro.cnpmobile2.app.R.layout.form_label_header, null, false, bindingComponent);
  }
  @NonNull
  public static FormLabelHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FormLabelHeaderBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout id picks the binding class, so the view must be the root of a form_label_header
    // tree.
    return (FormLabelHeaderBinding)bind(bindingComponent, view, com.draritro.cnpmobile2.app.R.layout.form_label_header);
  }
}
