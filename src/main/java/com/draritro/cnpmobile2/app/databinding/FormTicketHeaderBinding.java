/*
 * Gives typed access to the seven views of the form_ticket_header layout: title, description and
 * measure inputs, created and changed text views, the header LinearLayout and one more TextView.
 * The constructor stores the widgets a subclass hands over, in a fixed order. All static inflate
 * and bind methods call the data-binding runtime with R.layout.form_ticket_header and cast the
 * result to this type.
 */
package com.draritro.cnpmobile2.app.databinding;

import com.draritro.cnpmobile2.app.R;

public abstract class FormTicketHeaderBinding extends android.databinding.ViewDataBinding {

    /**
     * Takes the widgets by position, so a subclass must match this order. The subclass passes its
     * root view as formTicketNewHeader, which makes that LinearLayout the top of the binding's
     * tree.
     */
    protected FormTicketHeaderBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.TextView formTicketChanged, android.widget.TextView formTicketCreated, android.widget.EditText formTicketDescription
        , android.widget.EditText formTicketMeasure, android.widget.LinearLayout formTicketNewHeader, android.widget.EditText formTicketTitle
        , android.widget.TextView textView
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.formTicketChanged = formTicketChanged;
        this.formTicketCreated = formTicketCreated;
        this.formTicketDescription = formTicketDescription;
        this.formTicketMeasure = formTicketMeasure;
        this.formTicketNewHeader = formTicketNewHeader;
        this.formTicketTitle = formTicketTitle;
        this.textView = textView;
    }
    /**
     * Public final references that callers read directly; they never change after construction.
     */
    public final android.widget.TextView formTicketChanged;
    public final android.widget.TextView formTicketCreated;
    public final android.widget.EditText formTicketDescription;
    public final android.widget.EditText formTicketMeasure;
    public final android.widget.LinearLayout formTicketNewHeader;
    public final android.widget.EditText formTicketTitle;
    public final android.widget.TextView textView;

    /**
     * Uses the default component. The view is attached to root only when attachToRoot is true.
     */
    public static FormTicketHeaderBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FormTicketHeaderBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable Object component) {
        return (FormTicketHeaderBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.form_ticket_header, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the caller must add the returned root to a ViewGroup.
     */
    public static FormTicketHeaderBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FormTicketHeaderBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable Object component) {
        return (FormTicketHeaderBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.form_ticket_header, null, false, component);
    }
    /**
     * Binds a view that is already inflated; the view must be the root of a form_ticket_header
     * layout.
     */
    public static FormTicketHeaderBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FormTicketHeaderBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable Object component) {
        return (FormTicketHeaderBinding)bind(component, view, R.layout.form_ticket_header);
    }
}
