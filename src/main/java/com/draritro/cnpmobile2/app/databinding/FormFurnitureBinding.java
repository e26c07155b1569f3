/*
 * Holds typed references to the views of the form_furniture layout and offers static factories
 * that inflate that layout or attach to a view tree already inflated from it. The overloads
 * without a component fetch DataBindingUtil's default component and forward to the deprecated
 * overloads. Those overloads hand the layout id to ViewDataBinding's helpers, which create the
 * concrete subclass, and that subclass passes each view into the protected constructor. Every
 * field is final and assigned exactly once there, so the view references stay fixed for the life
 * of the binding while the text shown in them can change.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

/**
 * Cannot be constructed directly: instances come from inflate or bind. In this document
 * FormFurnitureBindingImpl is the subclass that supplies the views and sets the translated label
 * text.
 */
public abstract class FormFurnitureBinding extends ViewDataBinding {
  /**
   * Root of the layout; the implementation takes it from slot 0 of its mapped view array and
   * clears that view's tag.
   */
  @NonNull
  public final NestedScrollView formFurniture;

  @NonNull
  public final FrameLayout formFurnitureBarcode;

  @NonNull
  public final ImageView formFurnitureBarcodeIcon;

  @NonNull
  public final TextView formFurnitureBarcodeSubtitle;

  @NonNull
  public final TextView formFurnitureBarcodeTitle;

  @NonNull
  public final FrameLayout formFurnitureButtonLocation;

  @NonNull
  public final FrameLayout formFurnitureCondition;

  @NonNull
  public final ImageView formFurnitureConditionIcon;

  @NonNull
  public final TextView formFurnitureConditionSubtitle;

  /**
   * One of ten public views whose text the implementation overwrites from a Translator key (here
   * "condition") each time executeBindings runs with dirty bit 0x1 set. Text set on it by other
   * code is lost after the next invalidateAll.
   */
  @NonNull
  public final TextView formFurnitureConditionTitle;

  @NonNull
  public final FrameLayout formFurnitureCopy;

  @NonNull
  public final TextView formFurnitureCopySubtitle;

  @NonNull
  public final TextView formFurnitureCopyTitle;

  @NonNull
  public final FrameLayout formFurnitureDimensions;

  /**
   * Groups the length, depth and height value and unit views declared below; the implementation
   * sets no text on any of those six views.
   */
  @NonNull
  public final LinearLayout formFurnitureDimensionsBlock;

  @NonNull
  public final TextView formFurnitureDimensionsDepth;

  @NonNull
  public final TextView formFurnitureDimensionsDepthUnit;

  @NonNull
  public final TextView formFurnitureDimensionsHeight;

  @NonNull
  public final TextView formFurnitureDimensionsHeightUnit;

  @NonNull
  public final ImageView formFurnitureDimensionsIcon;

  @NonNull
  public final TextView formFurnitureDimensionsLength;

  @NonNull
  public final TextView formFurnitureDimensionsLengthUnit;

  @NonNull
  public final TextView formFurnitureDimensionsTitle;

  /**
   * A RecyclerView displays items only once it has an adapter. Neither binding class in this
   * document sets one, here or on formFurnitureTicketsRecyclerview.
   */
  @NonNull
  public final RecyclerView formFurnitureDynBlock;

  @NonNull
  public final TextView formFurnitureDynHeading;

  @NonNull
  public final ImageView formFurnitureIconLocation;

  @NonNull
  public final FrameLayout formFurnitureImageContainer;

  @NonNull
  public final FrameLayout formFurnitureInventoryNumber;

  @NonNull
  public final ImageView formFurnitureInventoryNumberIcon;

  @NonNull
  public final TextView formFurnitureInventoryNumberSubtitle;

  @NonNull
  public final TextView formFurnitureInventoryNumberTitle;

  @NonNull
  public final FrameLayout formFurnitureMap;

  @NonNull
  public final TextView formFurnitureMapCoordinatesX;

  @NonNull
  public final TextView formFurnitureMapCoordinatesY;

  @NonNull
  public final ImageView formFurnitureMapIcon;

  @NonNull
  public final TextView formFurnitureMapLevel;

  @NonNull
  public final TextView formFurnitureMapTitle;

  /**
   * Its label comes from the "button_add" key in the implementation. The "photos" text goes to a
   * separate TextView that this class does not expose.
   */
  @NonNull
  public final Button formFurniturePhotosNew;

  @NonNull
  public final FrameLayout formFurnitureStatus;

  @NonNull
  public final ImageView formFurnitureStatusCopy;

  @NonNull
  public final ImageView formFurnitureStatusIcon;

  @NonNull
  public final TextView formFurnitureStatusSubtitle;

  @NonNull
  public final TextView formFurnitureStatusTitle;

  @NonNull
  public final TextView formFurnitureSubtitleLocation;

  /**
   * Labelled from the "button_new" key. The "tickets" heading text is written to an unexposed
   * TextView in the implementation.
   */
  @NonNull
  public final Button formFurnitureTicketsNew;

  @NonNull
  public final RecyclerView formFurnitureTicketsRecyclerview;

  @NonNull
  public final TextView formFurnitureTitleLocation;

  @NonNull
  public final FrameLayout formFurnitureType;

  @NonNull
  public final ImageView formFurnitureTypeIcon;

  @NonNull
  public final TextView formFurnitureTypeSubtitleSubtype;

  @NonNull
  public final TextView formFurnitureTypeSubtitleType;

  @NonNull
  public final TextView formFurnitureTypeTitle;

  protected FormFurnitureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView formFurniture, FrameLayout formFurnitureBarcode,
      ImageView formFurnitureBarcodeIcon, TextView formFurnitureBarcodeSubtitle,
      TextView formFurnitureBarcodeTitle, FrameLayout formFurnitureButtonLocation,
      FrameLayout formFurnitureCondition, ImageView formFurnitureConditionIcon,
      TextView formFurnitureConditionSubtitle, TextView formFurnitureConditionTitle,
      FrameLayout formFurnitureCopy, TextView formFurnitureCopySubtitle,
      TextView formFurnitureCopyTitle, FrameLayout formFurnitureDimensions,
      LinearLayout formFurnitureDimensionsBlock, TextView formFurnitureDimensionsDepth,
      TextView formFurnitureDimensionsDepthUnit, TextView formFurnitureDimensionsHeight,
      TextView formFurnitureDimensionsHeightUnit, ImageView formFurnitureDimensionsIcon,
      TextView formFurnitureDimensionsLength, TextView formFurnitureDimensionsLengthUnit,
      TextView formFurnitureDimensionsTitle, RecyclerView formFurnitureDynBlock,
      TextView formFurnitureDynHeading, ImageView formFurnitureIconLocation,
      FrameLayout formFurnitureImageContainer, FrameLayout formFurnitureInventoryNumber,
      ImageView formFurnitureInventoryNumberIcon,
      TextView formFurnitureInventoryNumberSubtitle,
      TextView formFurnitureInventoryNumberTitle, FrameLayout formFurnitureMap,
      TextView formFurnitureMapCoordinatesX, TextView formFurnitureMapCoordinatesY,
      ImageView formFurnitureMapIcon, TextView formFurnitureMapLevel,
      TextView formFurnitureMapTitle, Button formFurniturePhotosNew,
      FrameLayout formFurnitureStatus, ImageView formFurnitureStatusCopy,
      ImageView formFurnitureStatusIcon, TextView formFurnitureStatusSubtitle,
      TextView formFurnitureStatusTitle, TextView formFurnitureSubtitleLocation,
      Button formFurnitureTicketsNew, RecyclerView formFurnitureTicketsRecyclerview,
      TextView formFurnitureTitleLocation, FrameLayout formFurnitureType,
      ImageView formFurnitureTypeIcon, TextView formFurnitureTypeSubtitleSubtype,
      TextView formFurnitureTypeSubtitleType, TextView formFurnitureTypeTitle) {
    // The implementation passes 0 for _localFieldCount, matching its onFieldChange, which never
    // reacts to a field.
    super(_bindingComponent, _root, _localFieldCount);
    this.formFurniture = formFurniture;
    this.formFurnitureBarcode = formFurnitureBarcode;
    this.formFurnitureBarcodeIcon = formFurnitureBarcodeIcon;
    this.formFurnitureBarcodeSubtitle = formFurnitureBarcodeSubtitle;
    this.formFurnitureBarcodeTitle = formFurnitureBarcodeTitle;
    this.formFurnitureButtonLocation = formFurnitureButtonLocation;
    this.formFurnitureCondition = formFurnitureCondition;
    this.formFurnitureConditionIcon = formFurnitureConditionIcon;
    this.formFurnitureConditionSubtitle = formFurnitureConditionSubtitle;
    this.formFurnitureConditionTitle = formFurnitureConditionTitle;
    this.formFurnitureCopy = formFurnitureCopy;
    this.formFurnitureCopySubtitle = formFurnitureCopySubtitle;
    this.formFurnitureCopyTitle = formFurnitureCopyTitle;
    this.formFurnitureDimensions = formFurnitureDimensions;
    this.formFurnitureDimensionsBlock = formFurnitureDimensionsBlock;
    this.formFurnitureDimensionsDepth = formFurnitureDimensionsDepth;
    this.formFurnitureDimensionsDepthUnit = formFurnitureDimensionsDepthUnit;
    this.formFurnitureDimensionsHeight = formFurnitureDimensionsHeight;
    this.formFurnitureDimensionsHeightUnit = formFurnitureDimensionsHeightUnit;
    this.formFurnitureDimensionsIcon = formFurnitureDimensionsIcon;
    this.formFurnitureDimensionsLength = formFurnitureDimensionsLength;
    this.formFurnitureDimensionsLengthUnit = formFurnitureDimensionsLengthUnit;
    this.formFurnitureDimensionsTitle = formFurnitureDimensionsTitle;
    this.formFurnitureDynBlock = formFurnitureDynBlock;
    this.formFurnitureDynHeading = formFurnitureDynHeading;
    this.formFurnitureIconLocation = formFurnitureIconLocation;
    this.formFurnitureImageContainer = formFurnitureImageContainer;
    this.formFurnitureInventoryNumber = formFurnitureInventoryNumber;
    this.formFurnitureInventoryNumberIcon = formFurnitureInventoryNumberIcon;
    this.formFurnitureInventoryNumberSubtitle = formFurnitureInventoryNumberSubtitle;
    this.formFurnitureInventoryNumberTitle = formFurnitureInventoryNumberTitle;
    this.formFurnitureMap = formFurnitureMap;
    this.formFurnitureMapCoordinatesX = formFurnitureMapCoordinatesX;
    this.formFurnitureMapCoordinatesY = formFurnitureMapCoordinatesY;
    this.formFurnitureMapIcon = formFurnitureMapIcon;
    this.formFurnitureMapLevel = formFurnitureMapLevel;
    this.formFurnitureMapTitle = formFurnitureMapTitle;
    this.formFurniturePhotosNew = formFurniturePhotosNew;
    this.formFurnitureStatus = formFurnitureStatus;
    this.formFurnitureStatusCopy = formFurnitureStatusCopy;
    this.formFurnitureStatusIcon = formFurnitureStatusIcon;
    this.formFurnitureStatusSubtitle = formFurnitureStatusSubtitle;
    this.formFurnitureStatusTitle = formFurnitureStatusTitle;
    this.formFurnitureSubtitleLocation = formFurnitureSubtitleLocation;
    this.formFurnitureTicketsNew = formFurnitureTicketsNew;
    this.formFurnitureTicketsRecyclerview = formFurnitureTicketsRecyclerview;
    this.formFurnitureTitleLocation = formFurnitureTitleLocation;
    this.formFurnitureType = formFurnitureType;
    this.formFurnitureTypeIcon = formFurnitureTypeIcon;
    this.formFurnitureTypeSubtitleSubtype = formFurnitureTypeSubtitleSubtype;
    this.formFurnitureTypeSubtitleType = formFurnitureTypeSubtitleType;
    this.formFurnitureTypeTitle = formFurnitureTypeTitle;
  }

  /**
   * Uses the default component. root supplies layout parameters and, when attachToRoot is true,
   * also becomes the parent of the inflated tree, as with LayoutInflater.inflate.
   */
  @NonNull
  public static FormFurnitureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The explicit default component is what makes this call pick the four-argument overload
    // instead of recursing.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FormFurnitureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the return type, so no cast is needed here, unlike in bind.
    return ViewDataBinding.<FormFurnitureBinding>inflateInternal(inflater, R.layout.form_furniture, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result gets no layout parameters from a container and is shown
   * only once something adds its root to a view group.
   */
  @NonNull
  public static FormFurnitureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FormFurnitureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false flag mean the caller owns attaching the returned root.
    return ViewDataBinding.<FormFurnitureBinding>inflateInternal(inflater, R.layout.form_furniture, null, false, component);
  }

  /**
   * view must be the root of a tree inflated from form_furniture, since the implementation locates
   * its 57 view slots through that layout's tags and ids.
   */
  public static FormFurnitureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FormFurnitureBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the general ViewDataBinding type.
    return (FormFurnitureBinding)bind(component, view, R.layout.form_furniture);
  }
}
