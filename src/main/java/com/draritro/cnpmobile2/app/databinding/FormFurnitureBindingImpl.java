/*
 * Fills the FormFurnitureBinding fields from an inflated form_furniture view tree and sets fifteen
 * labels to translated text. Construction maps the tree into a 57-slot array and casts each slot
 * into the parent constructor. Slots 0 to 15 are the views whose tags are cleared afterwards, and
 * slots 16 to 56 are found through the ids in sViewsWithIds. The shared state is mDirtyFlags,
 * guarded by the object's lock: invalidateAll sets bit 0x1 and asks for a rebind, and
 * executeBindings clears the flags and writes every label when that bit was set. onFieldChange
 * never reports a change, so the labels are written again only after another invalidateAll.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

/**
 * Adds five TextViews that have no public field, plus the dirty-flag bookkeeping. There are no
 * bound variables, so the views and mDirtyFlags are its whole state.
 */
public class FormFurnitureBindingImpl extends FormFurnitureBinding  {

    /**
     * No included layouts, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slot indices in the array mapBindings fills. Each index must be unique and
     * below the 57 passed to mapBindings, or a view lands in the wrong slot or outside the array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Filled once in this static initializer and only read afterwards, so all instances share
        // it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.form_furniture_type, 16);
        sViewsWithIds.put(R.id.form_furniture_type_icon, 17);
        sViewsWithIds.put(R.id.form_furniture_type_subtitle_type, 18);
        sViewsWithIds.put(R.id.form_furniture_type_subtitle_subtype, 19);
        sViewsWithIds.put(R.id.form_furniture_status, 20);
        sViewsWithIds.put(R.id.form_furniture_status_icon, 21);
        sViewsWithIds.put(R.id.form_furniture_status_title, 22);
        sViewsWithIds.put(R.id.form_furniture_status_subtitle, 23);
        sViewsWithIds.put(R.id.form_furniture_copy, 24);
        sViewsWithIds.put(R.id.form_furniture_status_copy, 25);
        sViewsWithIds.put(R.id.form_furniture_copy_title, 26);
        sViewsWithIds.put(R.id.form_furniture_condition, 27);
        sViewsWithIds.put(R.id.form_furniture_condition_icon, 28);
        sViewsWithIds.put(R.id.form_furniture_condition_subtitle, 29);
        sViewsWithIds.put(R.id.form_furniture_dimensions, 30);
        sViewsWithIds.put(R.id.form_furniture_dimensions_block, 31);
        sViewsWithIds.put(R.id.form_furniture_dimensions_icon, 32);
        sViewsWithIds.put(R.id.form_furniture_dimensions_length, 33);
        sViewsWithIds.put(R.id.form_furniture_dimensions_length_unit, 34);
        sViewsWithIds.put(R.id.form_furniture_dimensions_depth, 35);
        sViewsWithIds.put(R.id.form_furniture_dimensions_depth_unit, 36);
        sViewsWithIds.put(R.id.form_furniture_dimensions_height, 37);
        sViewsWithIds.put(R.id.form_furniture_dimensions_height_unit, 38);
        sViewsWithIds.put(R.id.form_furniture_barcode, 39);
        sViewsWithIds.put(R.id.form_furniture_barcode_icon, 40);
        sViewsWithIds.put(R.id.form_furniture_barcode_title, 41);
        sViewsWithIds.put(R.id.form_furniture_barcode_subtitle, 42);
        sViewsWithIds.put(R.id.form_furniture_inventory_number, 43);
        sViewsWithIds.put(R.id.form_furniture_inventory_number_icon, 44);
        sViewsWithIds.put(R.id.form_furniture_inventory_number_subtitle, 45);
        sViewsWithIds.put(R.id.form_furniture_button_location, 46);
        sViewsWithIds.put(R.id.form_furniture_icon_location, 47);
        sViewsWithIds.put(R.id.form_furniture_subtitle_location, 48);
        sViewsWithIds.put(R.id.form_furniture_map, 49);
        sViewsWithIds.put(R.id.form_furniture_map_icon, 50);
        sViewsWithIds.put(R.id.form_furniture_map_level, 51);
        sViewsWithIds.put(R.id.form_furniture_map_coordinates_x, 52);
        sViewsWithIds.put(R.id.form_furniture_map_coordinates_y, 53);
        sViewsWithIds.put(R.id.form_furniture_dyn_block, 54);
        sViewsWithIds.put(R.id.form_furniture_tickets_recyclerview, 55);
        sViewsWithIds.put(R.id.form_furniture_image_container, 56);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;

    /**
     * mapBindings walks root and returns the 57-slot view array. Computing it inside this(...)
     * lets the array exist before the parent constructor runs, because Java requires that call to
     * come first in a constructor.
     */
    public FormFurnitureBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }
    private FormFurnitureBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view class in the layout, or construction throws
        // ClassCastException. For example, slot 25 is passed as formFurnitureStatusCopy and must
        // hold an ImageView. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.support.v4.widget.NestedScrollView) bindings[0]
            , (android.widget.FrameLayout) bindings[39]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[41]
            , (android.widget.FrameLayout) bindings[46]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[26]
            , (android.widget.FrameLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[54]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.FrameLayout) bindings[56]
            , (android.widget.FrameLayout) bindings[43]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[8]
            , (android.widget.FrameLayout) bindings[49]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[53]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[10]
            , (android.widget.Button) bindings[15]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[48]
            , (android.widget.Button) bindings[13]
            , (android.support.v7.widget.RecyclerView) bindings[55]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags on the views in slots 0 to 15 once they are mapped. The ten public ones
        // here, with the root and the five mboundViews below, make sixteen, one per slot.
        this.formFurniture.setTag(null);
        this.formFurnitureConditionTitle.setTag(null);
        this.formFurnitureCopySubtitle.setTag(null);
        this.formFurnitureDimensionsTitle.setTag(null);
        this.formFurnitureDynHeading.setTag(null);
        this.formFurnitureInventoryNumberTitle.setTag(null);
        this.formFurnitureMapTitle.setTag(null);
        this.formFurniturePhotosNew.setTag(null);
        this.formFurnitureTicketsNew.setTag(null);
        this.formFurnitureTitleLocation.setTag(null);
        this.formFurnitureTypeTitle.setTag(null);
        // These five TextViews exist only in this class. They receive the tickets, photos, length,
        // depth and height texts in executeBindings.
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        // Records this binding on the root view, so the binding can later be found from that view.
        setRootTag(root);
        // Runs last, so every field is assigned before a rebind can read it.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x1 instead of OR-ing, since 0x1 is the only bit executeBindings
     * tests. requestRebind runs after the lock is released.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Also replaces the all-ones starting value of mDirtyFlags during construction.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true from construction until the first executeBindings, and again after each
     * invalidateAll until the next one. Reading under the lock sees writes made by other threads.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores nothing and reports true for every variableId and value, including null.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Always false, so changes in observed objects never mark the binding dirty or trigger a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Snapshots and clears the flags under the lock, then writes the views outside it. A
     * concurrent invalidateAll during the writes therefore leaves 0x1 set for a later pass instead
     * of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll, dirtyFlags is 0x1, and 0x1 & 0x1 is nonzero, so all
        // fifteen labels are written. A second call with no invalidation sees 0 and changes
        // nothing.
        if ((dirtyFlags & 0x1L) != 0) {

            // Each label takes its text from Translator.translate with the root view's context and
            // a fixed key. Translator is asked again on every pass instead of caching earlier
            // results.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formFurnitureConditionTitle, Translator.translate(getRoot().getContext(), "condition"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formFurnitureCopySubtitle, Translator.translate(getRoot().getContext(), "copy_subtitle"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formFurnitureDimensionsTitle, Translator.translate(getRoot().getContext(), "dimensions"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formFurnitureDynHeading, Translator.translate(getRoot().getContext(), "dynamic_fields"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formFurnitureInventoryNumberTitle, Translator.translate(getRoot().getContext(), "inventory_no"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formFurnitureMapTitle, Translator.translate(getRoot().getContext(), "map"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formFurniturePhotosNew, Translator.translate(getRoot().getContext(), "button_add"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formFurnitureTicketsNew, Translator.translate(getRoot().getContext(), "button_new"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formFurnitureTitleLocation, Translator.translate(getRoot().getContext(), "location"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formFurnitureTypeTitle, Translator.translate(getRoot().getContext(), "group_type"));
            // mboundView12 and mboundView14 take the "tickets" and "photos" keys, while the
            // buttons tied to those sections get "button_new" and "button_add" above.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, Translator.translate(getRoot().getContext(), "tickets"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, Translator.translate(getRoot().getContext(), "photos"));
            // Keys ending in "_colon" go to the three unexposed labels beside the length, depth
            // and height values; the value and unit views themselves get no text here.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, Translator.translate(getRoot().getContext(), "length_colon"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, Translator.translate(getRoot().getContext(), "depth_colon"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, Translator.translate(getRoot().getContext(), "height_colon"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
