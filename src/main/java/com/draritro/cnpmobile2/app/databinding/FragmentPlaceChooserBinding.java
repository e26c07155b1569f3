/*
 * Exposes the views of the fragment_place_chooser layout as final typed fields: the cockpit, home
 * and logOut buttons, three header TextViews, a ScrollView, and a RelativeLayout block, a title
 * TextView and a Spinner for each of eight levels: location, cluster, house, wing, floor, floor
 * zone, room and place. The constructor only stores the views it is given, in the order of its
 * parameters, and FragmentPlaceChooserBindingImpl supplies them from its mapped bindings array.
 * The static inflate and bind overloads create instances from the layout or from an existing tree,
 * and each overload without a component argument forwards with
 * DataBindingUtil.getDefaultComponent().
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

public abstract class FragmentPlaceChooserBinding extends ViewDataBinding {
  /**
   * The Impl passes bindings[39] here, a slot it locates through its id table rather than a tag;
   * the binding writes nothing to this view.
   */
  @NonNull
  public final LinearLayout attachNewBlock;

  /**
   * Button captions for cockpit, home and logOut are written by the Impl's executeBindings from
   * the keys "cockpit", "home" and "log_out".
   */
  @NonNull
  public final Button cockpit;

  @NonNull
  public final Button home;

  @NonNull
  public final Button locationSelectAttachNewWp;

  /**
   * One RelativeLayout per selection level; each pairs with the title TextView and the Spinner of
   * the same level name below, e.g. Cluster goes with locationSelectTitleCluster and
   * spinnerClusterChooser.
   */
  @NonNull
  public final RelativeLayout locationSelectBlockCluster;

  @NonNull
  public final RelativeLayout locationSelectBlockFloor;

  @NonNull
  public final RelativeLayout locationSelectBlockFloorZone;

  @NonNull
  public final RelativeLayout locationSelectBlockHouse;

  @NonNull
  public final RelativeLayout locationSelectBlockLocation;

  @NonNull
  public final RelativeLayout locationSelectBlockPlace;

  @NonNull
  public final RelativeLayout locationSelectBlockRoom;

  @NonNull
  public final RelativeLayout locationSelectBlockWing;

  /**
   * Action button next to locationSelectAttachNewWp; both get their captions in the Impl, from
   * "set_to_wp_element" and "attach_new_wp_element".
   */
  @NonNull
  public final Button locationSelectSetToWp;

  /**
   * Title labels whose text the Impl fills from Translator keys, and the key does not always match
   * the field, e.g. locationSelectTitleFloorZone gets the "zone" key, not "floor_zone".
   */
  @NonNull
  public final TextView locationSelectTitleCluster;

  @NonNull
  public final TextView locationSelectTitleFloor;

  @NonNull
  public final TextView locationSelectTitleFloorZone;

  @NonNull
  public final TextView locationSelectTitleHouse;

  @NonNull
  public final TextView locationSelectTitleLocation;

  @NonNull
  public final TextView locationSelectTitlePlace;

  @NonNull
  public final TextView locationSelectTitleRoom;

  @NonNull
  public final TextView locationSelectTitleWing;

  @NonNull
  public final Button logOut;

  /**
   * Header TextViews the Impl finds by id and never writes, so their content is not set by this
   * binding.
   */
  @NonNull
  public final TextView navHeaderMainClient;

  @NonNull
  public final TextView navHeaderMainServer;

  @NonNull
  public final TextView navHeaderMainUser;

  @NonNull
  public final LinearLayout placeChooser;

  /**
   * Root of the layout: the Impl passes bindings[0] here.
   */
  @NonNull
  public final ScrollView scroll;

  /**
   * The Spinners are stored as given; the binding sets no adapter or selection on any of them, so
   * that is left to the code that uses this binding.
   */
  @NonNull
  public final Spinner spinnerClusterChooser;

  @NonNull
  public final Spinner spinnerFloorChooser;

  @NonNull
  public final Spinner spinnerFloorZoneChooser;

  @NonNull
  public final Spinner spinnerHouseChooser;

  @NonNull
  public final Spinner spinnerLocationChooser;

  @NonNull
  public final Spinner spinnerPlaceChooser;

  @NonNull
  public final Spinner spinnerRoomChooser;

  @NonNull
  public final Spinner spinnerWingChooser;

  /**
   * Labels whose text the Impl sets from "user_colon", "server_colon" and "client_colon"; note
   * textView comes from bindings[3] and textView3 from bindings[1].
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final ImageView topBackground;

  /**
   * Parameter order must match the argument order in FragmentPlaceChooserBindingImpl; views of the
   * same type, such as the eight Spinners or the titles, would be swapped silently if the two
   * lists drifted apart.
   */
  protected FragmentPlaceChooserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout attachNewBlock, Button cockpit, Button home, Button locationSelectAttachNewWp,
      RelativeLayout locationSelectBlockCluster, RelativeLayout locationSelectBlockFloor,
      RelativeLayout locationSelectBlockFloorZone, RelativeLayout locationSelectBlockHouse,
      RelativeLayout locationSelectBlockLocation, RelativeLayout locationSelectBlockPlace,
      RelativeLayout locationSelectBlockRoom, RelativeLayout locationSelectBlockWing,
      Button locationSelectSetToWp, TextView locationSelectTitleCluster,
      TextView locationSelectTitleFloor, TextView locationSelectTitleFloorZone,
      TextView locationSelectTitleHouse, TextView locationSelectTitleLocation,
      TextView locationSelectTitlePlace, TextView locationSelectTitleRoom,
      TextView locationSelectTitleWing, Button logOut, TextView navHeaderMainClient,
      TextView navHeaderMainServer, TextView navHeaderMainUser, LinearLayout placeChooser,
      ScrollView scroll, Spinner spinnerClusterChooser, Spinner spinnerFloorChooser,
      Spinner spinnerFloorZoneChooser, Spinner spinnerHouseChooser, Spinner spinnerLocationChooser,
      Spinner spinnerPlaceChooser, Spinner spinnerRoomChooser, Spinner spinnerWingChooser,
      TextView textView, TextView textView2, TextView textView3, ImageView topBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachNewBlock = attachNewBlock;
    this.cockpit = cockpit;
    this.home = home;
    this.locationSelectAttachNewWp = locationSelectAttachNewWp;
    this.locationSelectBlockCluster = locationSelectBlockCluster;
    this.locationSelectBlockFloor = locationSelectBlockFloor;
    this.locationSelectBlockFloorZone = locationSelectBlockFloorZone;
    this.locationSelectBlockHouse = locationSelectBlockHouse;
    this.locationSelectBlockLocation = locationSelectBlockLocation;
    this.locationSelectBlockPlace = locationSelectBlockPlace;
    this.locationSelectBlockRoom = locationSelectBlockRoom;
    this.locationSelectBlockWing = locationSelectBlockWing;
    this.locationSelectSetToWp = locationSelectSetToWp;
    this.locationSelectTitleCluster = locationSelectTitleCluster;
    this.locationSelectTitleFloor = locationSelectTitleFloor;
    this.locationSelectTitleFloorZone = locationSelectTitleFloorZone;
    this.locationSelectTitleHouse = locationSelectTitleHouse;
    this.locationSelectTitleLocation = locationSelectTitleLocation;
    this.locationSelectTitlePlace = locationSelectTitlePlace;
    this.locationSelectTitleRoom = locationSelectTitleRoom;
    this.locationSelectTitleWing = locationSelectTitleWing;
    this.logOut = logOut;
    this.navHeaderMainClient = navHeaderMainClient;
    this.navHeaderMainServer = navHeaderMainServer;
    this.navHeaderMainUser = navHeaderMainUser;
    this.placeChooser = placeChooser;
    this.scroll = scroll;
    this.spinnerClusterChooser = spinnerClusterChooser;
    this.spinnerFloorChooser = spinnerFloorChooser;
    this.spinnerFloorZoneChooser = spinnerFloorZoneChooser;
    this.spinnerHouseChooser = spinnerHouseChooser;
    this.spinnerLocationChooser = spinnerLocationChooser;
    this.spinnerPlaceChooser = spinnerPlaceChooser;
    this.spinnerRoomChooser = spinnerRoomChooser;
    this.spinnerWingChooser = spinnerWingChooser;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.topBackground = topBackground;
  }

  @NonNull
  public static FragmentPlaceChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPlaceChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPlaceChooserBinding>inflateInternal(inflater, R.layout.fragment_place_chooser, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaceChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPlaceChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, no layout params are applied and the returned
    // ScrollView root is left unattached.
    return ViewDataBinding.<FragmentPlaceChooserBinding>inflateInternal(inflater, R.layout.fragment_place_chooser, null, false, component);
  }

  public static FragmentPlaceChooserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlaceChooserBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind result is cast to this type, so the view must come from the
    // fragment_place_chooser layout.
    return (FragmentPlaceChooserBinding)bind(component, view, R.layout.fragment_place_chooser);
  }
}
