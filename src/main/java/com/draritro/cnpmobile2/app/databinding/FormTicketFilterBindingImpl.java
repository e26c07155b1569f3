/*
 * Fills the ticket filter form with translated labels. The constructor resolves the seventeen
 * views of form_ticket_filter in one mapBindings pass, hands sixteen to the base class, keeps the
 * root layout itself and then marks the binding dirty. When the runtime calls executeBindings, it
 * reads and clears mDirtyFlags under the object's lock and, if bit 0 is set, writes the text of
 * ten widgets. No variables or observable fields are bound, and mDirtyFlags is private, so after
 * the first pass only invalidateAll can schedule another one.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.view.View;

import com.draritro.cnpmobile2.app.R;

public class FormTicketFilterBindingImpl extends FormTicketFilterBinding  {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.filterInstanceContainer, 11);
        sViewsWithIds.put(R.id.filterInstanceSpinner, 12);
        sViewsWithIds.put(R.id.filterTypesContainer, 13);
        sViewsWithIds.put(R.id.filterAssignTypesContainer, 14);
        sViewsWithIds.put(R.id.filterStatusContainer, 15);
        sViewsWithIds.put(R.id.ticket_filter_action, 16);
    }
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;

    public FormTicketFilterBindingImpl(@android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // 17 is the size of the bindings array: one slot for each index from 0 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FormTicketFilterBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because no observable fields are watched. Each cast slot must match
        // the view type at that index; for example, slot 3 is the assign-types toggler TextView
        // and slot 14 is its container.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.TextView) bindings[16]
            , (android.widget.Button) bindings[10]
            );
        // Clears the tags by which mapBindings found the views in slots 0 to 10. The views found
        // by id in slots 11 to 16 are left as they are.
        this.filterAssignTypesBlockToggler.setTag(null);
        this.filterInstanceBlockToggler.setTag(null);
        this.filterStatusBlockToggler.setTag(null);
        this.filterTypesBlockToggler.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tickedStatusCloseFilter.setTag(null);
        this.tickedStatusConfirmFilter.setTag(null);
        this.tickedStatusNewFilter.setTag(null);
        this.tickedStatusProcessFilter.setTag(null);
        this.tickedStatusSolvedFilter.setTag(null);
        this.ticketFilterDrop.setTag(null);
        // Records this binding on the root view, then invalidateAll schedules the first
        // executeBindings.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning exactly 0x1L is enough because bit 0 is the only flag executeBindings checks.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value counts as pending, including the initial all-ones value.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No layout variables exist, so nothing is stored and every id is reported as set.
     */
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Empty because localFieldCount is 0, so no field change can trigger a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the same lock that invalidateAll uses. An invalidation
        // that arrives while the texts below are being set is therefore kept for the next pass
        // instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0 is set both by invalidateAll and by the initial all-ones value, so the first pass
        // always applies the labels.
        if ((dirtyFlags & 0x1L) != 0) {
            // Each label comes from Translator, given the root view's context and a fixed key; for
            // example, ticket_filter_title_assign goes to the assign block toggler. CheckBox and
            // Button are TextView subclasses, so the same setText adapter serves all ten widgets.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterAssignTypesBlockToggler, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_filter_title_assign"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterInstanceBlockToggler, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_filter_title_instance"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterStatusBlockToggler, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_filter_title_status"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterTypesBlockToggler, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_filter_title_types"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tickedStatusCloseFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_detail_status_close"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tickedStatusConfirmFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_detail_status_confirm"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tickedStatusNewFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_detail_status_new"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tickedStatusProcessFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_detail_status_process"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tickedStatusSolvedFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_detail_status_solved"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.ticketFilterDrop, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "clear_filter"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
