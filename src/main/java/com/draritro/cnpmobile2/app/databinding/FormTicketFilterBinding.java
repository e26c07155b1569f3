/*
 * Gives typed access to the sixteen widgets of the form_ticket_filter layout and offers static
 * ways to get a binding for that layout. The constructor only stores the widgets a subclass hands
 * over, in a fixed order. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.form_ticket_filter, and both bind overloads end in the library's bind with the same
 * layout id. The result is whatever binding the data-binding runtime maps to that layout, cast to
 * this type.
 */
package com.draritro.cnpmobile2.app.databinding;

import com.draritro.cnpmobile2.app.R;

public abstract class FormTicketFilterBinding extends android.databinding.ViewDataBinding {

    /**
     * Takes the widgets by position, so a subclass must pass them in exactly this order.
     * localFieldCount goes straight to ViewDataBinding as the number of observable fields the
     * subclass watches.
     */
    protected FormTicketFilterBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.TextView filterAssignTypesBlockToggler, android.widget.LinearLayout filterAssignTypesContainer, android.widget.TextView filterInstanceBlockToggler
        , android.widget.LinearLayout filterInstanceContainer, android.widget.Spinner filterInstanceSpinner, android.widget.TextView filterStatusBlockToggler
        , android.widget.LinearLayout filterStatusContainer, android.widget.TextView filterTypesBlockToggler, android.widget.LinearLayout filterTypesContainer
        , android.widget.CheckBox tickedStatusCloseFilter, android.widget.CheckBox tickedStatusConfirmFilter, android.widget.CheckBox tickedStatusNewFilter
        , android.widget.CheckBox tickedStatusProcessFilter, android.widget.CheckBox tickedStatusSolvedFilter, android.widget.TextView ticketFilterAction
        , android.widget.Button ticketFilterDrop
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.filterAssignTypesBlockToggler = filterAssignTypesBlockToggler;
        this.filterAssignTypesContainer = filterAssignTypesContainer;
        this.filterInstanceBlockToggler = filterInstanceBlockToggler;
        this.filterInstanceContainer = filterInstanceContainer;
        this.filterInstanceSpinner = filterInstanceSpinner;
        this.filterStatusBlockToggler = filterStatusBlockToggler;
        this.filterStatusContainer = filterStatusContainer;
        this.filterTypesBlockToggler = filterTypesBlockToggler;
        this.filterTypesContainer = filterTypesContainer;
        this.tickedStatusCloseFilter = tickedStatusCloseFilter;
        this.tickedStatusConfirmFilter = tickedStatusConfirmFilter;
        this.tickedStatusNewFilter = tickedStatusNewFilter;
        this.tickedStatusProcessFilter = tickedStatusProcessFilter;
        this.tickedStatusSolvedFilter = tickedStatusSolvedFilter;
        this.ticketFilterAction = ticketFilterAction;
        this.ticketFilterDrop = ticketFilterDrop;
    }
    /**
     * The widget fields are public and final, so callers read them directly. They stay fixed for
     * the life of the binding and point into the view tree under root_.
     */
    public final android.widget.TextView filterAssignTypesBlockToggler;
    public final android.widget.LinearLayout filterAssignTypesContainer;
    public final android.widget.TextView filterInstanceBlockToggler;
    public final android.widget.LinearLayout filterInstanceContainer;
    public final android.widget.Spinner filterInstanceSpinner;
    public final android.widget.TextView filterStatusBlockToggler;
    public final android.widget.LinearLayout filterStatusContainer;
    public final android.widget.TextView filterTypesBlockToggler;
    public final android.widget.LinearLayout filterTypesContainer;
    public final android.widget.CheckBox tickedStatusCloseFilter;
    public final android.widget.CheckBox tickedStatusConfirmFilter;
    public final android.widget.CheckBox tickedStatusNewFilter;
    public final android.widget.CheckBox tickedStatusProcessFilter;
    public final android.widget.CheckBox tickedStatusSolvedFilter;
    public final android.widget.TextView ticketFilterAction;
    public final android.widget.Button ticketFilterDrop;

    /**
     * Uses the default component. The inflated view is added to root only when attachToRoot is
     * true.
     */
    public static FormTicketFilterBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FormTicketFilterBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable Object component) {
        return (FormTicketFilterBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.form_ticket_filter, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so the returned root is not attached to any ViewGroup and the
     * caller must add it.
     */
    public static FormTicketFilterBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FormTicketFilterBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable Object component) {
        return (FormTicketFilterBinding) android.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.form_ticket_filter, null, false, component);
    }
    /**
     * Attaches to an already inflated view instead of inflating one. The view must be the root of
     * a form_ticket_filter layout for the cast to hold.
     */
    public static FormTicketFilterBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FormTicketFilterBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable Object component) {
        return (FormTicketFilterBinding)bind(component, view, R.layout.form_ticket_filter);
    }
}
