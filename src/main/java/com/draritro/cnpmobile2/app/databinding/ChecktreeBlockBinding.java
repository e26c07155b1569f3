package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the checktree_block layout; its views are exposed as non-null final fields.
 */
public abstract class ChecktreeBlockBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.TextView checktreeBlockHeaderTitle;
    @NonNull
    public final android.widget.RelativeLayout checktreeBlockImageheader;
    @NonNull
    public final android.widget.ImageButton checktreeBlockImageheaderButton;
    @NonNull
    public final android.widget.ImageView checktreeBlockImageheaderImageview;
    @NonNull
    public final android.widget.TextView checktreeBlockImageheaderTitle;
    @NonNull
    public final android.widget.LinearLayout checktreeBlockModules;

    protected ChecktreeBlockBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.TextView checktreeBlockHeaderTitle
        , android.widget.RelativeLayout checktreeBlockImageheader
        , android.widget.ImageButton checktreeBlockImageheaderButton
        , android.widget.ImageView checktreeBlockImageheaderImageview
        , android.widget.TextView checktreeBlockImageheaderTitle
        , android.widget.LinearLayout checktreeBlockModules
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checktreeBlockHeaderTitle = checktreeBlockHeaderTitle;
        this.checktreeBlockImageheader = checktreeBlockImageheader;
        this.checktreeBlockImageheaderButton = checktreeBlockImageheaderButton;
        this.checktreeBlockImageheaderImageview = checktreeBlockImageheaderImageview;
        this.checktreeBlockImageheaderTitle = checktreeBlockImageheaderTitle;
        this.checktreeBlockModules = checktreeBlockModules;
    }
    @NonNull
    public static ChecktreeBlockBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeBlockBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ChecktreeBlockBinding)android.databinding.ViewDataBinding.<ChecktreeBlockBinding>inflateInternal(inflater, R.layout.checktree_block, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChecktreeBlockBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeBlockBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ChecktreeBlockBinding)android.databinding.ViewDataBinding.<ChecktreeBlockBinding>inflateInternal(inflater, R.layout.checktree_block, null, false, bindingComponent);
    }
    @NonNull
    public static ChecktreeBlockBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreeBlockBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ChecktreeBlockBinding)bind(bindingComponent, view, R.layout.checktree_block);
    }
}
