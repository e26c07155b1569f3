/*
 * Sets the hints and captions of the ticket header form from Translator. The constructor maps the
 * eight views of form_ticket_header, passes seven to the base class, keeps one caption locally and
 * marks the binding dirty. executeBindings takes and clears mDirtyFlags under lock and, if bit 0
 * is set, writes three input hints and two captions. With no variables or observable fields, only
 * invalidateAll can make those updates run again.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.view.View;

import com.draritro.cnpmobile2.app.R;

public class FormTicketHeaderBindingImpl extends FormTicketHeaderBinding  {

    @android.support.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @android.support.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.form_ticket_created, 6);
        sViewsWithIds.put(R.id.form_ticket_changed, 7);
    }
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView5;

    public FormTicketHeaderBindingImpl(@android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // 8 is the size of the bindings array: one slot for each index from 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FormTicketHeaderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 becomes formTicketNewHeader, so the header LinearLayout is this binding's root.
        // Slots 6 and 7 are passed first because the base constructor takes changed and created
        // before the inputs.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the lookup tags on slots 0 to 5. The id-mapped views in slots 6 and 7 are left as
        // they are.
        this.formTicketDescription.setTag(null);
        this.formTicketMeasure.setTag(null);
        this.formTicketNewHeader.setTag(null);
        this.formTicketTitle.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag executeBindings checks, so assigning 0x1L re-applies
                // every hint and caption.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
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
            // Snapshot and clear under the lock that invalidateAll also takes, so an invalidation
            // during the updates below triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The EditTexts get their translation as a hint, which shows only while a field is
            // empty. A rebind therefore never replaces text the user has typed.
            this.formTicketDescription.setHint(com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "description"));
            this.formTicketMeasure.setHint(com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "measure"));
            this.formTicketTitle.setHint(com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "title"));
            // The captions use setText: mboundView5 gets changed_colon and textView (slot 4) gets
            // created_colon.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "changed_colon"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "created_colon"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
