/*
 * Fills every label of the facility filter layout with translated text and wires each view into
 * the fields of FormFacilityFilterBinding. The public constructor has the library sort the
 * inflated views into a 23-slot array. The private constructor casts each slot to a parent field
 * or to one of four private views, clears their tags, sets dirty bit 0 and requests a rebind. When
 * executeBindings runs, that bit drives one pass that looks up fifteen Translator keys against the
 * root Context and sets them as text. Nothing observable is bound, so later passes happen only
 * after invalidateAll.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class FormFacilityFilterBindingImpl extends FormFacilityFilterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 16 to 22 come from resource ids: the type containers and spinners, the audit
        // group, the condition container and the action text, none of which gets text here. Slots
        // 0 to 15 hold the views that carry binding expressions in the layout.
        sViewsWithIds.put(R.id.facility_filter_type_container, 16);
        sViewsWithIds.put(R.id.facility_filter_type_group_spinner, 17);
        sViewsWithIds.put(R.id.facility_filter_type_type_container, 18);
        sViewsWithIds.put(R.id.facility_filter_type_type_spinner, 19);
        sViewsWithIds.put(R.id.facility_filter_audit, 20);
        sViewsWithIds.put(R.id.filterConditionContainer, 21);
        sViewsWithIds.put(R.id.facility_filter_action, 22);
    }
    // views
    private final android.widget.LinearLayout rootContainer;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;

    public FormFacilityFilterBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is one more than the top slot, 22; the count has to grow if a higher slot is added to
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FormFacilityFilterBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable object is tracked, which is why onFieldChange
        // below has no cases. Each cast feeds the parent constructor parameter in the same
        // position; for example, slot 13 becomes facilityConditionDamagedFilter and slot 1 becomes
        // filterInstanceBlockToggler.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.TextView) bindings[22]
            , (android.widget.RadioGroup) bindings[20]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.Button) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.Spinner) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.Spinner) bindings[19]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[1]
            );
        // Only views from slots 0 to 15 are cleared, since those are the ones mapBindings located
        // through binding tags; the id-mapped views are left untouched.
        this.facilityConditionDamagedFilter.setTag(null);
        this.facilityConditionOkFilter.setTag(null);
        this.facilityConditionUnknownFilter.setTag(null);
        this.facilityConditionUnusableFilter.setTag(null);
        this.facilityFilterAuditHas.setTag(null);
        this.facilityFilterAuditInvalid.setTag(null);
        this.facilityFilterAuditNone.setTag(null);
        this.facilityFilterDrop.setTag(null);
        this.facilityOnlyMeFilter.setTag(null);
        this.filterAuditBlockToggler.setTag(null);
        this.filterConditionBlockToggler.setTag(null);
        this.filterInstanceBlockToggler.setTag(null);
        // The root LinearLayout is kept privately because the parent exposes no field for it.
        // setRootTag then marks root as belonging to this binding, so a later lookup on that view
        // finds this instance.
        this.rootContainer = (android.widget.LinearLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced rather than combined; bit 0 is the only one
                // executeBindings tests, so this forces the full label pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own flags are checked, since it holds no included child bindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is stored; the method reports true for any id and value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets an invalidateAll that arrives
            // mid-pass set bit 0 again for the next frame instead of being overwritten.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Each view takes its text from one key; for example, the damaged-condition check box
            // uses facility_condition_damaged. The keys are looked up again on every pass, so
            // invalidateAll reapplies all fifteen lookups.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.facilityConditionDamagedFilter, Translator.translate(getRoot().getContext(), "facility_condition_damaged"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.facilityConditionOkFilter, Translator.translate(getRoot().getContext(), "facility_condition_ok"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.facilityConditionUnknownFilter, Translator.translate(getRoot().getContext(), "facility_condition_unknown"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.facilityConditionUnusableFilter, Translator.translate(getRoot().getContext(), "facility_condition_unusable"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.facilityFilterAuditHas, Translator.translate(getRoot().getContext(), "facility_filter_audit_exist"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.facilityFilterAuditInvalid, Translator.translate(getRoot().getContext(), "facility_filter_audit_invalid"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.facilityFilterAuditNone, Translator.translate(getRoot().getContext(), "facility_filter_audit_all"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.facilityFilterDrop, Translator.translate(getRoot().getContext(), "clear_filter"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.facilityOnlyMeFilter, Translator.translate(getRoot().getContext(), "facility_filter_me"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterAuditBlockToggler, Translator.translate(getRoot().getContext(), "facility_filter_audit"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterConditionBlockToggler, Translator.translate(getRoot().getContext(), "facility_filter_title_condition"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterInstanceBlockToggler, Translator.translate(getRoot().getContext(), "facility_filter_special"));
            // The three private header TextViews in slots 3 to 5 have no public field, so this is
            // the only place the binding sets their titles.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, Translator.translate(getRoot().getContext(), "facility_filter_title_type"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, Translator.translate(getRoot().getContext(), "facility_filter_title_type_group"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, Translator.translate(getRoot().getContext(), "facility_filter_title_type_type"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
