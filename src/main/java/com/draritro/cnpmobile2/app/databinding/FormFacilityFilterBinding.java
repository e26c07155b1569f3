/*
 * Gives typed, non-null access to the views of the form_facility_filter layout: condition check
 * boxes, an audit radio group and three radio buttons, two spinners with their containers, block
 * togglers and a clear button. Callers get an instance from inflate, which inflates the layout and
 * builds the concrete binding, or from bind, which wraps a view tree already inflated from that
 * layout. The short overloads pass the default binding component to the deprecated overloads.
 * Those overloads hand the layout resource to ViewDataBinding. Every field is final and is set
 * once in the constructor, so it refers to the same view for the binding's whole life.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

public abstract class FormFacilityFilterBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox facilityConditionDamagedFilter;

  @NonNull
  public final CheckBox facilityConditionOkFilter;

  @NonNull
  public final CheckBox facilityConditionUnknownFilter;

  @NonNull
  public final CheckBox facilityConditionUnusableFilter;

  @NonNull
  public final TextView facilityFilterAction;

  @NonNull
  public final RadioGroup facilityFilterAudit;

  @NonNull
  public final RadioButton facilityFilterAuditHas;

  @NonNull
  public final RadioButton facilityFilterAuditInvalid;

  @NonNull
  public final RadioButton facilityFilterAuditNone;

  @NonNull
  public final Button facilityFilterDrop;

  @NonNull
  public final LinearLayout facilityFilterTypeContainer;

  /**
   * Unlike the check boxes and togglers, neither spinner receives any text from the binding's
   * label pass, so whatever fills them with items has to do so from outside the binding.
   */
  @NonNull
  public final Spinner facilityFilterTypeGroupSpinner;

  @NonNull
  public final LinearLayout facilityFilterTypeTypeContainer;

  @NonNull
  public final Spinner facilityFilterTypeTypeSpinner;

  @NonNull
  public final CheckBox facilityOnlyMeFilter;

  @NonNull
  public final TextView filterAuditBlockToggler;

  @NonNull
  public final TextView filterConditionBlockToggler;

  @NonNull
  public final LinearLayout filterConditionContainer;

  @NonNull
  public final TextView filterInstanceBlockToggler;

  /**
   * The parameter order must match the order in which the concrete subclass casts its binding
   * slots. Swapping two views of the same type, such as two CheckBoxes, would still compile but
   * would wire the wrong widget to the field. _localFieldCount is the number of observed fields
   * the subclass tracks.
   */
  protected FormFacilityFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox facilityConditionDamagedFilter, CheckBox facilityConditionOkFilter,
      CheckBox facilityConditionUnknownFilter, CheckBox facilityConditionUnusableFilter,
      TextView facilityFilterAction, RadioGroup facilityFilterAudit,
      RadioButton facilityFilterAuditHas, RadioButton facilityFilterAuditInvalid,
      RadioButton facilityFilterAuditNone, Button facilityFilterDrop,
      LinearLayout facilityFilterTypeContainer, Spinner facilityFilterTypeGroupSpinner,
      LinearLayout facilityFilterTypeTypeContainer, Spinner facilityFilterTypeTypeSpinner,
      CheckBox facilityOnlyMeFilter, TextView filterAuditBlockToggler,
      TextView filterConditionBlockToggler, LinearLayout filterConditionContainer,
      TextView filterInstanceBlockToggler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.facilityConditionDamagedFilter = facilityConditionDamagedFilter;
    this.facilityConditionOkFilter = facilityConditionOkFilter;
    this.facilityConditionUnknownFilter = facilityConditionUnknownFilter;
    this.facilityConditionUnusableFilter = facilityConditionUnusableFilter;
    this.facilityFilterAction = facilityFilterAction;
    this.facilityFilterAudit = facilityFilterAudit;
    this.facilityFilterAuditHas = facilityFilterAuditHas;
    this.facilityFilterAuditInvalid = facilityFilterAuditInvalid;
    this.facilityFilterAuditNone = facilityFilterAuditNone;
    this.facilityFilterDrop = facilityFilterDrop;
    this.facilityFilterTypeContainer = facilityFilterTypeContainer;
    this.facilityFilterTypeGroupSpinner = facilityFilterTypeGroupSpinner;
    this.facilityFilterTypeTypeContainer = facilityFilterTypeTypeContainer;
    this.facilityFilterTypeTypeSpinner = facilityFilterTypeTypeSpinner;
    this.facilityOnlyMeFilter = facilityOnlyMeFilter;
    this.filterAuditBlockToggler = filterAuditBlockToggler;
    this.filterConditionBlockToggler = filterConditionBlockToggler;
    this.filterConditionContainer = filterConditionContainer;
    this.filterInstanceBlockToggler = filterInstanceBlockToggler;
  }

  /**
   * attachToRoot is passed through unchanged. When it is false, root only supplies layout
   * parameters and the returned root view is not added to it, as with LayoutInflater.
   */
  @NonNull
  public static FormFacilityFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding Library to avoid compilation errors for custom components.
   *
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FormFacilityFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Going through ViewDataBinding with the layout id lets the library choose the concrete
    // binding for that layout and map its views before returning.
    return ViewDataBinding.<FormFacilityFilterBinding>inflateInternal(inflater, R.layout.form_facility_filter, root, attachToRoot, component);
  }

  @NonNull
  public static FormFacilityFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root view is created detached and without layout parameters from
    // a container; the caller must add it to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding Library to avoid compilation errors for custom components.
   *
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FormFacilityFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FormFacilityFilterBinding>inflateInternal(inflater, R.layout.form_facility_filter, null, false, component);
  }

  /**
   * For a view tree inflated elsewhere; the view passed in should be the root inflated from
   * form_facility_filter.
   */
  public static FormFacilityFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding Library to avoid compilation errors for custom components.
   *
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FormFacilityFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the inherited bind returns the general ViewDataBinding type
    // rather than this class.
    return (FormFacilityFilterBinding)bind(component, view, R.layout.form_facility_filter);
  }
}
