package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the list_facility layout; its views are exposed as non-null final fields.
 */
public abstract class ListFacilityBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.TextView facilityStatusDamagedCounter;
    @NonNull
    public final android.widget.TextView facilityStatusOkCounter;
    @NonNull
    public final android.widget.TextView facilityStatusUnknownCounter;
    @NonNull
    public final android.widget.TextView facilityStatusUnusableCounter;
    @NonNull
    public final android.widget.LinearLayout listFacility;
    @NonNull
    public final android.widget.LinearLayout listFacilityEmpty;
    @NonNull
    public final android.support.v7.widget.RecyclerView listFacilityRecyclerview;
    @NonNull
    public final android.widget.EditText listFacilitySearch;
    @NonNull
    public final android.widget.Button listFacilitySearchConfirm;

    protected ListFacilityBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.TextView facilityStatusDamagedCounter
        , android.widget.TextView facilityStatusOkCounter
        , android.widget.TextView facilityStatusUnknownCounter
        , android.widget.TextView facilityStatusUnusableCounter
        , android.widget.LinearLayout listFacility
        , android.widget.LinearLayout listFacilityEmpty
        , android.support.v7.widget.RecyclerView listFacilityRecyclerview
        , android.widget.EditText listFacilitySearch
        , android.widget.Button listFacilitySearchConfirm
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.facilityStatusDamagedCounter = facilityStatusDamagedCounter;
        this.facilityStatusOkCounter = facilityStatusOkCounter;
        this.facilityStatusUnknownCounter = facilityStatusUnknownCounter;
        this.facilityStatusUnusableCounter = facilityStatusUnusableCounter;
        this.listFacility = listFacility;
        this.listFacilityEmpty = listFacilityEmpty;
        this.listFacilityRecyclerview = listFacilityRecyclerview;
        this.listFacilitySearch = listFacilitySearch;
        this.listFacilitySearchConfirm = listFacilitySearchConfirm;
    }
    @NonNull
    public static ListFacilityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListFacilityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ListFacilityBinding)android.databinding.ViewDataBinding.<ListFacilityBinding>inflateInternal(inflater, R.layout.list_facility, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListFacilityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListFacilityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ListFacilityBinding)android.databinding.ViewDataBinding.<ListFacilityBinding>inflateInternal(inflater, R.layout.list_facility, null, false, bindingComponent);
    }
    @NonNull
    public static ListFacilityBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListFacilityBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ListFacilityBinding)bind(bindingComponent, view, R.layout.list_facility);
    }
}
