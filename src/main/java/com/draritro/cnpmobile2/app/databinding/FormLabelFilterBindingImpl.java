/*
 * Binds the label filter layout: it maps 17 views, passes sixteen typed references to
 * FormLabelFilterBinding and keeps the root ScrollView privately. It fills the captions from
 * Translator on a pass where bit 0 is set. mDirtyFlags, guarded by the instance lock, is the only
 * shared state. invalidateAll sets bit 0 and requests a rebind, hasPendingBindings reports any set
 * bit, and executeBindings clears the flags before writing ten translated texts. The spinners, the
 * containers and the mode toggler get no binding here and are located by id alone.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;

public class FormLabelFilterBindingImpl extends FormLabelFilterBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists the views found by id alone: the instance container and spinner, the mode toggler,
     * container and spinner, and the status container, in slots 11 to 16.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.filterInstanceContainer, 11);
        sViewsWithIds.put(R.id.filterInstanceSpinner, 12);
        sViewsWithIds.put(R.id.filterModeBlockToggler, 13);
        sViewsWithIds.put(R.id.filterModeContainer, 14);
        sViewsWithIds.put(R.id.filterModeSpinner, 15);
        sViewsWithIds.put(R.id.filterStatusContainer, 16);
    }
    /**
     * All bits are set so that the first executeBindings writes the captions.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FormLabelFilterBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Has 17 slots: slot 0 is the root ScrollView, slots 1 to 10 are the tagged views that
        // receive translated text, and slots 11 to 16 come from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FormLabelFilterBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // labelStatusConfirmedFilter is slot 10 while labelStatusCreatedFilter is slot 4. Since
        // all eight checkboxes share one type, a mismatch silently hands a view to the wrong
        // field.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.Spinner) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[3]
            );
        // Clears the tags that located the ten tagged views during mapping.
        this.filterInstanceBlockToggler.setTag(null);
        this.filterStatusBlockToggler.setTag(null);
        this.labelStatusConfirmedFilter.setTag(null);
        this.labelStatusCreatedFilter.setTag(null);
        this.labelStatusDeliveredFilter.setTag(null);
        this.labelStatusFetchedFilter.setTag(null);
        this.labelStatusPackedFilter.setTag(null);
        this.labelStatusPackingFilter.setTag(null);
        this.labelStatusPrintingFilter.setTag(null);
        this.labelStatusUnknownFilter.setTag(null);
        // The root ScrollView is held only here because the superclass exposes no field for it.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root view so that later lookups on it return this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 covers all ten captions at once.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first pass, and again after each invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so the arguments are ignored and true is returned for any
        // id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched, so this reports no change for any field.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and reset in one locked step. An invalidateAll after this
        // point sets bit 0 again and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Two section togglers and eight status checkboxes get text from Translator.translate
            // with the root view's context. The mode toggler is not touched and keeps whatever
            // text the layout gives it.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterInstanceBlockToggler, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_filter_title_instance"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.filterStatusBlockToggler, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "ticket_filter_title_status"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelStatusConfirmedFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "label_status_confirmed"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelStatusCreatedFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "label_status_created"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelStatusDeliveredFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "label_status_delivered"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelStatusFetchedFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "label_status_fetched"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelStatusPackedFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "label_status_packed"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelStatusPackingFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "label_status_packing"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelStatusPrintingFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "label_status_printing"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelStatusUnknownFilter, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "label_status_unknown"));
        }
    }
}
