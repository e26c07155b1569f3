/*
 * Concrete binding for the furniture filter form: it finds every view once, fills the base class
 * fields and writes translated labels into them. On construction, mapBindings walks the root and
 * fills a 27-slot array, where slots 0 to 20 come from binding tags in the layout and slots 21 to
 * 26 come from the view ids listed in sViewsWithIds. The constructor then clears those tags, marks
 * the root and calls invalidateAll, which sets the single dirty bit and asks for a rebind. When
 * the rebind runs, executeBindings takes and clears the dirty bits under the lock and, if bit 0
 * was set, sets the text of 20 views from Translator keys. There are no variables or observable
 * fields, so only invalidateAll starts a new pass.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class FormFurnitureFilterBindingImpl extends FormFurnitureFilterBinding  {

    /**
     * There are no included layouts, so mapBindings has nothing to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots for the views found by id rather than by tag; for example,
     * R.id.furniture_filter_action lands in slot 26, which the constructor casts to the TextView
     * field furnitureFilterAction.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.furniture_filter_type_container, 21);
        sViewsWithIds.put(R.id.furniture_filter_type_group_spinner, 22);
        sViewsWithIds.put(R.id.furniture_filter_type_type_container, 23);
        sViewsWithIds.put(R.id.furniture_filter_type_type_spinner, 24);
        sViewsWithIds.put(R.id.filterConditionContainer, 25);
        sViewsWithIds.put(R.id.furniture_filter_action, 26);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The views in slots 3 to 5 are not exposed by the base class and are kept here only to
     * receive the type, type group and type titles.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;

    /**
     * 27 is the slot count, one more than the highest index 26; it must cover every index used by
     * the tags and by sViewsWithIds.
     */
    public FormFurnitureFilterBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FormFurnitureFilterBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the view type the base constructor expects, in its parameter order; a
        // slot that does not match the layout would throw ClassCastException or bind the wrong
        // view. The 0 means no observable local fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.CheckBox) bindings[18]
            , (android.widget.CheckBox) bindings[19]
            , (android.widget.CheckBox) bindings[16]
            , (android.widget.CheckBox) bindings[17]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Button) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.Spinner) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.Spinner) bindings[24]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[7]
            );
        // Clears the binding tags that mapBindings read to find these views; the views found by id
        // in slots 21 to 26 had none, so they are not touched.
        this.filterConditionBlockToggler.setTag(null);
        this.filterInstanceBlockToggler.setTag(null);
        this.filterStatusBlockToggler.setTag(null);
        this.furnitureConditionDamagedFilter.setTag(null);
        this.furnitureConditionOkFilter.setTag(null);
        this.furnitureConditionUnknownFilter.setTag(null);
        this.furnitureConditionUnusableFilter.setTag(null);
        this.furnitureFilterDrop.setTag(null);
        this.furnitureOnlyMeFilter.setTag(null);
        this.furnitureStatusConfirmedFilter.setTag(null);
        this.furnitureStatusDeliveredFilter.setTag(null);
        this.furnitureStatusInstalledFilter.setTag(null);
        this.furnitureStatusLostFilter.setTag(null);
        this.furnitureStatusOrderedFilter.setTag(null);
        this.furnitureStatusPlannedFilter.setTag(null);
        this.furnitureStatusSentFilter.setTag(null);
        this.furnitureStatusUnknownFilter.setTag(null);
        // Slot 0 is the root, a ScrollView.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // Stores this binding on the root, so a later binding lookup on that view returns this
        // instance.
        setRootTag(root);
        // Requests the first text pass; without this call no rebind would be scheduled, even
        // though mDirtyFlags starts with every bit set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, so setting it marks all 20 labels for rewriting; it also
                // narrows the initial all-ones value of mDirtyFlags, and the lock pairs with the
                // read-and-clear in executeBindings.
                mDirtyFlags = 0x1L;
        }
        // Asks the library to run executeBindings later instead of binding inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any dirty bit is set, for example 0x1 right after construction, and
        // false once executeBindings has reset the flags to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No layout variables exist, so the id and value are ignored, nothing is stored, and true is
     * returned for any id.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
        // Copying and zeroing the flags in one locked step means that an invalidateAll arriving
        // while texts are being set raises the bit again and schedules another pass, so it is not
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll, dirtyFlags is 0x1 and 0x1 & 0x1 is non-zero, so all labels
        // are set; a second call with no new invalidate sees 0 and changes nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            // Each key is translated again on every pass using the root's context, so a later
            // invalidateAll picks up whatever Translator then returns for these keys.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterConditionBlockToggler, Translator.translate(this.getRoot().getContext(), "furniture_filter_title_condition"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterInstanceBlockToggler, Translator.translate(this.getRoot().getContext(), "furniture_filter_special"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterStatusBlockToggler, Translator.translate(this.getRoot().getContext(), "furniture_filter_title_status"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureConditionDamagedFilter, Translator.translate(this.getRoot().getContext(), "furniture_condition_damaged"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureConditionOkFilter, Translator.translate(this.getRoot().getContext(), "furniture_condition_ok"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureConditionUnknownFilter, Translator.translate(this.getRoot().getContext(), "furniture_condition_unknown"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureConditionUnusableFilter, Translator.translate(this.getRoot().getContext(), "furniture_condition_unusable"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureFilterDrop, Translator.translate(this.getRoot().getContext(), "clear_filter"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureOnlyMeFilter, Translator.translate(this.getRoot().getContext(), "furniture_filter_me"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureStatusConfirmedFilter, Translator.translate(this.getRoot().getContext(), "furniture_status_confirmed"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureStatusDeliveredFilter, Translator.translate(this.getRoot().getContext(), "furniture_status_delivered"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureStatusInstalledFilter, Translator.translate(this.getRoot().getContext(), "furniture_status_installed"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureStatusLostFilter, Translator.translate(this.getRoot().getContext(), "furniture_status_lost"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureStatusOrderedFilter, Translator.translate(this.getRoot().getContext(), "furniture_status_ordered"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureStatusPlannedFilter, Translator.translate(this.getRoot().getContext(), "furniture_status_planned"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureStatusSentFilter, Translator.translate(this.getRoot().getContext(), "furniture_status_sent"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furnitureStatusUnknownFilter, Translator.translate(this.getRoot().getContext(), "furniture_status_unknown"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, Translator.translate(this.getRoot().getContext(), "furniture_filter_title_type"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, Translator.translate(this.getRoot().getContext(), "furniture_filter_title_type_group"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, Translator.translate(this.getRoot().getContext(), "furniture_filter_title_type_type"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
