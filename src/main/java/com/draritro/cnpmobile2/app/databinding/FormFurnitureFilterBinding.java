/*
 * Gives typed access to the views of the form_furniture_filter layout: condition and status check
 * boxes, an only-me check box, two type spinners, block toggler labels, an action label and a drop
 * button. Callers get an instance through the static inflate or bind factories. These hand the
 * layout id to ViewDataBinding, which builds the concrete subclass, and that subclass fills the
 * public fields through the protected constructor. The fields are final, so each view reference is
 * fixed for the life of the binding, and callers read the fields directly instead of looking views
 * up by id.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

/**
 * Holds only the views the rest of the app reaches directly; the subclass keeps the root and the
 * three type headings privately because it only writes text into them.
 */
public abstract class FormFurnitureFilterBinding extends ViewDataBinding {
  /**
   * The text of the three togglers is set by the subclass from the translation keys for the
   * condition, special and status block titles.
   */
  @NonNull
  public final TextView filterConditionBlockToggler;

  @NonNull
  public final LinearLayout filterConditionContainer;

  @NonNull
  public final TextView filterInstanceBlockToggler;

  @NonNull
  public final TextView filterStatusBlockToggler;

  @NonNull
  public final CheckBox furnitureConditionDamagedFilter;

  @NonNull
  public final CheckBox furnitureConditionOkFilter;

  @NonNull
  public final CheckBox furnitureConditionUnknownFilter;

  @NonNull
  public final CheckBox furnitureConditionUnusableFilter;

  @NonNull
  public final TextView furnitureFilterAction;

  @NonNull
  public final Button furnitureFilterDrop;

  @NonNull
  public final LinearLayout furnitureFilterTypeContainer;

  /**
   * The group spinner and the type spinner each sit in their own LinearLayout container, held in
   * the fields next to them; the binding sets no items or text on either spinner.
   */
  @NonNull
  public final Spinner furnitureFilterTypeGroupSpinner;

  @NonNull
  public final LinearLayout furnitureFilterTypeTypeContainer;

  @NonNull
  public final Spinner furnitureFilterTypeTypeSpinner;

  @NonNull
  public final CheckBox furnitureOnlyMeFilter;

  @NonNull
  public final CheckBox furnitureStatusConfirmedFilter;

  @NonNull
  public final CheckBox furnitureStatusDeliveredFilter;

  @NonNull
  public final CheckBox furnitureStatusInstalledFilter;

  @NonNull
  public final CheckBox furnitureStatusLostFilter;

  @NonNull
  public final CheckBox furnitureStatusOrderedFilter;

  @NonNull
  public final CheckBox furnitureStatusPlannedFilter;

  @NonNull
  public final CheckBox furnitureStatusSentFilter;

  @NonNull
  public final CheckBox furnitureStatusUnknownFilter;

  /**
   * Stores each view argument into the field of the same name, in the order listed;
   * _localFieldCount goes to ViewDataBinding as the number of observable fields the subclass
   * tracks, and the subclass passes 0.
   */
  protected FormFurnitureFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView filterConditionBlockToggler, LinearLayout filterConditionContainer,
      TextView filterInstanceBlockToggler, TextView filterStatusBlockToggler,
      CheckBox furnitureConditionDamagedFilter, CheckBox furnitureConditionOkFilter,
      CheckBox furnitureConditionUnknownFilter, CheckBox furnitureConditionUnusableFilter,
      TextView furnitureFilterAction, Button furnitureFilterDrop,
      LinearLayout furnitureFilterTypeContainer, Spinner furnitureFilterTypeGroupSpinner,
      LinearLayout furnitureFilterTypeTypeContainer, Spinner furnitureFilterTypeTypeSpinner,
      CheckBox furnitureOnlyMeFilter, CheckBox furnitureStatusConfirmedFilter,
      CheckBox furnitureStatusDeliveredFilter, CheckBox furnitureStatusInstalledFilter,
      CheckBox furnitureStatusLostFilter, CheckBox furnitureStatusOrderedFilter,
      CheckBox furnitureStatusPlannedFilter, CheckBox furnitureStatusSentFilter,
      CheckBox furnitureStatusUnknownFilter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterConditionBlockToggler = filterConditionBlockToggler;
    this.filterConditionContainer = filterConditionContainer;
    this.filterInstanceBlockToggler = filterInstanceBlockToggler;
    this.filterStatusBlockToggler = filterStatusBlockToggler;
    this.furnitureConditionDamagedFilter = furnitureConditionDamagedFilter;
    this.furnitureConditionOkFilter = furnitureConditionOkFilter;
    this.furnitureConditionUnknownFilter = furnitureConditionUnknownFilter;
    this.furnitureConditionUnusableFilter = furnitureConditionUnusableFilter;
    this.furnitureFilterAction = furnitureFilterAction;
    this.furnitureFilterDrop = furnitureFilterDrop;
    this.furnitureFilterTypeContainer = furnitureFilterTypeContainer;
    this.furnitureFilterTypeGroupSpinner = furnitureFilterTypeGroupSpinner;
    this.furnitureFilterTypeTypeContainer = furnitureFilterTypeTypeContainer;
    this.furnitureFilterTypeTypeSpinner = furnitureFilterTypeTypeSpinner;
    this.furnitureOnlyMeFilter = furnitureOnlyMeFilter;
    this.furnitureStatusConfirmedFilter = furnitureStatusConfirmedFilter;
    this.furnitureStatusDeliveredFilter = furnitureStatusDeliveredFilter;
    this.furnitureStatusInstalledFilter = furnitureStatusInstalledFilter;
    this.furnitureStatusLostFilter = furnitureStatusLostFilter;
    this.furnitureStatusOrderedFilter = furnitureStatusOrderedFilter;
    this.furnitureStatusPlannedFilter = furnitureStatusPlannedFilter;
    this.furnitureStatusSentFilter = furnitureStatusSentFilter;
    this.furnitureStatusUnknownFilter = furnitureStatusUnknownFilter;
  }

  @NonNull
  public static FormFurnitureFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which may be null, to the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static FormFurnitureFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.form_furniture_filter with root as the parent; when attachToRoot is false,
    // root only supplies layout params and the caller must add the binding's root view itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.form_furniture_filter, root, attachToRoot, component);
  }

  @NonNull
  public static FormFurnitureFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout params from a container until the
    // caller adds it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static FormFurnitureFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The explicit type argument fixes the return type of the generic inflateInternal to this
    // binding class.
    return ViewDataBinding.<FormFurnitureFilterBinding>inflateInternal(inflater, R.layout.form_furniture_filter, null, false, component);
  }

  public static FormFurnitureFilterBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static FormFurnitureFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind is given this layout id to match the view against, and the cast narrows
    // the base type it returns.
    return (FormFurnitureFilterBinding)bind(component, view, R.layout.form_furniture_filter);
  }
}
