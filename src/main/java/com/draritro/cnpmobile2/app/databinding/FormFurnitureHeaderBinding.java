/*
 * Exposes the five views of the form_furniture_header layout: condition, created and status
 * labels, an editable title and the header LinearLayout. The static inflate and bind methods hand
 * the layout id to ViewDataBinding, which builds the concrete subclass. That subclass calls the
 * protected constructor to fill the final fields, so each reference is fixed once the binding
 * exists.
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

import com.draritro.cnpmobile2.app.R;

public abstract class FormFurnitureHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView formFurnitureCondition;

  @NonNull
  public final TextView formFurnitureCreated;

  @NonNull
  public final TextView formFurnitureStatus;

  @NonNull
  public final EditText formFurnitureTitle;

  @NonNull
  public final LinearLayout formTicketNewHeader;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable fields the
   * subclass may track.
   */
  protected FormFurnitureHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView formFurnitureCondition, TextView formFurnitureCreated, TextView formFurnitureStatus,
      EditText formFurnitureTitle, LinearLayout formTicketNewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formFurnitureCondition = formFurnitureCondition;
    this.formFurnitureCreated = formFurnitureCreated;
    this.formFurnitureStatus = formFurnitureStatus;
    this.formFurnitureTitle = formFurnitureTitle;
    this.formTicketNewHeader = formTicketNewHeader;
  }

  @NonNull
  public static FormFurnitureHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which may be null, to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static FormFurnitureHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the caller must add the
    // returned root view itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.form_furniture_header, root, attachToRoot, component);
  }

  @NonNull
  public static FormFurnitureHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view has no container layout params until it is added
    // somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static FormFurnitureHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The explicit type argument fixes the return type of the generic inflateInternal.
    return ViewDataBinding.<FormFurnitureHeaderBinding>inflateInternal(inflater, R.layout.form_furniture_header, null, false, component);
  }

  public static FormFurnitureHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static FormFurnitureHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the ViewDataBinding that bind returns after matching the view against this
    // layout id.
    return (FormFurnitureHeaderBinding)bind(component, view, R.layout.form_furniture_header);
  }
}
