/*
 * Binds the list_ticket layout to three typed view references: a container LinearLayout, a second
 * LinearLayout named for the empty case, and a RecyclerView. The references are fixed in the
 * constructor. Callers get instances from the static inflate and bind entry points. The short
 * overloads supply DataBindingUtil's default component and delegate to the deprecated versions,
 * which pass R.layout.list_ticket to the ViewDataBinding helpers.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.cnpmobile2.app.R;

public abstract class ListTicketBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout listTicket;
    @NonNull
    public final android.widget.LinearLayout listTicketEmpty;
    @NonNull
    public final android.support.v7.widget.RecyclerView listTicketRecyclerview;

    /**
     * The two LinearLayout arguments share a type, so swapping them still compiles; a subclass
     * must keep this parameter order.
     */
    protected ListTicketBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.LinearLayout listTicket,
        android.widget.LinearLayout listTicketEmpty,
        android.support.v7.widget.RecyclerView listTicketRecyclerview) {
            super(_bindingComponent, _root, _localFieldCount);
        this.listTicket = listTicket;
        this.listTicketEmpty = listTicketEmpty;
        this.listTicketRecyclerview = listTicketRecyclerview;
    }

    @NonNull
    public static ListTicketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.list_ticket, root, attachToRoot, component)
     */
    @NonNull
    @Deprecated
    public static ListTicketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id R.layout.list_ticket selects which layout is inflated and which binding is
        // built for it.
        return ViewDataBinding.<ListTicketBinding>inflateInternal(inflater, R.layout.list_ticket, root, attachToRoot, component);
    }

    @NonNull
    public static ListTicketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.list_ticket, null, false, component)
     */
    @NonNull
    @Deprecated
    public static ListTicketBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ListTicketBinding>inflateInternal(inflater, R.layout.list_ticket, null, false, component);
    }

    /**
     * Attaches a binding to an existing list_ticket view rather than inflating one.
     */
    public static ListTicketBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    public static ListTicketBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the ViewDataBinding returned for the list_ticket layout id to this
        // type.
        return (ListTicketBinding)bind(component, view, R.layout.list_ticket);
    }
}
