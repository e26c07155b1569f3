/*
 * Maps the nav_header_main layout to seven typed fields: three TextViews named for client, server
 * and user, three more TextViews and an ImageView. They are set once in the protected constructor.
 * Callers obtain instances through the static inflate and bind methods only. Overloads without a
 * component supply DataBindingUtil's default component and forward to deprecated overloads, which
 * hand R.layout.nav_header_main to inflateInternal or the inherited bind.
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

public abstract class NavHeaderMainBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.TextView navHeaderMainClient;
    @NonNull
    public final android.widget.TextView navHeaderMainServer;
    @NonNull
    public final android.widget.TextView navHeaderMainUser;
    @NonNull
    public final android.widget.TextView textView;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView textView3;
    @NonNull
    public final android.widget.ImageView topBackground;

    /**
     * Six of the seven view parameters are TextViews, so a reordered argument still compiles but
     * stores the wrong view; subclasses must keep this order.
     */
    protected NavHeaderMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.TextView navHeaderMainClient,
        android.widget.TextView navHeaderMainServer,
        android.widget.TextView navHeaderMainUser,
        android.widget.TextView textView,
        android.widget.TextView textView2,
        android.widget.TextView textView3,
        android.widget.ImageView topBackground) {
            super(_bindingComponent, _root, _localFieldCount);
        this.navHeaderMainClient = navHeaderMainClient;
        this.navHeaderMainServer = navHeaderMainServer;
        this.navHeaderMainUser = navHeaderMainUser;
        this.textView = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.topBackground = topBackground;
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.nav_header_main, root, attachToRoot, component)
     */
    @NonNull
    @Deprecated
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates nav_header_main and returns the binding built for that layout
        // id.
        return ViewDataBinding.<NavHeaderMainBinding>inflateInternal(inflater, R.layout.nav_header_main, root, attachToRoot, component);
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.nav_header_main, null, false, component)
     */
    @NonNull
    @Deprecated
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<NavHeaderMainBinding>inflateInternal(inflater, R.layout.nav_header_main, null, false, component);
    }

    /**
     * Wraps a nav_header_main view that is already inflated, using the default component.
     */
    public static NavHeaderMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    public static NavHeaderMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The inherited bind result for this layout id is narrowed to this type by the cast.
        return (NavHeaderMainBinding)bind(component, view, R.layout.nav_header_main);
    }
}
