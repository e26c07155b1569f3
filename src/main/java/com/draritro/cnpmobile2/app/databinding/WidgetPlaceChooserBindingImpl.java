/*
 * Binds the place chooser widget's layout. It collects the layout's views into fixed slots, passes
 * them to the WidgetPlaceChooserBinding fields, and fills the eight block titles with translated
 * labels. Construction maps the views and marks everything dirty. requestRebind later leads to
 * executeBindings, which reads and clears the dirty flags under the object's lock and, when bit
 * 0x1 is set, writes each title through Translator. No variables or observable fields feed the
 * binding, so the titles are only rewritten after invalidateAll.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class WidgetPlaceChooserBindingImpl extends WidgetPlaceChooserBinding {

    /**
     * There are no included layouts, so this stays null when passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each block container and spinner id to a slot from 9 to 24. Slots 0 to 8 (the root
        // and the eight title TextViews) are not listed here. The slot numbers must match the
        // indices the private constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.location_select_block_location, 9);
        sViewsWithIds.put(R.id.spinner_location_chooser, 10);
        sViewsWithIds.put(R.id.location_select_block_cluster, 11);
        sViewsWithIds.put(R.id.spinner_cluster_chooser, 12);
        sViewsWithIds.put(R.id.location_select_block_house, 13);
        sViewsWithIds.put(R.id.spinner_house_chooser, 14);
        sViewsWithIds.put(R.id.location_select_block_wing, 15);
        sViewsWithIds.put(R.id.spinner_wing_chooser, 16);
        sViewsWithIds.put(R.id.location_select_block_floor, 17);
        sViewsWithIds.put(R.id.spinner_floor_chooser, 18);
        sViewsWithIds.put(R.id.location_select_block_floor_zone, 19);
        sViewsWithIds.put(R.id.spinner_floor_zone_chooser, 20);
        sViewsWithIds.put(R.id.location_select_block_room, 21);
        sViewsWithIds.put(R.id.spinner_room_chooser, 22);
        sViewsWithIds.put(R.id.location_select_block_place, 23);
        sViewsWithIds.put(R.id.spinner_place_chooser, 24);
    }
    /**
     * Slot 0 of the mapped views, the layout's root.
     */
    private final RelativeLayout rootLayout;
    /**
     * Dirty Flag for {@code <anyDirtyValue>}.
     */
    private long mDirtyFlags = -1L;

    public WidgetPlaceChooserBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 25 is the slot count, indices 0 to 24, one more than the highest slot in sViewsWithIds;
        // adding a view means raising both.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private WidgetPlaceChooserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices and casts follow the parameter order of the WidgetPlaceChooserBinding
        // constructor. A mismatch would cast a slot to the wrong view type or attach a view to the
        // wrong field.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.Spinner) bindings[18]
            , (android.widget.Spinner) bindings[20]
            , (android.widget.Spinner) bindings[14]
            , (android.widget.Spinner) bindings[10]
            , (android.widget.Spinner) bindings[24]
            , (android.widget.Spinner) bindings[22]
            , (android.widget.Spinner) bindings[16]
            );
        // The tags of the title views are cleared once mapBindings has placed those views into
        // their slots.
        this.locationSelectTitleCluster.setTag(null);
        this.locationSelectTitleFloor.setTag(null);
        this.locationSelectTitleFloorZone.setTag(null);
        this.locationSelectTitleHouse.setTag(null);
        this.locationSelectTitleLocation.setTag(null);
        this.locationSelectTitlePlace.setTag(null);
        this.locationSelectTitleRoom.setTag(null);
        this.locationSelectTitleWing.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests the first rebind, so the titles are filled once bindings
        // execute.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag counts, including the initial all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variable id without storing anything, since executeBindings reads only fixed
        // keys.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under the same lock as invalidateAll. A concurrent
            // invalidation therefore either lands before the reset and is handled in this pass, or
            // lands after it and stays pending for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x1 is tested; the initial -1 has it set too. Each title gets Translator's text
        // for a fixed key, for example the floor-zone title uses the key "zone".
        if ((dirtyFlags & 0x1L) != 0) {
            TextViewBindingAdapter.setText(this.locationSelectTitleCluster, Translator.translate(getRoot().getContext(), "cluster"));
            TextViewBindingAdapter.setText(this.locationSelectTitleFloor, Translator.translate(getRoot().getContext(), "floor"));
            TextViewBindingAdapter.setText(this.locationSelectTitleFloorZone, Translator.translate(getRoot().getContext(), "zone"));
            TextViewBindingAdapter.setText(this.locationSelectTitleHouse, Translator.translate(getRoot().getContext(), "house"));
            TextViewBindingAdapter.setText(this.locationSelectTitleLocation, Translator.translate(getRoot().getContext(), "location"));
            TextViewBindingAdapter.setText(this.locationSelectTitlePlace, Translator.translate(getRoot().getContext(), "place"));
            TextViewBindingAdapter.setText(this.locationSelectTitleRoom, Translator.translate(getRoot().getContext(), "room"));
            TextViewBindingAdapter.setText(this.locationSelectTitleWing, Translator.translate(getRoot().getContext(), "wing"));
        }
    }
}
