package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the checktree_main layout; its views are exposed as non-null final fields.
 */
public abstract class ChecktreeMainBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.support.v7.widget.CardView checktreeActions;
    @NonNull
    public final android.widget.LinearLayout checktreeAddBlockContainer;
    @NonNull
    public final android.widget.Button checktreeFinished;
    @NonNull
    public final android.widget.TextView checktreeLastCheck;
    @NonNull
    public final android.widget.TextView checktreeLastCheckTitle;
    @NonNull
    public final android.widget.Button checktreeMainAddTicket;
    @NonNull
    public final android.widget.LinearLayout checktreeMainBlockContainer;
    @NonNull
    public final android.support.v7.widget.CardView checktreeMainSelectType;
    @NonNull
    public final android.support.v7.widget.RecyclerView checktreeMainSelectTypeRecyclerview;

    protected ChecktreeMainBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.support.v7.widget.CardView checktreeActions
        , android.widget.LinearLayout checktreeAddBlockContainer
        , android.widget.Button checktreeFinished
        , android.widget.TextView checktreeLastCheck
        , android.widget.TextView checktreeLastCheckTitle
        , android.widget.Button checktreeMainAddTicket
        , android.widget.LinearLayout checktreeMainBlockContainer
        , android.support.v7.widget.CardView checktreeMainSelectType
        , android.support.v7.widget.RecyclerView checktreeMainSelectTypeRecyclerview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checktreeActions = checktreeActions;
        this.checktreeAddBlockContainer = checktreeAddBlockContainer;
        this.checktreeFinished = checktreeFinished;
        this.checktreeLastCheck = checktreeLastCheck;
        this.checktreeLastCheckTitle = checktreeLastCheckTitle;
        this.checktreeMainAddTicket = checktreeMainAddTicket;
        this.checktreeMainBlockContainer = checktreeMainBlockContainer;
        this.checktreeMainSelectType = checktreeMainSelectType;
        this.checktreeMainSelectTypeRecyclerview = checktreeMainSelectTypeRecyclerview;
    }
    @NonNull
    public static ChecktreeMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ChecktreeMainBinding)android.databinding.ViewDataBinding.<ChecktreeMainBinding>inflateInternal(inflater, R.layout.checktree_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChecktreeMainBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ChecktreeMainBinding)android.databinding.ViewDataBinding.<ChecktreeMainBinding>inflateInternal(inflater, R.layout.checktree_main, null, false, bindingComponent);
    }
    @NonNull
    public static ChecktreeMainBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeMainBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ChecktreeMainBinding)bind(bindingComponent, view, R.layout.checktree_main);
    }
}
