/*
 * Holds typed references to the sixteen views of the map_container layout that the constructor
 * receives. The layout contains a ClickableFrameLayout, a Spinner and level, coordinate and room
 * TextViews, plus a FloatingActionsMenu with seven FloatingActionButtons and two LinearLayouts.
 * The protected constructor stores each view once, and a concrete subclass supplies them in this
 * parameter order. Callers create instances only through the static inflate and bind methods. The
 * overloads without a component pass DataBindingUtil's default component on to the deprecated
 * versions, which call ViewDataBinding helpers with R.layout.map_container.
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

public abstract class MapContainerBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout buttonBar;
    @NonNull
    public final android.widget.LinearLayout info;
    /**
     * The FloatingActionsMenu from the getbase floatingactionbutton library is the expanding menu;
     * the seven FloatingActionButton fields after it are separate views.
     */
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionsMenu mapContainerFab;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabLayertoggleF1;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabLayertoggleFA1;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabLayertoggleT1;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabLayertoggleW1;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabNew;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabPosition;
    @NonNull
    public final com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabSnapshot;
    /**
     * mapViewMapLevel, textRoomWatch, textXpos and textYpos are all plain TextViews, so mixing up
     * their constructor arguments is not caught by the compiler.
     */
    @NonNull
    public final android.widget.TextView mapViewMapLevel;
    @NonNull
    public final android.widget.Spinner mapViewSpinnerMap;
    @NonNull
    public final com.draritro.cnpmobile2.app.utils.ClickableFrameLayout mapviewContainer;
    @NonNull
    public final android.widget.TextView textRoomWatch;
    @NonNull
    public final android.widget.TextView textXpos;
    @NonNull
    public final android.widget.TextView textYpos;

    /**
     * The argument order is alphabetical by field name, not layout order, and it must stay aligned
     * with the subclass. Seven FloatingActionButton and five TextView parameters share types, so a
     * swapped argument still compiles but wires the wrong view.
     */
    protected MapContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.LinearLayout buttonBar,
        android.widget.LinearLayout info,
        com.getbase.floatingactionbutton.FloatingActionsMenu mapContainerFab,
        com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabLayertoggleF1,
        com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabLayertoggleFA1,
        com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabLayertoggleT1,
        com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabLayertoggleW1,
        com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabNew,
        com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabPosition,
        com.getbase.floatingactionbutton.FloatingActionButton mapContainerFabSnapshot,
        android.widget.TextView mapViewMapLevel,
        android.widget.Spinner mapViewSpinnerMap,
        com.draritro.cnpmobile2.app.utils.ClickableFrameLayout mapviewContainer,
        android.widget.TextView textRoomWatch,
        android.widget.TextView textXpos,
        android.widget.TextView textYpos) {
            super(_bindingComponent, _root, _localFieldCount);
        this.buttonBar = buttonBar;
        this.info = info;
        this.mapContainerFab = mapContainerFab;
        this.mapContainerFabLayertoggleF1 = mapContainerFabLayertoggleF1;
        this.mapContainerFabLayertoggleFA1 = mapContainerFabLayertoggleFA1;
        this.mapContainerFabLayertoggleT1 = mapContainerFabLayertoggleT1;
        this.mapContainerFabLayertoggleW1 = mapContainerFabLayertoggleW1;
        this.mapContainerFabNew = mapContainerFabNew;
        this.mapContainerFabPosition = mapContainerFabPosition;
        this.mapContainerFabSnapshot = mapContainerFabSnapshot;
        this.mapViewMapLevel = mapViewMapLevel;
        this.mapViewSpinnerMap = mapViewSpinnerMap;
        this.mapviewContainer = mapviewContainer;
        this.textRoomWatch = textRoomWatch;
        this.textXpos = textXpos;
        this.textYpos = textYpos;
    }

    @NonNull
    public static MapContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.map_container, root, attachToRoot, component)
     */
    @NonNull
    @Deprecated
    public static MapContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // R.layout.map_container determines both the inflated layout and the concrete binding that
        // inflateInternal builds.
        return ViewDataBinding.<MapContainerBinding>inflateInternal(inflater, R.layout.map_container, root, attachToRoot, component);
    }

    @NonNull
    public static MapContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.map_container, null, false, component)
     */
    @NonNull
    @Deprecated
    public static MapContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<MapContainerBinding>inflateInternal(inflater, R.layout.map_container, null, false, component);
    }

    /**
     * Binds an existing map_container view with the default component instead of inflating a new
     * one.
     */
    public static MapContainerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    public static MapContainerBinding bind(@NonNull View view, @Nullable Object component) {
        // The ViewDataBinding returned for the map_container layout id is cast to this type.
        return (MapContainerBinding)bind(component, view, R.layout.map_container);
    }
}
