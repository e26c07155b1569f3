package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the list_item_dyn_field layout; its views are exposed as non-null final fields.
 */
public abstract class ListItemDynFieldBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout dynBlock;
    @NonNull
    public final android.widget.TextView dynName;
    @NonNull
    public final android.widget.EditText dynNum;
    @NonNull
    public final android.widget.Spinner dynSpinner;
    @NonNull
    public final android.widget.EditText dynText;

    protected ListItemDynFieldBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.LinearLayout dynBlock
        , android.widget.TextView dynName
        , android.widget.EditText dynNum
        , android.widget.Spinner dynSpinner
        , android.widget.EditText dynText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dynBlock = dynBlock;
        this.dynName = dynName;
        this.dynNum = dynNum;
        this.dynSpinner = dynSpinner;
        this.dynText = dynText;
    }
    @NonNull
    public static ListItemDynFieldBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemDynFieldBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ListItemDynFieldBinding)android.databinding.ViewDataBinding.<ListItemDynFieldBinding>inflateInternal(inflater, R.layout.list_item_dyn_field, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListItemDynFieldBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemDynFieldBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ListItemDynFieldBinding)android.databinding.ViewDataBinding.<ListItemDynFieldBinding>inflateInternal(inflater, R.layout.list_item_dyn_field, null, false, bindingComponent);
    }
    @NonNull
    public static ListItemDynFieldBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemDynFieldBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ListItemDynFieldBinding)bind(bindingComponent, view, R.layout.list_item_dyn_field);
    }
}
