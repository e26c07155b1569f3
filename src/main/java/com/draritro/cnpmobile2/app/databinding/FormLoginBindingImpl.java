/*
 * Binds the login form: it maps 14 views, passes ten to FormLoginBinding and keeps four
 * caption-only views privately. On a pass where bit 0 is set it fills button texts, input hints
 * and the password action label from Translator. mDirtyFlags, guarded by the instance lock, is the
 * shared state. invalidateAll sets bit 0 and asks for a rebind, hasPendingBindings reports any set
 * bit, and executeBindings snapshots and clears the flags before writing. The image and the device
 * serial text are found by id only and get no value here.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;

public class FormLoginBindingImpl extends FormLoginBinding {

    /**
     * Null because the login layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists only the image and the device serial text, in slots 12 and 13.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imageView, 12);
        sViewsWithIds.put(R.id.form_login_device_serial, 13);
    }
    /**
     * All bits are set so that the first pass writes every caption and hint.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Slots 1, 3 and 8 are text views that only receive a translated caption, so they are held
     * here rather than exposed.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView8;

    public FormLoginBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Has 14 slots: slot 0 is the root FrameLayout, slots 1 to 11 are tagged views, and slots
        // 12 and 13 come from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FormLoginBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: formGetBarcode is slot
        // 2, formGetSetup is slot 11 and the device serial is slot 13.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.EditText) bindings[5]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.AutoCompleteTextView) bindings[4]
            , (android.widget.ImageView) bindings[12]
            );
        // Clears the mapping tags on every tagged view, exposed and private alike.
        this.formGetBarcode.setTag(null);
        this.formGetSetup.setTag(null);
        this.formLoginPassword.setTag(null);
        this.formLoginServerButton.setTag(null);
        this.formLoginServerTextview.setTag(null);
        this.formLoginSubmit.setTag(null);
        this.formLoginTokenSubmit.setTag(null);
        this.formLoginUsername.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        // Registers this binding on the root view so that later lookups return it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 stands for every caption, hint and action label.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending from construction until the first pass, and again after each invalidateAll.
        synchronized(this) {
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
        // No observable fields are watched, so this reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared in one locked step so that a concurrent
        // invalidateAll triggers a fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Every string comes from Translator.translate with the root view's context. Buttons
            // and labels receive text, and the two inputs receive hints.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formGetBarcode, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "scan_barcode_token"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formGetSetup, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "get_setup"));
            this.formLoginPassword.setHint(com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "password"));
            // The label on the password keyboard's action key comes from the
            // "action_sign_in_short" key.
            android.databinding.adapters.TextViewBindingAdapter.setImeActionLabel(this.formLoginPassword, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "action_sign_in_short"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formLoginServerButton, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "change"));
            // The server text starts as the translation of "unknown" and is overwritten with it
            // again on any later pass triggered by invalidateAll.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formLoginServerTextview, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "unknown"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formLoginSubmit, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "login"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.formLoginTokenSubmit, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "token_login"));
            this.formLoginUsername.setHint(com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "email"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "app_name"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "or"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "server_colon"));
        }
    }
}
