package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the form_facilities_header layout; each public field is a view from that
 * layout, and the Impl subclass supplies them in constructor order.
 */
public abstract class FormFacilitiesHeaderBinding extends ViewDataBinding {
  @NonNull
  public final Button facilityNameSuggestion;

  @NonNull
  public final EditText formFacilitiesComments;

  @NonNull
  public final TextView formFacilitiesCreated;

  @NonNull
  public final TextView formFacilitiesFaid;

  @NonNull
  public final EditText formFacilitiesTitle;

  @NonNull
  public final LinearLayout formTicketNewHeader;

  /**
   * Parameters must arrive in the same order as the fields; the subclass passes them by position,
   * so swapping two of the same type would compile but bind the wrong view.
   */
  protected FormFacilitiesHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button facilityNameSuggestion, EditText formFacilitiesComments,
      TextView formFacilitiesCreated, TextView formFacilitiesFaid, EditText formFacilitiesTitle,
      LinearLayout formTicketNewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.facilityNameSuggestion = facilityNameSuggestion;
    this.formFacilitiesComments = formFacilitiesComments;
    this.formFacilitiesCreated = formFacilitiesCreated;
    this.formFacilitiesFaid = formFacilitiesFaid;
    this.formFacilitiesTitle = formFacilitiesTitle;
    this.formTicketNewHeader = formTicketNewHeader;
  }

  /**
   * Uses the default binding component; passing attachToRoot true adds the inflated header to root
   * straight away.
   */
  @NonNull
  public static FormFacilitiesHeaderBinding inflate(@NonNull LayoutInflater inflater,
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
  public static FormFacilitiesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here, so the layout resource is fixed to form_facilities_header.
    return ViewDataBinding.<FormFacilitiesHeaderBinding>inflateInternal(inflater, R.layout.form_facilities_header, root, attachToRoot, component);
  }

  @NonNull
  public static FormFacilitiesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static FormFacilitiesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so layout params from a parent are not applied and the caller
    // must add the root view itself.
    return ViewDataBinding.<FormFacilitiesHeaderBinding>inflateInternal(inflater, R.layout.form_facilities_header, null, false, component);
  }

  /**
   * Binds a view that is already inflated; it must be the root of form_facilities_header for the
   * cast below to hold.
   */
  public static FormFacilitiesHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding Library to avoid compilation errors for custom components.
   *
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FormFacilitiesHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the library returns the binding class generated for this layout.
    return (FormFacilitiesHeaderBinding)bind(component, view, R.layout.form_facilities_header);
  }
}
