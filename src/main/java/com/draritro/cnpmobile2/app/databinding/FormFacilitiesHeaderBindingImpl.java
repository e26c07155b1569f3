/*
 * Fills the facility header layout's fixed labels and hints with text looked up by key through
 * Translator, and keeps direct references to its views. The public constructor has the library
 * sort the inflated views into an eight-slot array. The private constructor passes those slots to
 * the parent's fields and two private labels, sets dirty bit 0 and requests a rebind. When
 * executeBindings later runs, that bit triggers a single pass of lookups against the root view's
 * Context. Nothing observable is bound, so only invalidateAll marks the binding dirty again.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class FormFacilitiesHeaderBindingImpl extends FormFacilitiesHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 6 and 7 are filled by resource id alone; these two TextViews get no translated
        // text, which is why the constructor leaves their tags alone.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.form_facilities_faid, 6);
        sViewsWithIds.put(R.id.form_facilities_created, 7);
    }
    // views
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;

    public FormFacilitiesHeaderBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 is one more than the highest slot used, 7, so the id-mapped views at 6 and 7
        // have room in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FormFacilitiesHeaderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clearing the tags removes the markers that mapBindings used to place each
        // expression-bound view in its slot.
        this.facilityNameSuggestion.setTag(null);
        this.formFacilitiesComments.setTag(null);
        this.formFacilitiesTitle.setTag(null);
        this.formTicketNewHeader.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag executeBindings tests, so setting it alone forces the
                // whole label pass.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
            // Reading and clearing the flags under the lock means an invalidateAll that lands
            // during the pass sets the bit again and runs on the next rebind instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.facilityNameSuggestion, Translator.translate(getRoot().getContext(), "name_suggestion"));
            this.formFacilitiesComments.setHint(Translator.translate(getRoot().getContext(), "comment"));
            this.formFacilitiesTitle.setHint(Translator.translate(getRoot().getContext(), "name"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, Translator.translate(getRoot().getContext(), "id"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, Translator.translate(getRoot().getContext(), "created"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
