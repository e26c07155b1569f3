/*
 * Fills in the priority dialog's texts: the title and five priority buttons each show a string
 * from Translator, looked up with the root view's context. The constructor maps seven views by
 * their binding tags, passes them to DialogChangepriorityBinding, clears the tags and calls
 * invalidateAll. That sets one bit in mDirtyFlags and requests a rebind, which leads to
 * executeBindings. There are no variables or observed fields, so only invalidateAll marks the
 * texts for another pass.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.Translator;

public class DialogChangepriorityBindingImpl extends DialogChangepriorityBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No view is looked up by id; all seven come from binding tags, so no id table is needed.
        sViewsWithIds = null;
    }

    public DialogChangepriorityBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the number of slots: the container, the title and five buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogChangepriorityBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array slots follow the layout order: 0 container, 1 title, 2 high, 3 medium, 4 low, 5
        // very low, 6 improvement. The arguments are reordered to match the field order, e.g.
        // bindings[6] is passed third as the improvement button.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[5]
            );
        this.dialogChangepriority.setTag(null);
        this.dialogChangepriorityHigh.setTag(null);
        this.dialogChangepriorityImprovement.setTag(null);
        this.dialogChangepriorityLow.setTag(null);
        this.dialogChangepriorityMedium.setTag(null);
        this.dialogChangepriorityTitle.setTag(null);
        this.dialogChangepriorityVerylow.setTag(null);
        setRootTag(root);
        // Runs after every tag is cleared and setRootTag is called, so the first pass sees a fully
        // built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set to exactly 0x1, the only bit executeBindings reads.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with every bit set, so this is true until the first executeBindings
            // clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing anything, because there are no variables to
        // keep.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is registered, so nothing here asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared under the lock, so an invalidateAll during the text updates sets
            // the bit again rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                TextViewBindingAdapter.setText(this.dialogChangepriorityHigh, Translator.translate(getRoot().getContext(), "ticket_detail_priority_high"));
                TextViewBindingAdapter.setText(this.dialogChangepriorityImprovement, Translator.translate(getRoot().getContext(), "ticket_detail_priority_improvement"));
                TextViewBindingAdapter.setText(this.dialogChangepriorityLow, Translator.translate(getRoot().getContext(), "ticket_detail_priority_low"));
                TextViewBindingAdapter.setText(this.dialogChangepriorityMedium, Translator.translate(getRoot().getContext(), "ticket_detail_priority_medium"));
                TextViewBindingAdapter.setText(this.dialogChangepriorityTitle, Translator.translate(getRoot().getContext(), "change_priority"));
                TextViewBindingAdapter.setText(this.dialogChangepriorityVerylow, Translator.translate(getRoot().getContext(), "ticket_detail_priority_verylow"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
