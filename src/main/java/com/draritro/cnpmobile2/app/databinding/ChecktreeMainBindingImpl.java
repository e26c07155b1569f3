/*
 * Builds the checktree main screen's binding and fills in its four text views: the finished
 * button, the last-check title, the add-ticket button and the type heading. The constructor maps
 * eleven views into an array, passes them to the ChecktreeMainBinding base and then calls
 * invalidateAll. invalidateAll sets one dirty bit and requests a rebind, which leads to
 * executeBindings. executeBindings takes and clears that bit under a lock on this, then sets each
 * text from Translator using the root view's context.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class ChecktreeMainBindingImpl extends ChecktreeMainBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Lookup by id fills slots 5 to 10 of the bindings array; slots 0 to 4 hold the root and
        // the views that carry bound text.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.checktree_main_select_type, 5);
        sViewsWithIds.put(R.id.checktree_main_select_type_recyclerview, 6);
        sViewsWithIds.put(R.id.checktree_main_block_container, 7);
        sViewsWithIds.put(R.id.checktree_add_block_container, 8);
        sViewsWithIds.put(R.id.checktree_actions, 9);
        sViewsWithIds.put(R.id.checktree_last_check, 10);
    }
    // views
    @NonNull
    private final android.support.v4.widget.NestedScrollView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ChecktreeMainBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 11 matches the highest index, 10, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ChecktreeMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index matches the id table above, e.g. checktree_actions was put at 9, so
        // bindings[9] becomes the first CardView argument.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.CardView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.support.v7.widget.CardView) bindings[5]
            , (android.support.v7.widget.RecyclerView) bindings[6]
            );
        this.checktreeFinished.setTag(null);
        this.checktreeLastCheckTitle.setTag(null);
        this.checktreeMainAddTicket.setTag(null);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Called last, after mboundView0 and mboundView1 are assigned, so the first pass finds
        // every view field set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwritten rather than ORed, since 0x1 is the only bit executeBindings reads.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The field starts with all bits set, so this is true before the first pass even runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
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
        synchronized(this) {
            // Copy and clear under the lock, so an invalidateAll arriving while texts are being
            // set leaves the bit set for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                TextViewBindingAdapter.setText(this.checktreeFinished, Translator.translate(getRoot().getContext(), "dialog_ok"));
                TextViewBindingAdapter.setText(this.checktreeLastCheckTitle, Translator.translate(getRoot().getContext(), "last"));
                TextViewBindingAdapter.setText(this.checktreeMainAddTicket, Translator.translate(getRoot().getContext(), "add_new_ticket"));
                TextViewBindingAdapter.setText(this.mboundView1, Translator.translate(getRoot().getContext(), "select_type"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
