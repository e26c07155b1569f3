/*
 * Holds the views of the dialog_changepriority layout: a LinearLayout container, a title and five
 * priority buttons (high, medium, low, very low and improvement). The protected constructor stores
 * them once in final fields. A subclass calls it after mapping the views and before any binding
 * pass can touch them. Callers get instances only from the static inflate and bind overloads. The
 * overloads without a component take DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated overloads, which call ViewDataBinding.inflateInternal or bind with
 * R.layout.dialog_changepriority.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

public abstract class DialogChangepriorityBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout dialogChangepriority;
    @NonNull
    public final android.widget.Button dialogChangepriorityHigh;
    @NonNull
    public final android.widget.Button dialogChangepriorityImprovement;
    @NonNull
    public final android.widget.Button dialogChangepriorityLow;
    @NonNull
    public final android.widget.Button dialogChangepriorityMedium;
    @NonNull
    public final android.widget.TextView dialogChangepriorityTitle;
    @NonNull
    public final android.widget.Button dialogChangepriorityVerylow;

    /**
     * The parameters follow the field order, not the order of the views in the layout; the
     * subclass picks which mapped view goes to each one.
     */
    protected DialogChangepriorityBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.LinearLayout dialogChangepriority
        , android.widget.Button dialogChangepriorityHigh
        , android.widget.Button dialogChangepriorityImprovement
        , android.widget.Button dialogChangepriorityLow
        , android.widget.Button dialogChangepriorityMedium
        , android.widget.TextView dialogChangepriorityTitle
        , android.widget.Button dialogChangepriorityVerylow
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogChangepriority = dialogChangepriority;
        this.dialogChangepriorityHigh = dialogChangepriorityHigh;
        this.dialogChangepriorityImprovement = dialogChangepriorityImprovement;
        this.dialogChangepriorityLow = dialogChangepriorityLow;
        this.dialogChangepriorityMedium = dialogChangepriorityMedium;
        this.dialogChangepriorityTitle = dialogChangepriorityTitle;
        this.dialogChangepriorityVerylow = dialogChangepriorityVerylow;
    }
    @NonNull
    public static DialogChangepriorityBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's parent and attach flag and adds only the default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogChangepriorityBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates the priority dialog layout and casts the result; the parent may be attached to
        // or only used for layout parameters, depending on attachToRoot.
        return (DialogChangepriorityBinding)android.databinding.ViewDataBinding.<DialogChangepriorityBinding>inflateInternal(inflater, R.layout.dialog_changepriority, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogChangepriorityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogChangepriorityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent and false leave the view detached, which suits content handed to a dialog.
        return (DialogChangepriorityBinding)android.databinding.ViewDataBinding.<DialogChangepriorityBinding>inflateInternal(inflater, R.layout.dialog_changepriority, null, false, bindingComponent);
    }
    @NonNull
    public static DialogChangepriorityBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogChangepriorityBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Wraps an already inflated view by the dialog_changepriority layout id and casts the
        // result.
        return (DialogChangepriorityBinding)bind(bindingComponent, view, R.layout.dialog_changepriority);
    }
}
