/*
 * Gives typed access to the label filter layout. It holds one public final reference per named
 * view and offers static inflate and bind factories for layout form_label_filter. Callers either
 * inflate a fresh tree or wrap one already inflated, then read the spinners, checkboxes and
 * toggler texts straight from the fields. Each view is handed in by the subclass constructor from
 * the mapped view array, so every field is assigned once and never reassigned.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public abstract class FormLabelFilterBinding extends ViewDataBinding {
  // views
  @NonNull
  public final TextView filterInstanceBlockToggler;
  /**
   * The views form three groups: instance, mode and status. Each group has a toggler text and a
   * container, and the instance and mode groups also have a spinner.
   */
  @NonNull
  public final LinearLayout filterInstanceContainer;
  @NonNull
  public final Spinner filterInstanceSpinner;
  @NonNull
  public final TextView filterModeBlockToggler;
  @NonNull
  public final LinearLayout filterModeContainer;
  @NonNull
  public final Spinner filterModeSpinner;
  @NonNull
  public final TextView filterStatusBlockToggler;
  @NonNull
  public final LinearLayout filterStatusContainer;
  /**
   * The eight status checkboxes, one per label status, are captioned by the concrete binding from
   * translated keys.
   */
  @NonNull
  public final CheckBox labelStatusConfirmedFilter;
  @NonNull
  public final CheckBox labelStatusCreatedFilter;
  @NonNull
  public final CheckBox labelStatusDeliveredFilter;
  @NonNull
  public final CheckBox labelStatusFetchedFilter;
  @NonNull
  public final CheckBox labelStatusPackedFilter;
  @NonNull
  public final CheckBox labelStatusPackingFilter;
  @NonNull
  public final CheckBox labelStatusPrintingFilter;
  @NonNull
  public final CheckBox labelStatusUnknownFilter;

  /**
   * _localFieldCount is the number of observable fields to watch; the concrete binding passes 0.
   * Each view argument must be the view taken from the matching slot of the mapped array.
   */
  protected FormLabelFilterBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView filterInstanceBlockToggler, LinearLayout filterInstanceContainer, Spinner filterInstanceSpinner
      , TextView filterModeBlockToggler, LinearLayout filterModeContainer, Spinner filterModeSpinner
      , TextView filterStatusBlockToggler, LinearLayout filterStatusContainer, CheckBox labelStatusConfirmedFilter
      , CheckBox labelStatusCreatedFilter, CheckBox labelStatusDeliveredFilter, CheckBox labelStatusFetchedFilter
      , CheckBox labelStatusPackedFilter, CheckBox labelStatusPackingFilter, CheckBox labelStatusPrintingFilter
      , CheckBox labelStatusUnknownFilter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterInstanceBlockToggler = filterInstanceBlockToggler;
    this.filterInstanceContainer = filterInstanceContainer;
    this.filterInstanceSpinner = filterInstanceSpinner;
    this.filterModeBlockToggler = filterModeBlockToggler;
    this.filterModeContainer = filterModeContainer;
    this.filterModeSpinner = filterModeSpinner;
    this.filterStatusBlockToggler = filterStatusBlockToggler;
    this.filterStatusContainer = filterStatusContainer;
    this.labelStatusConfirmedFilter = labelStatusConfirmedFilter;
    this.labelStatusCreatedFilter = labelStatusCreatedFilter;
    this.labelStatusDeliveredFilter = labelStatusDeliveredFilter;
    this.labelStatusFetchedFilter = labelStatusFetchedFilter;
    this.labelStatusPackedFilter = labelStatusPackedFilter;
    this.labelStatusPackingFilter = labelStatusPackingFilter;
    this.labelStatusPrintingFilter = labelStatusPrintingFilter;
    this.labelStatusUnknownFilter = labelStatusUnknownFilter;
  }

  @NonNull
  public static FormLabelFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component registered through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FormLabelFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates form_label_filter, attaching it to root only when attachToRoot is
    // true, and returns the binding registered for that layout. The cast holds only while that
    // layout maps to this class.
    return (FormLabelFilterBinding)ViewDataBinding.inflateInternal(inflater, com.draritro.cnpmobile2.app.R.layout.form_label_filter, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FormLabelFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the tree is inflated unattached, so the root's XML layout parameters are not
    // resolved against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FormLabelFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Passes a null parent and false for attaching, so the caller must add the returned root to a
    // container itself.
    return (FormLabelFilterBinding)ViewDataBinding.inflateInternal(inflater, com.draritro.cnpmobile2.app.R.layout.form_label_filter, null, false, bindingComponent);
  }
  @NonNull
  public static FormLabelFilterBinding bind(@NonNull View view) {
    // Wraps a view tree that is already inflated from form_label_filter rather than inflating a
    // new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FormLabelFilterBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout id selects which binding class wraps the view, so the view must be the root of a
    // form_label_filter tree.
    return (FormLabelFilterBinding)bind(bindingComponent, view, com.draritro.cnpmobile2.app.R.layout.form_label_filter);
  }
}
