package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the list_furniture layout; its views are exposed as non-null final fields.
 */
public abstract class ListFurnitureBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.TextView furnitureAllCounter;
    @NonNull
    public final android.widget.TextView furnitureStatusConfirmedCounter;
    @NonNull
    public final android.widget.TextView furnitureStatusDeliveredCounter;
    @NonNull
    public final android.widget.TextView furnitureStatusInstalledCounter;
    @NonNull
    public final android.widget.TextView furnitureStatusLostCounter;
    @NonNull
    public final android.widget.TextView furnitureStatusUnknownCounter;
    @NonNull
    public final android.widget.LinearLayout listFurniture;
    @NonNull
    public final android.widget.LinearLayout listFurnitureEmpty;
    @NonNull
    public final android.support.v7.widget.RecyclerView listFurnitureRecyclerview;
    @NonNull
    public final android.widget.EditText listFurnitureSearch;
    @NonNull
    public final android.widget.Button listFurnitureSearchConfirm;

    protected ListFurnitureBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.TextView furnitureAllCounter
        , android.widget.TextView furnitureStatusConfirmedCounter
        , android.widget.TextView furnitureStatusDeliveredCounter
        , android.widget.TextView furnitureStatusInstalledCounter
        , android.widget.TextView furnitureStatusLostCounter
        , android.widget.TextView furnitureStatusUnknownCounter
        , android.widget.LinearLayout listFurniture
        , android.widget.LinearLayout listFurnitureEmpty
        , android.support.v7.widget.RecyclerView listFurnitureRecyclerview
        , android.widget.EditText listFurnitureSearch
        , android.widget.Button listFurnitureSearchConfirm
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.furnitureAllCounter = furnitureAllCounter;
        this.furnitureStatusConfirmedCounter = furnitureStatusConfirmedCounter;
        this.furnitureStatusDeliveredCounter = furnitureStatusDeliveredCounter;
        this.furnitureStatusInstalledCounter = furnitureStatusInstalledCounter;
        this.furnitureStatusLostCounter = furnitureStatusLostCounter;
        this.furnitureStatusUnknownCounter = furnitureStatusUnknownCounter;
        this.listFurniture = listFurniture;
        this.listFurnitureEmpty = listFurnitureEmpty;
        this.listFurnitureRecyclerview = listFurnitureRecyclerview;
        this.listFurnitureSearch = listFurnitureSearch;
        this.listFurnitureSearchConfirm = listFurnitureSearchConfirm;
    }
    @NonNull
    public static ListFurnitureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListFurnitureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ListFurnitureBinding)android.databinding.ViewDataBinding.<ListFurnitureBinding>inflateInternal(inflater, R.layout.list_furniture, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListFurnitureBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListFurnitureBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ListFurnitureBinding)android.databinding.ViewDataBinding.<ListFurnitureBinding>inflateInternal(inflater, R.layout.list_furniture, null, false, bindingComponent);
    }
    @NonNull
    public static ListFurnitureBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListFurnitureBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ListFurnitureBinding)bind(bindingComponent, view, R.layout.list_furniture);
    }
}
