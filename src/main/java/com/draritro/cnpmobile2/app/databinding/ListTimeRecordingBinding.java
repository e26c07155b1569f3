/*
 * Exposes the views of the list_time_recording layout as typed fields: an outer LinearLayout, a
 * LinearLayout named for the empty state and a RecyclerView. The fields are assigned once in the
 * protected constructor, and callers create instances only through the static methods. The
 * component-free inflate and bind overloads insert DataBindingUtil's default component and call
 * the deprecated overloads. Those overloads pass R.layout.list_time_recording to inflateInternal
 * or to the inherited bind.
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

public abstract class ListTimeRecordingBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout listTimeRecording;
    @NonNull
    public final android.widget.LinearLayout listTimeRecordingEmpty;
    @NonNull
    public final android.support.v7.widget.RecyclerView listTimeRecordingRecyclerview;

    /**
     * Both LinearLayout parameters have the same type, so an argument swap would compile silently;
     * callers must match this order.
     */
    protected ListTimeRecordingBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.LinearLayout listTimeRecording,
        android.widget.LinearLayout listTimeRecordingEmpty,
        android.support.v7.widget.RecyclerView listTimeRecordingRecyclerview) {
            super(_bindingComponent, _root, _localFieldCount);
        this.listTimeRecording = listTimeRecording;
        this.listTimeRecordingEmpty = listTimeRecordingEmpty;
        this.listTimeRecordingRecyclerview = listTimeRecordingRecyclerview;
    }

    @NonNull
    public static ListTimeRecordingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.list_time_recording, root, attachToRoot, component)
     */
    @NonNull
    @Deprecated
    public static ListTimeRecordingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The whole view tree for list_time_recording is created and wrapped in one call to
        // inflateInternal.
        return ViewDataBinding.<ListTimeRecordingBinding>inflateInternal(inflater, R.layout.list_time_recording, root, attachToRoot, component);
    }

    @NonNull
    public static ListTimeRecordingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.list_time_recording, null, false, component)
     */
    @NonNull
    @Deprecated
    public static ListTimeRecordingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ListTimeRecordingBinding>inflateInternal(inflater, R.layout.list_time_recording, null, false, component);
    }

    /**
     * Reuses a view already inflated from list_time_recording, with the default component.
     */
    public static ListTimeRecordingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    public static ListTimeRecordingBinding bind(@NonNull View view, @Nullable Object component) {
        // The binding resolved for the layout id is cast to this type before it is returned.
        return (ListTimeRecordingBinding)bind(component, view, R.layout.list_time_recording);
    }
}
