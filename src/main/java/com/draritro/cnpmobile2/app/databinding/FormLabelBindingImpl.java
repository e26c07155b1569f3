/*
 * Binds the label form layout: the constructor maps the inflated view tree into a 17-slot array,
 * hands the typed views to FormLabelBinding and schedules a first rebind. The only state is
 * mDirtyFlags, guarded by the instance lock. invalidateAll sets it, hasPendingBindings reads it,
 * and executeBindings clears it and writes two translated captions. No variables or observable
 * fields are bound, so the captions are rewritten only after the flags are set again.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;

public class FormLabelBindingImpl extends FormLabelBinding {

    /**
     * Null because this layout pulls in no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots in the bindings array. Views without a binding expression are found
     * by id and fill slots 3 to 16; slots 0 to 2 come from the tagged views that carry bindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.form_label_status, 3);
        sViewsWithIds.put(R.id.form_label_status_icon, 4);
        sViewsWithIds.put(R.id.form_label_status_title, 5);
        sViewsWithIds.put(R.id.form_label_status_subtitle, 6);
        sViewsWithIds.put(R.id.form_label_barcode, 7);
        sViewsWithIds.put(R.id.form_label_barcode_icon, 8);
        sViewsWithIds.put(R.id.form_label_barcode_title, 9);
        sViewsWithIds.put(R.id.form_label_barcode_subtitle, 10);
        sViewsWithIds.put(R.id.form_label_inventory_number, 11);
        sViewsWithIds.put(R.id.form_label_content, 12);
        sViewsWithIds.put(R.id.form_label_inventory_number_subtitle, 13);
        sViewsWithIds.put(R.id.form_label_button_location, 14);
        sViewsWithIds.put(R.id.form_label_icon_location, 15);
        sViewsWithIds.put(R.id.form_label_subtitle_location, 16);
    }
    /**
     * Starts with every bit set, so a pass that runs before invalidateAll still sees bit 0 and
     * fills in the captions.
     */
    private long mDirtyFlags = -1L;

    public FormLabelBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 17 must stay one above the highest slot used, which is 16 for
        // form_label_subtitle_location; adding a slot to the table means raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FormLabelBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v4.widget.NestedScrollView) bindings[0]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that were used to locate these three views during mapping, now that they
        // are held in fields.
        this.formLabel.setTag(null);
        this.formLabelInventoryNumberTitle.setTag(null);
        this.formLabelTitleLocation.setTag(null);
        // Stores this binding on the root view so that a later bind or lookup on that view returns
        // this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only bit 0 is used; it stands for the whole set of static captions.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed in one locked step. An invalidateAll that arrives after
        // the snapshot sets bit 0 again and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Both captions come from Translator.translate with the root view's context, keyed
            // "label_content" and "location". Their text is looked up again only on a pass where
            // bit 0 is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formLabelInventoryNumberTitle, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "label_content"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formLabelTitleLocation, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "location"));
        }
    }
}
