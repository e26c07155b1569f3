package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the dialog_dimensions layout; its views are exposed as non-null final fields.
 */
public abstract class DialogDimensionsBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.EditText dialogDimensionsHeight;
    @NonNull
    public final android.widget.EditText dialogDimensionsHeightUnit;
    @NonNull
    public final android.widget.EditText dialogDimensionsLength;
    @NonNull
    public final android.widget.EditText dialogDimensionsLengthUnit;
    @NonNull
    public final android.widget.EditText dialogDimensionsWidth;
    @NonNull
    public final android.widget.EditText dialogDimensionsWidthUnit;

    protected DialogDimensionsBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.EditText dialogDimensionsHeight
        , android.widget.EditText dialogDimensionsHeightUnit
        , android.widget.EditText dialogDimensionsLength
        , android.widget.EditText dialogDimensionsLengthUnit
        , android.widget.EditText dialogDimensionsWidth
        , android.widget.EditText dialogDimensionsWidthUnit
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogDimensionsHeight = dialogDimensionsHeight;
        this.dialogDimensionsHeightUnit = dialogDimensionsHeightUnit;
        this.dialogDimensionsLength = dialogDimensionsLength;
        this.dialogDimensionsLengthUnit = dialogDimensionsLengthUnit;
        this.dialogDimensionsWidth = dialogDimensionsWidth;
        this.dialogDimensionsWidthUnit = dialogDimensionsWidthUnit;
    }
    @NonNull
    public static DialogDimensionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogDimensionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (DialogDimensionsBinding)android.databinding.ViewDataBinding.<DialogDimensionsBinding>inflateInternal(inflater, R.layout.dialog_dimensions, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogDimensionsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogDimensionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (DialogDimensionsBinding)android.databinding.ViewDataBinding.<DialogDimensionsBinding>inflateInternal(inflater, R.layout.dialog_dimensions, null, false, bindingComponent);
    }
    @NonNull
    public static DialogDimensionsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogDimensionsBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (DialogDimensionsBinding)bind(bindingComponent, view, R.layout.dialog_dimensions);
    }
}
