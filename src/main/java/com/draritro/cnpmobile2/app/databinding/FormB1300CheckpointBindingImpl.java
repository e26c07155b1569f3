package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;

/**
 * Binds the form_b1300_checkpoint layout. It has no expressions and no variables; every view is found by id.
 */
public class FormB1300CheckpointBindingImpl extends FormB1300CheckpointBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.form_b1300_checkpoint_button_tested, 1);
        sViewsWithIds.put(R.id.form_b1300_checkpoint_button_not_tested, 2);
        sViewsWithIds.put(R.id.form_b1300_checkpoint_button_wartungsvertrag, 3);
        sViewsWithIds.put(R.id.form_b1300_checkpoint_button_gutachten, 4);
        sViewsWithIds.put(R.id.form_b1300_checkpoint_button_not_relevant, 5);
        sViewsWithIds.put(R.id.form_b1300_bemerkungen, 6);
        sViewsWithIds.put(R.id.form_b1300_bemerkungen_edittext, 7);
        sViewsWithIds.put(R.id.form_b1300_stoerungen, 8);
        sViewsWithIds.put(R.id.form_b1300_stoerungen_new, 9);
        sViewsWithIds.put(R.id.form_b1300_stoerungen_recyclerview, 10);
    }
    // views
    @NonNull
    private final android.support.v4.widget.NestedScrollView mboundView0;

    public FormB1300CheckpointBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FormB1300CheckpointBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.support.v7.widget.RecyclerView) bindings[10]
            );
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id is reported as accepted and nothing is stored.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
