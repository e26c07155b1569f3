/*
 * Concrete binding for fragment_place_chooser: it locates the layout's views, hands them to the
 * superclass fields, and fills 17 texts with strings from Translator.translate. mapBindings fills
 * a 40-slot array, with slots 18 to 39 found through the sViewsWithIds id table and slots 0 to 17
 * being the rest. The constructor clears the tags of those first slots, registers the root and
 * calls invalidateAll, which sets dirty bit 0x1 and requests a rebind. executeBindings later takes
 * and clears the flags under the lock and, when the bit is set, writes every text. No variables or
 * observed fields take part, so only invalidateAll causes the texts to be written again.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.draritro.cnpmobile2.app.R;

public class FragmentPlaceChooserBindingImpl extends FragmentPlaceChooserBinding {

    /**
     * No included layouts are mapped, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; e.g. R.id.top_background maps to
        // 18, and bindings[18] is later cast and passed as topBackground.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_background, 18);
        sViewsWithIds.put(R.id.nav_header_main_client, 19);
        sViewsWithIds.put(R.id.nav_header_main_server, 20);
        sViewsWithIds.put(R.id.nav_header_main_user, 21);
        sViewsWithIds.put(R.id.place_chooser, 22);
        sViewsWithIds.put(R.id.location_select_block_location, 23);
        sViewsWithIds.put(R.id.spinner_location_chooser, 24);
        sViewsWithIds.put(R.id.location_select_block_cluster, 25);
        sViewsWithIds.put(R.id.spinner_cluster_chooser, 26);
        sViewsWithIds.put(R.id.location_select_block_house, 27);
        sViewsWithIds.put(R.id.spinner_house_chooser, 28);
        sViewsWithIds.put(R.id.location_select_block_wing, 29);
        sViewsWithIds.put(R.id.spinner_wing_chooser, 30);
        sViewsWithIds.put(R.id.location_select_block_floor, 31);
        sViewsWithIds.put(R.id.spinner_floor_chooser, 32);
        sViewsWithIds.put(R.id.location_select_block_floor_zone, 33);
        sViewsWithIds.put(R.id.spinner_floor_zone_chooser, 34);
        sViewsWithIds.put(R.id.location_select_block_room, 35);
        sViewsWithIds.put(R.id.spinner_room_chooser, 36);
        sViewsWithIds.put(R.id.location_select_block_place, 37);
        sViewsWithIds.put(R.id.spinner_place_chooser, 38);
        sViewsWithIds.put(R.id.attach_new_block, 39);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView7;

    public FragmentPlaceChooserBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 40 is the array length, one more than the highest slot index, 39, used in the id table
        // and in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type of the matching superclass parameter; a slot holding a view of
     * another type would throw ClassCastException here.
     */
    private FragmentPlaceChooserBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: this binding observes no fields, which fits
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[16]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.Button) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.Spinner) bindings[26]
            , (android.widget.Spinner) bindings[32]
            , (android.widget.Spinner) bindings[34]
            , (android.widget.Spinner) bindings[28]
            , (android.widget.Spinner) bindings[24]
            , (android.widget.Spinner) bindings[38]
            , (android.widget.Spinner) bindings[36]
            , (android.widget.Spinner) bindings[30]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[18]
            );
        // Clears the tags on every view in slots 0 to 17, the ones mapBindings did not find
        // through the id table; slots 18 to 39 are left untouched.
        this.cockpit.setTag(null);
        this.home.setTag(null);
        this.locationSelectAttachNewWp.setTag(null);
        this.locationSelectSetToWp.setTag(null);
        this.locationSelectTitleCluster.setTag(null);
        this.locationSelectTitleFloor.setTag(null);
        this.locationSelectTitleFloorZone.setTag(null);
        this.locationSelectTitleHouse.setTag(null);
        this.locationSelectTitleLocation.setTag(null);
        this.locationSelectTitlePlace.setTag(null);
        this.locationSelectTitleRoom.setTag(null);
        this.locationSelectTitleWing.setTag(null);
        this.logOut.setTag(null);
        // Slot 7 has no field in the superclass, so this class keeps it privately; executeBindings
        // gives it the "place_chooser" text.
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.scroll.setTag(null);
        this.textView.setTag(null);
        this.textView2.setTag(null);
        this.textView3.setTag(null);
        // Marks the root with this binding so the binding can be looked up from its root view
        // later.
        setRootTag(root);
        // Schedules the first pass; without the requestRebind inside, the texts would stay as the
        // layout defines them even though the flags start non-zero.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment suffices because 0x1 is the only bit executeBindings tests.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings clears the flags; the
            // initial all-ones value also counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This binding declares no variables, so nothing is stored and every variableId reports
        // true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means an invalidateAll that arrives while texts are
        // being written sets the bit again and causes a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each text is looked up with the root view's context; keys do not always match field
        // names, e.g. textView gets "user_colon" and mboundView7 gets "place_chooser".
        if ((dirtyFlags & 0x1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cockpit, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.home, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "home"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationSelectAttachNewWp, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "attach_new_wp_element"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationSelectSetToWp, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "set_to_wp_element"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationSelectTitleCluster, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cluster"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationSelectTitleFloor, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "floor"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationSelectTitleFloorZone, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "zone"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationSelectTitleHouse, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "house"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationSelectTitleLocation, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "location"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationSelectTitlePlace, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "place"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationSelectTitleRoom, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "room"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationSelectTitleWing, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "wing"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.logOut, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "log_out"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "place_chooser"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "user_colon"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "server_colon"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView3, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "client_colon"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
