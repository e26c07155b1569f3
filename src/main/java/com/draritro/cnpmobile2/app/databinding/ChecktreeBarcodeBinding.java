package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the checktree_barcode layout; its views are exposed as non-null final fields.
 */
public abstract class ChecktreeBarcodeBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ImageButton checktreeBarcodeButton;
    @NonNull
    public final android.widget.TextView checktreeBarcodeHeading;
    @NonNull
    public final android.widget.TextView checktreeBarcodeTextview;

    protected ChecktreeBarcodeBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.ImageButton checktreeBarcodeButton
        , android.widget.TextView checktreeBarcodeHeading
        , android.widget.TextView checktreeBarcodeTextview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checktreeBarcodeButton = checktreeBarcodeButton;
        this.checktreeBarcodeHeading = checktreeBarcodeHeading;
        this.checktreeBarcodeTextview = checktreeBarcodeTextview;
    }
    @NonNull
    public static ChecktreeBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ChecktreeBarcodeBinding)android.databinding.ViewDataBinding.<ChecktreeBarcodeBinding>inflateInternal(inflater, R.layout.checktree_barcode, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChecktreeBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ChecktreeBarcodeBinding)android.databinding.ViewDataBinding.<ChecktreeBarcodeBinding>inflateInternal(inflater, R.layout.checktree_barcode, null, false, bindingComponent);
    }
    @NonNull
    public static ChecktreeBarcodeBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeBarcodeBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ChecktreeBarcodeBinding)bind(bindingComponent, view, R.layout.checktree_barcode);
    }
}
