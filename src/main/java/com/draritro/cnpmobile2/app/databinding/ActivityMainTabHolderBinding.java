package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the activity_main_tab_holder layout; its views are exposed as non-null final fields.
 */
public abstract class ActivityMainTabHolderBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.support.v7.widget.Toolbar animToolbarMain;
    @NonNull
    public final android.support.design.widget.AppBarLayout appbarMain;
    @NonNull
    public final android.support.design.widget.CollapsingToolbarLayout collapsingToolbarMain;
    @NonNull
    public final android.support.v4.widget.DrawerLayout drawerLayout;
    @NonNull
    public final android.widget.FrameLayout formHeaderMain;
    @NonNull
    public final android.widget.FrameLayout leftDrawer;
    @NonNull
    public final android.widget.FrameLayout rightDrawer;

    protected ActivityMainTabHolderBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.support.v7.widget.Toolbar animToolbarMain
        , android.support.design.widget.AppBarLayout appbarMain
        , android.support.design.widget.CollapsingToolbarLayout collapsingToolbarMain
        , android.support.v4.widget.DrawerLayout drawerLayout
        , android.widget.FrameLayout formHeaderMain
        , android.widget.FrameLayout leftDrawer
        , android.widget.FrameLayout rightDrawer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animToolbarMain = animToolbarMain;
        this.appbarMain = appbarMain;
        this.collapsingToolbarMain = collapsingToolbarMain;
        this.drawerLayout = drawerLayout;
        this.formHeaderMain = formHeaderMain;
        this.leftDrawer = leftDrawer;
        this.rightDrawer = rightDrawer;
    }
    @NonNull
    public static ActivityMainTabHolderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityMainTabHolderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityMainTabHolderBinding)android.databinding.ViewDataBinding.<ActivityMainTabHolderBinding>inflateInternal(inflater, R.layout.activity_main_tab_holder, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityMainTabHolderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityMainTabHolderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityMainTabHolderBinding)android.databinding.ViewDataBinding.<ActivityMainTabHolderBinding>inflateInternal(inflater, R.layout.activity_main_tab_holder, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityMainTabHolderBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityMainTabHolderBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ActivityMainTabHolderBinding)bind(bindingComponent, view, R.layout.activity_main_tab_holder);
    }
}
