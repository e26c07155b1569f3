/*
 * Holds the views of the dialog_changestatus layout: a LinearLayout container, a title and six
 * status buttons (new, accepted, acknowledge, finished, closed and deleted). The protected
 * constructor stores them once in final fields. A subclass calls it after mapping the views from
 * the inflated layout. Instances come only from the static inflate and bind overloads. The
 * overloads without a component take DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated ones, which call ViewDataBinding.inflateInternal or bind with
 * R.layout.dialog_changestatus and cast the result.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

public abstract class DialogChangestatusBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout dialogChangestatus;
    @NonNull
    public final android.widget.Button dialogChangestatusAccepted;
    @NonNull
    public final android.widget.Button dialogChangestatusAcknowledge;
    @NonNull
    public final android.widget.Button dialogChangestatusClosed;
    @NonNull
    public final android.widget.Button dialogChangestatusDeleted;
    @NonNull
    public final android.widget.Button dialogChangestatusFinished;
    @NonNull
    public final android.widget.Button dialogChangestatusNew;
    @NonNull
    public final android.widget.TextView dialogChangestatusTitle;

    /**
     * Arguments follow the alphabetical field order, not the layout order; the subclass decides
     * which mapped view fills each one.
     */
    protected DialogChangestatusBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.LinearLayout dialogChangestatus
        , android.widget.Button dialogChangestatusAccepted
        , android.widget.Button dialogChangestatusAcknowledge
        , android.widget.Button dialogChangestatusClosed
        , android.widget.Button dialogChangestatusDeleted
        , android.widget.Button dialogChangestatusFinished
        , android.widget.Button dialogChangestatusNew
        , android.widget.TextView dialogChangestatusTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogChangestatus = dialogChangestatus;
        this.dialogChangestatusAccepted = dialogChangestatusAccepted;
        this.dialogChangestatusAcknowledge = dialogChangestatusAcknowledge;
        this.dialogChangestatusClosed = dialogChangestatusClosed;
        this.dialogChangestatusDeleted = dialogChangestatusDeleted;
        this.dialogChangestatusFinished = dialogChangestatusFinished;
        this.dialogChangestatusNew = dialogChangestatusNew;
        this.dialogChangestatusTitle = dialogChangestatusTitle;
    }
    @NonNull
    public static DialogChangestatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot) {
        // Adds only the default component and keeps the caller's parent and attach flag.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogChangestatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the view is added to root; with false, root only supplies layout
        // parameters.
        return (DialogChangestatusBinding)android.databinding.ViewDataBinding.<DialogChangestatusBinding>inflateInternal(inflater, R.layout.dialog_changestatus, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogChangestatusBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogChangestatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and does not attach, so the returned root is free to be handed
        // to a dialog or added by the caller.
        return (DialogChangestatusBinding)android.databinding.ViewDataBinding.<DialogChangestatusBinding>inflateInternal(inflater, R.layout.dialog_changestatus, null, false, bindingComponent);
    }
    @NonNull
    public static DialogChangestatusBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogChangestatusBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Wraps a view inflated elsewhere, using the dialog_changestatus layout id, and casts the
        // binding to this type.
        return (DialogChangestatusBinding)bind(bindingComponent, view, R.layout.dialog_changestatus);
    }
}
