package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the dialog_label_changestatus layout; its views are exposed as non-null final fields.
 */
public abstract class DialogLabelChangestatusBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.TextView dialogChangestatusTitle;
    @NonNull
    public final android.widget.Button dialogLabelStatusConfirmed;
    @NonNull
    public final android.widget.Button dialogLabelStatusCreated;
    @NonNull
    public final android.widget.Button dialogLabelStatusDelivered;
    @NonNull
    public final android.widget.Button dialogLabelStatusFetched;
    @NonNull
    public final android.widget.Button dialogLabelStatusPacked;
    @NonNull
    public final android.widget.Button dialogLabelStatusPacking;
    @NonNull
    public final android.widget.Button dialogLabelStatusPrinting;
    @NonNull
    public final android.widget.Button dialogLabelStatusUnknown;

    protected DialogLabelChangestatusBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.TextView dialogChangestatusTitle
        , android.widget.Button dialogLabelStatusConfirmed
        , android.widget.Button dialogLabelStatusCreated
        , android.widget.Button dialogLabelStatusDelivered
        , android.widget.Button dialogLabelStatusFetched
        , android.widget.Button dialogLabelStatusPacked
        , android.widget.Button dialogLabelStatusPacking
        , android.widget.Button dialogLabelStatusPrinting
        , android.widget.Button dialogLabelStatusUnknown
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogChangestatusTitle = dialogChangestatusTitle;
        this.dialogLabelStatusConfirmed = dialogLabelStatusConfirmed;
        this.dialogLabelStatusCreated = dialogLabelStatusCreated;
        this.dialogLabelStatusDelivered = dialogLabelStatusDelivered;
        this.dialogLabelStatusFetched = dialogLabelStatusFetched;
        this.dialogLabelStatusPacked = dialogLabelStatusPacked;
        this.dialogLabelStatusPacking = dialogLabelStatusPacking;
        this.dialogLabelStatusPrinting = dialogLabelStatusPrinting;
        this.dialogLabelStatusUnknown = dialogLabelStatusUnknown;
    }
    @NonNull
    public static DialogLabelChangestatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogLabelChangestatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (DialogLabelChangestatusBinding)android.databinding.ViewDataBinding.<DialogLabelChangestatusBinding>inflateInternal(inflater, R.layout.dialog_label_changestatus, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogLabelChangestatusBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogLabelChangestatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (DialogLabelChangestatusBinding)android.databinding.ViewDataBinding.<DialogLabelChangestatusBinding>inflateInternal(inflater, R.layout.dialog_label_changestatus, null, false, bindingComponent);
    }
    @NonNull
    public static DialogLabelChangestatusBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogLabelChangestatusBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (DialogLabelChangestatusBinding)bind(bindingComponent, view, R.layout.dialog_label_changestatus);
    }
}
