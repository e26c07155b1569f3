/*
 * Binds the widget_place_chooser layout to 24 typed views in eight parallel sets, one set per
 * level name. The levels are cluster, floor, floor zone, house, location, place, room and wing,
 * and each set has a RelativeLayout block, a TextView title and a Spinner. All fields are assigned
 * once in the protected constructor, and instances come only from the static inflate and bind
 * methods. The overloads without a component supply DataBindingUtil's default component and
 * delegate to the deprecated overloads, which pass R.layout.widget_place_chooser to the
 * ViewDataBinding helpers.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile2.app.R;

public abstract class WidgetPlaceChooserBinding extends android.databinding.ViewDataBinding {

    /**
     * Block fields are the RelativeLayout for each level. The title and spinner fields that follow
     * use the same level names, so one level can be found across all three groups by its suffix.
     */
    @NonNull
    public final android.widget.RelativeLayout locationSelectBlockCluster;
    @NonNull
    public final android.widget.RelativeLayout locationSelectBlockFloor;
    @NonNull
    public final android.widget.RelativeLayout locationSelectBlockFloorZone;
    @NonNull
    public final android.widget.RelativeLayout locationSelectBlockHouse;
    @NonNull
    public final android.widget.RelativeLayout locationSelectBlockLocation;
    @NonNull
    public final android.widget.RelativeLayout locationSelectBlockPlace;
    @NonNull
    public final android.widget.RelativeLayout locationSelectBlockRoom;
    @NonNull
    public final android.widget.RelativeLayout locationSelectBlockWing;
    @NonNull
    public final android.widget.TextView locationSelectTitleCluster;
    @NonNull
    public final android.widget.TextView locationSelectTitleFloor;
    @NonNull
    public final android.widget.TextView locationSelectTitleFloorZone;
    @NonNull
    public final android.widget.TextView locationSelectTitleHouse;
    @NonNull
    public final android.widget.TextView locationSelectTitleLocation;
    @NonNull
    public final android.widget.TextView locationSelectTitlePlace;
    @NonNull
    public final android.widget.TextView locationSelectTitleRoom;
    @NonNull
    public final android.widget.TextView locationSelectTitleWing;
    /**
     * The Spinner for each level sits in the same alphabetical position as its block and title,
     * for example cluster first and wing last.
     */
    @NonNull
    public final android.widget.Spinner spinnerClusterChooser;
    @NonNull
    public final android.widget.Spinner spinnerFloorChooser;
    @NonNull
    public final android.widget.Spinner spinnerFloorZoneChooser;
    @NonNull
    public final android.widget.Spinner spinnerHouseChooser;
    @NonNull
    public final android.widget.Spinner spinnerLocationChooser;
    @NonNull
    public final android.widget.Spinner spinnerPlaceChooser;
    @NonNull
    public final android.widget.Spinner spinnerRoomChooser;
    @NonNull
    public final android.widget.Spinner spinnerWingChooser;

    /**
     * Parameters come in three runs of eight: all blocks, then all titles, then all spinners, each
     * sorted by level name. Each run shares one type, so swapping two levels compiles but wires,
     * for example, the floor spinner into spinnerHouseChooser.
     */
    protected WidgetPlaceChooserBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.RelativeLayout locationSelectBlockCluster,
        android.widget.RelativeLayout locationSelectBlockFloor,
        android.widget.RelativeLayout locationSelectBlockFloorZone,
        android.widget.RelativeLayout locationSelectBlockHouse,
        android.widget.RelativeLayout locationSelectBlockLocation,
        android.widget.RelativeLayout locationSelectBlockPlace,
        android.widget.RelativeLayout locationSelectBlockRoom,
        android.widget.RelativeLayout locationSelectBlockWing,
        android.widget.TextView locationSelectTitleCluster,
        android.widget.TextView locationSelectTitleFloor,
        android.widget.TextView locationSelectTitleFloorZone,
        android.widget.TextView locationSelectTitleHouse,
        android.widget.TextView locationSelectTitleLocation,
        android.widget.TextView locationSelectTitlePlace,
        android.widget.TextView locationSelectTitleRoom,
        android.widget.TextView locationSelectTitleWing,
        android.widget.Spinner spinnerClusterChooser,
        android.widget.Spinner spinnerFloorChooser,
        android.widget.Spinner spinnerFloorZoneChooser,
        android.widget.Spinner spinnerHouseChooser,
        android.widget.Spinner spinnerLocationChooser,
        android.widget.Spinner spinnerPlaceChooser,
        android.widget.Spinner spinnerRoomChooser,
        android.widget.Spinner spinnerWingChooser) {
            super(_bindingComponent, _root, _localFieldCount);
        this.locationSelectBlockCluster = locationSelectBlockCluster;
        this.locationSelectBlockFloor = locationSelectBlockFloor;
        this.locationSelectBlockFloorZone = locationSelectBlockFloorZone;
        this.locationSelectBlockHouse = locationSelectBlockHouse;
        this.locationSelectBlockLocation = locationSelectBlockLocation;
        this.locationSelectBlockPlace = locationSelectBlockPlace;
        this.locationSelectBlockRoom = locationSelectBlockRoom;
        this.locationSelectBlockWing = locationSelectBlockWing;
        this.locationSelectTitleCluster = locationSelectTitleCluster;
        this.locationSelectTitleFloor = locationSelectTitleFloor;
        this.locationSelectTitleFloorZone = locationSelectTitleFloorZone;
        this.locationSelectTitleHouse = locationSelectTitleHouse;
        this.locationSelectTitleLocation = locationSelectTitleLocation;
        this.locationSelectTitlePlace = locationSelectTitlePlace;
        this.locationSelectTitleRoom = locationSelectTitleRoom;
        this.locationSelectTitleWing = locationSelectTitleWing;
        this.spinnerClusterChooser = spinnerClusterChooser;
        this.spinnerFloorChooser = spinnerFloorChooser;
        this.spinnerFloorZoneChooser = spinnerFloorZoneChooser;
        this.spinnerHouseChooser = spinnerHouseChooser;
        this.spinnerLocationChooser = spinnerLocationChooser;
        this.spinnerPlaceChooser = spinnerPlaceChooser;
        this.spinnerRoomChooser = spinnerRoomChooser;
        this.spinnerWingChooser = spinnerWingChooser;
    }

    @NonNull
    public static WidgetPlaceChooserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.widget_place_chooser, root, attachToRoot, component)
     */
    @NonNull
    @Deprecated
    public static WidgetPlaceChooserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // One call with R.layout.widget_place_chooser both inflates the layout and builds the
        // matching binding.
        return ViewDataBinding.<WidgetPlaceChooserBinding>inflateInternal(inflater, R.layout.widget_place_chooser, root, attachToRoot, component);
    }

    @NonNull
    public static WidgetPlaceChooserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.widget_place_chooser, null, false, component)
     */
    @NonNull
    @Deprecated
    public static WidgetPlaceChooserBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<WidgetPlaceChooserBinding>inflateInternal(inflater, R.layout.widget_place_chooser, null, false, component);
    }

    /**
     * Binds to an existing widget_place_chooser view with the default component rather than
     * inflating again.
     */
    public static WidgetPlaceChooserBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    public static WidgetPlaceChooserBinding bind(@NonNull View view, @Nullable Object component) {
        // The ViewDataBinding resolved for this layout id is cast to WidgetPlaceChooserBinding.
        return (WidgetPlaceChooserBinding)bind(component, view, R.layout.widget_place_chooser);
    }
}
