/*
 * Holds the views of the checktree_signature layout: a signature button, a heading and a text
 * view. They are stored once by the protected constructor, which a subclass calls after it has
 * found them. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * bind with R.layout.checktree_signature. The overloads without a component first fetch
 * DataBindingUtil.getDefaultComponent().
 */
package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

public abstract class ChecktreeSignatureBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ImageButton checktreeSignatureButton;
    @NonNull
    public final android.widget.TextView checktreeSignatureHeading;
    @NonNull
    public final android.widget.TextView checktreeSignatureText;

    /**
     * The views arrive in the order the subclass passes them and are kept as final fields, so they
     * cannot be replaced later.
     */
    protected ChecktreeSignatureBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.ImageButton checktreeSignatureButton
        , android.widget.TextView checktreeSignatureHeading
        , android.widget.TextView checktreeSignatureText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checktreeSignatureButton = checktreeSignatureButton;
        this.checktreeSignatureHeading = checktreeSignatureHeading;
        this.checktreeSignatureText = checktreeSignatureText;
    }
    @NonNull
    public static ChecktreeSignatureBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument overload, which keeps the caller's parent and attach flag.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeSignatureBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ChecktreeSignatureBinding)android.databinding.ViewDataBinding.<ChecktreeSignatureBinding>inflateInternal(inflater, R.layout.checktree_signature, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChecktreeSignatureBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeSignatureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return (ChecktreeSignatureBinding)android.databinding.ViewDataBinding.<ChecktreeSignatureBinding>inflateInternal(inflater, R.layout.checktree_signature, null, false, bindingComponent);
    }
    @NonNull
    public static ChecktreeSignatureBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeSignatureBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Finds the binding for a view that already exists by the checktree_signature layout id
        // and casts the result.
        return (ChecktreeSignatureBinding)bind(bindingComponent, view, R.layout.checktree_signature);
    }
}
