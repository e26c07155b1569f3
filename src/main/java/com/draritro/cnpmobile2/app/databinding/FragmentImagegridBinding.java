/*
 * Gives typed access to the views of the fragment_imagegrid layout: a RecyclerView and a
 * LinearLayout held in final fields that the constructor sets once. The static inflate overloads
 * build the view tree from that layout through ViewDataBinding.inflateInternal, and the bind
 * overloads wrap a view tree that already exists. Each overload without a component argument
 * forwards to its deprecated sibling with DataBindingUtil.getDefaultComponent(), so both paths end
 * in the same call. The class is abstract, so callers get instances from these factory methods
 * rather than with new.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.R;

public abstract class FragmentImagegridBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView fragmentImagegrid;

  @NonNull
  public final LinearLayout fragmentImagegridEmpty;

  protected FragmentImagegridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView fragmentImagegrid, LinearLayout fragmentImagegridEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentImagegrid = fragmentImagegrid;
    this.fragmentImagegridEmpty = fragmentImagegridEmpty;
  }

  @NonNull
  public static FragmentImagegridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentImagegridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentImagegridBinding>inflateInternal(inflater, R.layout.fragment_imagegrid, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentImagegridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentImagegridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null as the parent and false for attaching, so the returned root has no parent, no
    // parent layout params are applied, and the caller must add it to a container itself.
    return ViewDataBinding.<FragmentImagegridBinding>inflateInternal(inflater, R.layout.fragment_imagegrid, null, false, component);
  }

  public static FragmentImagegridBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentImagegridBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentImagegridBinding)bind(component, view, R.layout.fragment_imagegrid);
  }
}
