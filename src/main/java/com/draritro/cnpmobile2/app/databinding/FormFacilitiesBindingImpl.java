/*
 * Builds the concrete binding for the form_facilities layout and fills its labels with translated
 * text. The public constructor collects every view into a 60-slot array through mapBindings, which
 * finds the views listed in sViewsWithIds by their id. The private constructor passes each slot to
 * a superclass field or keeps it in a private field. Rebinding rests on one dirty bit:
 * invalidateAll sets it and requests a rebind. executeBindings clears it under the lock and, when
 * it was set, gives 21 text views their text from Translator.translate.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class FormFacilitiesBindingImpl extends FormFacilitiesBinding {

    /**
     * The layout has no include tags, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view's resource id to its slot in the bindings array, for slots 22 to 59. Slots 0 to
     * 21 (the root and the views whose text is set later) are absent here and are located through
     * tags, which the constructor clears afterwards.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id form_facility_button_template lands in bindings[22], and the
        // private constructor passes bindings[22] as formFacilityButtonTemplate. Changing a number
        // here without changing the matching cast below binds the wrong view.
        sViewsWithIds.put(R.id.form_facility_button_template, 22);
        sViewsWithIds.put(R.id.form_facility_copy, 23);
        sViewsWithIds.put(R.id.form_facility_status_copy, 24);
        sViewsWithIds.put(R.id.form_facilities_type, 25);
        sViewsWithIds.put(R.id.form_facilities_type_icon, 26);
        sViewsWithIds.put(R.id.form_facilities_type_subtitle_type, 27);
        sViewsWithIds.put(R.id.form_facilities_status, 28);
        sViewsWithIds.put(R.id.form_facilities_status_icon, 29);
        sViewsWithIds.put(R.id.form_facilities_status_subtitle, 30);
        sViewsWithIds.put(R.id.form_facilities_condition, 31);
        sViewsWithIds.put(R.id.form_facilities_condition_icon, 32);
        sViewsWithIds.put(R.id.form_facilities_condition_subtitle, 33);
        sViewsWithIds.put(R.id.form_facilities_dimensions, 34);
        sViewsWithIds.put(R.id.form_facilities_dimensions_icon, 35);
        sViewsWithIds.put(R.id.form_facilities_dimensions_length, 36);
        sViewsWithIds.put(R.id.form_facilities_dimensions_length_unit, 37);
        sViewsWithIds.put(R.id.form_facilities_dimensions_depth, 38);
        sViewsWithIds.put(R.id.form_facilities_dimensions_depth_unit, 39);
        sViewsWithIds.put(R.id.form_facilities_dimensions_height, 40);
        sViewsWithIds.put(R.id.form_facilities_dimensions_height_unit, 41);
        sViewsWithIds.put(R.id.form_facilities_barcode, 42);
        sViewsWithIds.put(R.id.form_facilities_barcode_icon, 43);
        sViewsWithIds.put(R.id.form_facilities_barcode_subtitle, 44);
        sViewsWithIds.put(R.id.form_facilities_inventory_number, 45);
        sViewsWithIds.put(R.id.form_facilities_inventory_number_icon, 46);
        sViewsWithIds.put(R.id.form_facilities_inventory_number_subtitle, 47);
        sViewsWithIds.put(R.id.form_facility_button_location, 48);
        sViewsWithIds.put(R.id.form_facility_icon_location, 49);
        sViewsWithIds.put(R.id.form_facility_subtitle_location, 50);
        sViewsWithIds.put(R.id.form_facilities_map, 51);
        sViewsWithIds.put(R.id.form_facilities_map_icon, 52);
        sViewsWithIds.put(R.id.form_facilities_map_level, 53);
        sViewsWithIds.put(R.id.form_facilities_map_coordinates_x, 54);
        sViewsWithIds.put(R.id.form_facilities_map_coordinates_y, 55);
        sViewsWithIds.put(R.id.form_facilities_dyn_block, 56);
        sViewsWithIds.put(R.id.form_facilities_tickets_recyclerview, 57);
        sViewsWithIds.put(R.id.form_facilities_audittype_recyclerview, 58);
        sViewsWithIds.put(R.id.form_facilities_image_container, 59);
    }
    // views
    private final android.widget.TextView mboundView1;
    /**
     * These text views are held only in this class. The number in each name is its slot in the
     * bindings array, so mboundView10 is bindings[10]; they get their text only in
     * executeBindings.
     */
    private final android.widget.TextView mboundView10;
    private final android.widget.TextView mboundView11;
    private final android.widget.TextView mboundView17;
    private final android.widget.TextView mboundView19;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView20;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView9;

    public FormFacilitiesBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root's view tree and returns an array of 60 slots, one past the
        // highest index, 59, used in sViewsWithIds; a view given index 60 would need this count
        // raised to 61.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 60, sIncludes, sViewsWithIds));
    }
    private FormFacilitiesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is a cast slot placed in the order of the superclass constructor's
        // parameters; for example, bindings[58] becomes formFacilitiesAudittypeRecyclerview and
        // bindings[42] becomes formFacilitiesBarcode. The 0 passed as the local field count
        // matches onFieldChange observing nothing.
        super(bindingComponent, root, 0
            , (NestedScrollView) bindings[0]
            , (RecyclerView) bindings[58]
            , (android.widget.FrameLayout) bindings[42]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[12]
            , (android.widget.FrameLayout) bindings[31]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[34]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[8]
            , (RecyclerView) bindings[56]
            , (android.widget.TextView) bindings[16]
            , (android.widget.FrameLayout) bindings[59]
            , (android.widget.FrameLayout) bindings[45]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[13]
            , (android.widget.FrameLayout) bindings[51]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[55]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[15]
            , (android.widget.Button) bindings[21]
            , (android.widget.FrameLayout) bindings[28]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[18]
            , (RecyclerView) bindings[57]
            , (android.widget.FrameLayout) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[5]
            , (android.widget.FrameLayout) bindings[48]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the tags on all 22 views in slots 0 to 21. The root and the eleven views with
        // public fields are cleared here, and the ten private ones are cleared as they are
        // assigned below.
        this.formFacilities.setTag(null);
        this.formFacilitiesBarcodeTitle.setTag(null);
        this.formFacilitiesConditionTitle.setTag(null);
        this.formFacilitiesDimensionsTitle.setTag(null);
        this.formFacilitiesDynHeading.setTag(null);
        this.formFacilitiesInventoryNumberTitle.setTag(null);
        this.formFacilitiesMapTitle.setTag(null);
        this.formFacilitiesPhotosNew.setTag(null);
        this.formFacilitiesStatusTitle.setTag(null);
        this.formFacilitiesTicketsNew.setTag(null);
        this.formFacilitiesTypeTitle.setTag(null);
        this.formFacilityTitleLocation.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Stores this binding on the root view, so it can later be looked up from that view
        // instead of being mapped again.
        setRootTag(root);
        // Sets the dirty bit and requests a rebind, so the translated texts appear when pending
        // bindings execute rather than during construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is set under the same lock that executeBindings uses to read and clear
                // it; 0x1 is the only bit tested, so it stands for all 21 texts.
                mDirtyFlags = 0x1L;
        }
        // Called after the synchronized block ends, so the flag is already set when the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, so this is true from construction or
            // invalidateAll until executeBindings takes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // The layout declares no variables, so nothing is stored, and true is returned for every
        // variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so no field change
        // ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes mDirtyFlags inside the lock, then works on the local copy. An
        // invalidateAll that arrives while the texts are being set sets the bit again and leads to
        // another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With bit 0x1 clear, for example when executeBindings runs again with no invalidation in
        // between, no view is touched.
        if ((dirtyFlags & 0x1L) != 0) {

            // Each text is looked up with the root view's context and a key; for example, the
            // barcode title gets the key barcode. The Translator result goes straight to
            // TextViewBindingAdapter.setText.
            TextViewBindingAdapter.setText(this.formFacilitiesBarcodeTitle, Translator.translate(getRoot().getContext(), "barcode"));
            TextViewBindingAdapter.setText(this.formFacilitiesConditionTitle, Translator.translate(getRoot().getContext(), "condition"));
            TextViewBindingAdapter.setText(this.formFacilitiesDimensionsTitle, Translator.translate(getRoot().getContext(), "dimensions"));
            TextViewBindingAdapter.setText(this.formFacilitiesDynHeading, Translator.translate(getRoot().getContext(), "dynamic_fields"));
            TextViewBindingAdapter.setText(this.formFacilitiesInventoryNumberTitle, Translator.translate(getRoot().getContext(), "inventory_no"));
            TextViewBindingAdapter.setText(this.formFacilitiesMapTitle, Translator.translate(getRoot().getContext(), "map"));
            // Buttons are text views, so the same adapter sets their labels: button_add for photos
            // and button_new for tickets.
            TextViewBindingAdapter.setText(this.formFacilitiesPhotosNew, Translator.translate(getRoot().getContext(), "button_add"));
            TextViewBindingAdapter.setText(this.formFacilitiesStatusTitle, Translator.translate(getRoot().getContext(), "status"));
            TextViewBindingAdapter.setText(this.formFacilitiesTicketsNew, Translator.translate(getRoot().getContext(), "button_new"));
            TextViewBindingAdapter.setText(this.formFacilitiesTypeTitle, Translator.translate(getRoot().getContext(), "type"));
            TextViewBindingAdapter.setText(this.formFacilityTitleLocation, Translator.translate(getRoot().getContext(), "location"));
            // The private text views take their keys by slot; for example, slot 1 gets
            // template_scan and slot 2 gets template_subtitle.
            TextViewBindingAdapter.setText(this.mboundView1, Translator.translate(getRoot().getContext(), "template_scan"));
            // The dimension labels in slots 9, 10 and 11 use keys ending in _colon; the dimension
            // value and unit text views are not set here.
            TextViewBindingAdapter.setText(this.mboundView10, Translator.translate(getRoot().getContext(), "depth_colon"));
            TextViewBindingAdapter.setText(this.mboundView11, Translator.translate(getRoot().getContext(), "height_colon"));
            TextViewBindingAdapter.setText(this.mboundView17, Translator.translate(getRoot().getContext(), "tickets"));
            TextViewBindingAdapter.setText(this.mboundView19, Translator.translate(getRoot().getContext(), "audits"));
            TextViewBindingAdapter.setText(this.mboundView2, Translator.translate(getRoot().getContext(), "template_subtitle"));
            TextViewBindingAdapter.setText(this.mboundView20, Translator.translate(getRoot().getContext(), "photos"));
            TextViewBindingAdapter.setText(this.mboundView3, Translator.translate(getRoot().getContext(), "copy_facility"));
            TextViewBindingAdapter.setText(this.mboundView4, Translator.translate(getRoot().getContext(), "copy_subtitle"));
            TextViewBindingAdapter.setText(this.mboundView9, Translator.translate(getRoot().getContext(), "length_colon"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
