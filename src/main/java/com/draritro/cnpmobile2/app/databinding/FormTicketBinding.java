/*
 * Holds direct, final references to the views of the form_ticket layout, so a ticket form screen
 * can reach each block, button, icon, title, subtitle and the time-recording list without
 * findViewById lookups. Instances come only from the static factories. The inflate methods build
 * the view tree from R.layout.form_ticket, and the bind methods wrap a tree that is already
 * inflated. Both return the concrete binding that the data-binding library maps to that layout,
 * cast to this type. The protected constructor receives every view already located and stores it
 * once, so the fields stay fixed for the life of the binding.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Abstract: a subclass finds the views and writes values into them, while this layer fixes the set
 * of fields and the ways to obtain an instance.
 */
@SuppressWarnings("unchecked")
public abstract class FormTicketBinding extends android.databinding.ViewDataBinding {
  /**
   * Each field is final and non-null and is assigned exactly once by the constructor. The fields
   * named Button are FrameLayout containers, while formTicketPhotoNew and
   * formTicketTimeRecordingNew are real Button widgets. A declared type must match the view class
   * used in the layout, or the subclass's casts fail at runtime.
   */
  @NonNull
  public final LinearLayout formTicketBlockAssign;
  @NonNull
  public final LinearLayout formTicketBlockInstance;
  @NonNull
  public final LinearLayout formTicketBlockTimeRecording;
  @NonNull
  public final FrameLayout formTicketButtonCheckpoint;
  @NonNull
  public final FrameLayout formTicketButtonGroup;
  @NonNull
  public final FrameLayout formTicketButtonInstance;
  @NonNull
  public final FrameLayout formTicketButtonLocation;
  @NonNull
  public final FrameLayout formTicketButtonMap;
  @NonNull
  public final FrameLayout formTicketButtonMessages;
  @NonNull
  public final FrameLayout formTicketButtonPriority;
  @NonNull
  public final FrameLayout formTicketButtonPrototype;
  @NonNull
  public final FrameLayout formTicketButtonStatus;
  @NonNull
  public final FrameLayout formTicketButtonType;
  /**
   * Container for the form body, separate from the layout root, which is reachable only through
   * getRoot().
   */
  @NonNull
  public final LinearLayout formTicketContent;
  @NonNull
  public final LinearLayout formTicketDetailBlockCommunication;
  @NonNull
  public final TextView formTicketDetailCommunication;
  @NonNull
  public final ImageView formTicketIconCheckpoint;
  @NonNull
  public final ImageView formTicketIconGroup;
  @NonNull
  public final ImageView formTicketIconLocation;
  @NonNull
  public final ImageView formTicketIconMap;
  @NonNull
  public final ImageView formTicketIconMessages;
  @NonNull
  public final ImageView formTicketIconPriority;
  @NonNull
  public final ImageView formTicketIconPrototype;
  @NonNull
  public final ImageView formTicketIconStatus;
  @NonNull
  public final ImageView formTicketIconType;
  @NonNull
  public final TextView formTicketMapCoordinatesX;
  @NonNull
  public final TextView formTicketMapCoordinatesY;
  @NonNull
  public final TextView formTicketMapLevel;
  @NonNull
  public final FrameLayout formTicketPhotoGrid;
  @NonNull
  public final Button formTicketPhotoNew;
  @NonNull
  public final TextView formTicketSubtitleAssignment;
  @NonNull
  public final TextView formTicketSubtitleCheckpoint;
  @NonNull
  public final TextView formTicketSubtitleInstance;
  @NonNull
  public final TextView formTicketSubtitleLocation;
  @NonNull
  public final TextView formTicketSubtitleMessages;
  @NonNull
  public final TextView formTicketSubtitlePriority;
  @NonNull
  public final TextView formTicketSubtitleStatus;
  @NonNull
  public final TextView formTicketSubtitleSubassignment;
  @NonNull
  public final TextView formTicketSubtitleSubtype;
  @NonNull
  public final TextView formTicketSubtitleType;
  @NonNull
  public final Button formTicketTimeRecordingNew;
  @NonNull
  public final TextView formTicketTitleCheckpoint;
  @NonNull
  public final TextView formTicketTitleGroup;
  @NonNull
  public final TextView formTicketTitleInstance;
  @NonNull
  public final TextView formTicketTitleLocation;
  @NonNull
  public final TextView formTicketTitleMap;
  @NonNull
  public final TextView formTicketTitleMessages;
  @NonNull
  public final TextView formTicketTitlePriority;
  @NonNull
  public final TextView formTicketTitlePrototype;
  @NonNull
  public final TextView formTicketTitleStatus;
  @NonNull
  public final TextView formTicketTitleType;
  /**
   * The list inside the time-recording block; this class sets no adapter or layout manager on it,
   * so the caller must attach both before it can show rows.
   */
  @NonNull
  public final RecyclerView formTicketsTimeRecordingRecyclerview;
  /**
   * Parameters follow the field declaration order, which is alphabetical by name, and a subclass
   * passes its views positionally. Swapping two views of the same type would still compile but
   * would bind the wrong widget. _localFieldCount tells the base class how many observable fields
   * to watch.
   */
  protected FormTicketBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout formTicketBlockAssign, LinearLayout formTicketBlockInstance,
      LinearLayout formTicketBlockTimeRecording, FrameLayout formTicketButtonCheckpoint,
      FrameLayout formTicketButtonGroup, FrameLayout formTicketButtonInstance,
      FrameLayout formTicketButtonLocation, FrameLayout formTicketButtonMap,
      FrameLayout formTicketButtonMessages, FrameLayout formTicketButtonPriority,
      FrameLayout formTicketButtonPrototype, FrameLayout formTicketButtonStatus,
      FrameLayout formTicketButtonType, LinearLayout formTicketContent,
      LinearLayout formTicketDetailBlockCommunication, TextView formTicketDetailCommunication,
      ImageView formTicketIconCheckpoint, ImageView formTicketIconGroup,
      ImageView formTicketIconLocation, ImageView formTicketIconMap,
      ImageView formTicketIconMessages, ImageView formTicketIconPriority,
      ImageView formTicketIconPrototype, ImageView formTicketIconStatus,
      ImageView formTicketIconType, TextView formTicketMapCoordinatesX,
      TextView formTicketMapCoordinatesY, TextView formTicketMapLevel,
      FrameLayout formTicketPhotoGrid, Button formTicketPhotoNew, TextView formTicketSubtitleAssignment,
      TextView formTicketSubtitleCheckpoint, TextView formTicketSubtitleInstance,
      TextView formTicketSubtitleLocation, TextView formTicketSubtitleMessages,
      TextView formTicketSubtitlePriority, TextView formTicketSubtitleStatus,
      TextView formTicketSubtitleSubassignment, TextView formTicketSubtitleSubtype,
      TextView formTicketSubtitleType, Button formTicketTimeRecordingNew,
      TextView formTicketTitleCheckpoint, TextView formTicketTitleGroup,
      TextView formTicketTitleInstance, TextView formTicketTitleLocation,
      TextView formTicketTitleMap, TextView formTicketTitleMessages,
      TextView formTicketTitlePriority, TextView formTicketTitlePrototype,
      TextView formTicketTitleStatus, TextView formTicketTitleType,
      RecyclerView formTicketsTimeRecordingRecyclerview) {
    // Java requires super() first; it hands the component, root and local field count to
    // ViewDataBinding before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    // The views are stored by reference, so each field aliases a live view inside the root's tree.
    this.formTicketBlockAssign = formTicketBlockAssign;
    this.formTicketBlockInstance = formTicketBlockInstance;
    this.formTicketBlockTimeRecording = formTicketBlockTimeRecording;
    this.formTicketButtonCheckpoint = formTicketButtonCheckpoint;
    this.formTicketButtonGroup = formTicketButtonGroup;
    this.formTicketButtonInstance = formTicketButtonInstance;
    this.formTicketButtonLocation = formTicketButtonLocation;
    this.formTicketButtonMap = formTicketButtonMap;
    this.formTicketButtonMessages = formTicketButtonMessages;
    this.formTicketButtonPriority = formTicketButtonPriority;
    this.formTicketButtonPrototype = formTicketButtonPrototype;
    this.formTicketButtonStatus = formTicketButtonStatus;
    this.formTicketButtonType = formTicketButtonType;
    this.formTicketContent = formTicketContent;
    this.formTicketDetailBlockCommunication = formTicketDetailBlockCommunication;
    this.formTicketDetailCommunication = formTicketDetailCommunication;
    this.formTicketIconCheckpoint = formTicketIconCheckpoint;
    this.formTicketIconGroup = formTicketIconGroup;
    this.formTicketIconLocation = formTicketIconLocation;
    this.formTicketIconMap = formTicketIconMap;
    this.formTicketIconMessages = formTicketIconMessages;
    this.formTicketIconPriority = formTicketIconPriority;
    this.formTicketIconPrototype = formTicketIconPrototype;
    this.formTicketIconStatus = formTicketIconStatus;
    this.formTicketIconType = formTicketIconType;
    this.formTicketMapCoordinatesX = formTicketMapCoordinatesX;
    this.formTicketMapCoordinatesY = formTicketMapCoordinatesY;
    this.formTicketMapLevel = formTicketMapLevel;
    this.formTicketPhotoGrid = formTicketPhotoGrid;
    this.formTicketPhotoNew = formTicketPhotoNew;
    this.formTicketSubtitleAssignment = formTicketSubtitleAssignment;
    this.formTicketSubtitleCheckpoint = formTicketSubtitleCheckpoint;
    this.formTicketSubtitleInstance = formTicketSubtitleInstance;
    this.formTicketSubtitleLocation = formTicketSubtitleLocation;
    this.formTicketSubtitleMessages = formTicketSubtitleMessages;
    this.formTicketSubtitlePriority = formTicketSubtitlePriority;
    this.formTicketSubtitleStatus = formTicketSubtitleStatus;
    this.formTicketSubtitleSubassignment = formTicketSubtitleSubassignment;
    this.formTicketSubtitleSubtype = formTicketSubtitleSubtype;
    this.formTicketSubtitleType = formTicketSubtitleType;
    this.formTicketTimeRecordingNew = formTicketTimeRecordingNew;
    this.formTicketTitleCheckpoint = formTicketTitleCheckpoint;
    this.formTicketTitleGroup = formTicketTitleGroup;
    this.formTicketTitleInstance = formTicketTitleInstance;
    this.formTicketTitleLocation = formTicketTitleLocation;
    this.formTicketTitleMap = formTicketTitleMap;
    this.formTicketTitleMessages = formTicketTitleMessages;
    this.formTicketTitlePriority = formTicketTitlePriority;
    this.formTicketTitlePrototype = formTicketTitlePrototype;
    this.formTicketTitleStatus = formTicketTitleStatus;
    this.formTicketTitleType = formTicketTitleType;
    this.formTicketsTimeRecordingRecyclerview = formTicketsTimeRecordingRecyclerview;
  }
  /**
   * Inflates form_ticket under the given parent. With attachToRoot false and a non-null root, the
   * parent supplies only layout parameters and the caller adds the view itself; with true, the
   * tree is added to root at once.
   */
  @NonNull
  public static FormTicketBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Passes the layout id to ViewDataBinding.inflateInternal with the given component; the cast
   * holds only if the library maps form_ticket to a FormTicketBinding subclass, otherwise it
   * throws ClassCastException.
   */
  @Deprecated
  @NonNull
  public static FormTicketBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FormTicketBinding)ViewDataBinding.inflateInternal(inflater, com.draritro.cnpmobile2.app.R.layout.form_ticket, root, attachToRoot, component);
  }
  /**
   * Inflates with no parent and without attaching, so the returned tree must be added to a parent
   * by the caller.
   */
  @NonNull
  public static FormTicketBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Like the root-less overload but with an explicit component; it always passes null and false,
   * so attachToRoot cannot be chosen here.
   */
  @Deprecated
  @NonNull
  public static FormTicketBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
    return (FormTicketBinding)ViewDataBinding.inflateInternal(inflater, com.draritro.cnpmobile2.app.R.layout.form_ticket, null, false, component);
  }
  /**
   * Wraps a tree inflated elsewhere from form_ticket instead of inflating again, using the default
   * component.
   */
  public static FormTicketBinding bind(@NonNull android.view.View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Delegates to ViewDataBinding.bind with the form_ticket id; view should be the root of a
   * form_ticket tree for the cast to hold.
   */
  @Deprecated
  public static FormTicketBinding bind(@NonNull android.view.View view, @Nullable Object component) {
    return (FormTicketBinding)bind(component, view, com.draritro.cnpmobile2.app.R.layout.form_ticket);
  }
}
