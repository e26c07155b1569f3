/*
 * Exposes the views of the form_label layout: a NestedScrollView, four FrameLayout blocks for
 * barcode, location, inventory number and status, their title and subtitle texts, three icons and
 * a content image. The static inflate and bind methods pass R.layout.form_label to
 * ViewDataBinding, which builds the concrete subclass. That subclass fills the final fields
 * through the protected constructor, so the view references never change after construction.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

public abstract class FormLabelBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView formLabel;

  /**
   * Each block pairs a FrameLayout with a title and a subtitle TextView; the barcode, location and
   * status blocks also have an icon, and the inventory number block does not.
   */
  @NonNull
  public final FrameLayout formLabelBarcode;

  @NonNull
  public final ImageView formLabelBarcodeIcon;

  @NonNull
  public final TextView formLabelBarcodeSubtitle;

  @NonNull
  public final TextView formLabelBarcodeTitle;

  @NonNull
  public final FrameLayout formLabelButtonLocation;

  /**
   * Unlike the blocks, formLabelContent is a single ImageView, not a container.
   */
  @NonNull
  public final ImageView formLabelContent;

  @NonNull
  public final ImageView formLabelIconLocation;

  @NonNull
  public final FrameLayout formLabelInventoryNumber;

  @NonNull
  public final TextView formLabelInventoryNumberSubtitle;

  @NonNull
  public final TextView formLabelInventoryNumberTitle;

  @NonNull
  public final FrameLayout formLabelStatus;

  @NonNull
  public final ImageView formLabelStatusIcon;

  @NonNull
  public final TextView formLabelStatusSubtitle;

  @NonNull
  public final TextView formLabelStatusTitle;

  @NonNull
  public final TextView formLabelSubtitleLocation;

  @NonNull
  public final TextView formLabelTitleLocation;

  /**
   * Assigns each view argument to the field of the same name; _localFieldCount goes to
   * ViewDataBinding as the number of observable fields the subclass tracks.
   */
  protected FormLabelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView formLabel, FrameLayout formLabelBarcode, ImageView formLabelBarcodeIcon,
      TextView formLabelBarcodeSubtitle, TextView formLabelBarcodeTitle,
      FrameLayout formLabelButtonLocation, ImageView formLabelContent, ImageView formLabelIconLocation,
      FrameLayout formLabelInventoryNumber, TextView formLabelInventoryNumberSubtitle,
      TextView formLabelInventoryNumberTitle, FrameLayout formLabelStatus,
      ImageView formLabelStatusIcon, TextView formLabelStatusSubtitle, TextView formLabelStatusTitle,
      TextView formLabelSubtitleLocation, TextView formLabelTitleLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formLabel = formLabel;
    this.formLabelBarcode = formLabelBarcode;
    this.formLabelBarcodeIcon = formLabelBarcodeIcon;
    this.formLabelBarcodeSubtitle = formLabelBarcodeSubtitle;
    this.formLabelBarcodeTitle = formLabelBarcodeTitle;
    this.formLabelButtonLocation = formLabelButtonLocation;
    this.formLabelContent = formLabelContent;
    this.formLabelIconLocation = formLabelIconLocation;
    this.formLabelInventoryNumber = formLabelInventoryNumber;
    this.formLabelInventoryNumberSubtitle = formLabelInventoryNumberSubtitle;
    this.formLabelInventoryNumberTitle = formLabelInventoryNumberTitle;
    this.formLabelStatus = formLabelStatus;
    this.formLabelStatusIcon = formLabelStatusIcon;
    this.formLabelStatusSubtitle = formLabelStatusSubtitle;
    this.formLabelStatusTitle = formLabelStatusTitle;
    this.formLabelSubtitleLocation = formLabelSubtitleLocation;
    this.formLabelTitleLocation = formLabelTitleLocation;
  }

  @NonNull
  public static FormLabelBinding inflate(@NonNull LayoutInflater inflater,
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
  public static FormLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates form_label with root as the parent; when attachToRoot is false, root only supplies
    // layout params and the caller must add the returned root view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.form_label, root, attachToRoot, component);
  }

  @NonNull
  public static FormLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static FormLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view has no container layout params
    // until the caller adds it.
    return ViewDataBinding.<FormLabelBinding>inflateInternal(inflater, R.layout.form_label, null, false, component);
  }

  public static FormLabelBinding bind(@NonNull View view) {
    // Wraps a view already inflated from form_label, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static FormLabelBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind gets the layout id to match the view against, and the cast narrows its
    // base-type result to FormLabelBinding.
    return (FormLabelBinding)bind(component, view, R.layout.form_label);
  }
}
