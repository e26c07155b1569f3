/*
 * Gives typed access to the views of the list_label layout through five public final fields that
 * are set once in the constructor and never reassigned. Callers obtain an instance only through
 * the static inflate and bind methods. Each overload without a component fetches DataBindingUtil's
 * default component and forwards to its deprecated twin. That twin hands R.layout.list_label to
 * ViewDataBinding.inflateInternal or to the inherited bind, and the resulting ViewDataBinding is
 * returned as this abstract type.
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

public abstract class ListLabelBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout listLabel;
    @NonNull
    public final android.widget.Button listLabelConfirm;
    @NonNull
    public final android.widget.TextView listLabelCounter;
    @NonNull
    public final android.widget.LinearLayout listLabelEmpty;
    @NonNull
    public final android.support.v7.widget.RecyclerView listLabelRecyclerview;

    /**
     * A subclass passes the views it found in the layout in exactly this order; the component,
     * root and observable-field count go to ViewDataBinding, and each view is stored as given.
     */
    protected ListLabelBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.LinearLayout listLabel,
        android.widget.Button listLabelConfirm,
        android.widget.TextView listLabelCounter,
        android.widget.LinearLayout listLabelEmpty,
        android.support.v7.widget.RecyclerView listLabelRecyclerview) {
            super(_bindingComponent, _root, _localFieldCount);
        this.listLabel = listLabel;
        this.listLabelConfirm = listLabelConfirm;
        this.listLabelCounter = listLabelCounter;
        this.listLabelEmpty = listLabelEmpty;
        this.listLabelRecyclerview = listLabelRecyclerview;
    }

    @NonNull
    public static ListLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.list_label, root, attachToRoot, component)
     */
    @NonNull
    @Deprecated
    public static ListLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflation, view lookup and construction of the concrete binding all happen inside
        // inflateInternal for the list_label layout id.
        return ViewDataBinding.<ListLabelBinding>inflateInternal(inflater, R.layout.list_label, root, attachToRoot, component);
    }

    @NonNull
    public static ListLabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.list_label, null, false, component)
     */
    @NonNull
    @Deprecated
    public static ListLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ListLabelBinding>inflateInternal(inflater, R.layout.list_label, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from list_label instead of inflating a new one, using
     * the default component.
     */
    public static ListLabelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    public static ListLabelBinding bind(@NonNull View view, @Nullable Object component) {
        // The inherited bind resolves a binding for the given layout id; the cast narrows its
        // ViewDataBinding result to this type.
        return (ListLabelBinding)bind(component, view, R.layout.list_label);
    }
}
