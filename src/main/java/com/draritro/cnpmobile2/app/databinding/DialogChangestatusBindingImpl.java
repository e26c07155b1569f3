/*
 * Fills in the status dialog's texts: the title and six status buttons each get a string from
 * Translator, looked up with the root view's context. The constructor maps eight views by their
 * binding tags, passes them to DialogChangestatusBinding, clears the tags and calls invalidateAll.
 * That sets one bit in mDirtyFlags and requests a rebind, which leads to executeBindings. With no
 * variables and no observed fields, only invalidateAll marks the texts for another pass.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.Translator;

public class DialogChangestatusBindingImpl extends DialogChangestatusBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Every view is reached through its binding tag, so there is no id lookup table.
        sViewsWithIds = null;
    }

    public DialogChangestatusBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the container, the title and six buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogChangestatusBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the layout order: 0 container, 1 title, 2 new, 3 accepted, 4 finished, 5
        // acknowledge, 6 closed, 7 deleted. The arguments are reordered to match the field order,
        // e.g. bindings[4] goes fifth as the finished button.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.dialogChangestatus.setTag(null);
        this.dialogChangestatusAccepted.setTag(null);
        this.dialogChangestatusAcknowledge.setTag(null);
        this.dialogChangestatusClosed.setTag(null);
        this.dialogChangestatusDeleted.setTag(null);
        this.dialogChangestatusFinished.setTag(null);
        this.dialogChangestatusNew.setTag(null);
        this.dialogChangestatusTitle.setTag(null);
        setRootTag(root);
        // Comes after every tag is cleared and setRootTag is called, so the first pass runs on a
        // complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set to exactly 0x1, the only bit executeBindings checks.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with all bits set, so this is true until the first pass clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing, since there are no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared under the lock, so an invalidateAll during the updates sets the
            // bit again instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                // Field names and keys differ: accepted shows the process key, acknowledge the
                // confirm key, finished the solved key and closed the close key.
                TextViewBindingAdapter.setText(this.dialogChangestatusAccepted, Translator.translate(getRoot().getContext(), "ticket_detail_status_process"));
                TextViewBindingAdapter.setText(this.dialogChangestatusAcknowledge, Translator.translate(getRoot().getContext(), "ticket_detail_status_confirm"));
                TextViewBindingAdapter.setText(this.dialogChangestatusClosed, Translator.translate(getRoot().getContext(), "ticket_detail_status_close"));
                TextViewBindingAdapter.setText(this.dialogChangestatusDeleted, Translator.translate(getRoot().getContext(), "ticket_detail_status_deleted"));
                TextViewBindingAdapter.setText(this.dialogChangestatusFinished, Translator.translate(getRoot().getContext(), "ticket_detail_status_solved"));
                TextViewBindingAdapter.setText(this.dialogChangestatusNew, Translator.translate(getRoot().getContext(), "ticket_detail_status_new"));
                TextViewBindingAdapter.setText(this.dialogChangestatusTitle, Translator.translate(getRoot().getContext(), "change_status"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
