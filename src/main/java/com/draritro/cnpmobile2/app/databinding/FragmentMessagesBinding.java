/*
 * Gives typed access to four views of the fragment_messages layout, a LinearLayout, a Button, an
 * EditText and a TextView, held in final fields that the constructor fills once. Callers obtain
 * instances through the static factories: the inflate overloads build the view tree from that
 * layout via ViewDataBinding.inflateInternal, and the bind overloads wrap a tree that is already
 * inflated. Each overload lacking a component argument forwards to its deprecated sibling with
 * DataBindingUtil.getDefaultComponent(), so both paths end in the same call.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

public abstract class FragmentMessagesBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout fragmentMessages;

  @NonNull
  public final Button fragmentMessagesButton;

  @NonNull
  public final EditText fragmentMessagesEdittext;

  @NonNull
  public final TextView fragmentMessagesTextview;

  /**
   * _localFieldCount goes to the base class unchanged; the four view arguments must be the
   * matching views of the layout, because the fields are final and are never reassigned
   * afterwards.
   */
  protected FragmentMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout fragmentMessages, Button fragmentMessagesButton, EditText fragmentMessagesEdittext,
      TextView fragmentMessagesTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentMessages = fragmentMessages;
    this.fragmentMessagesButton = fragmentMessagesButton;
    this.fragmentMessagesEdittext = fragmentMessagesEdittext;
    this.fragmentMessagesTextview = fragmentMessagesTextview;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMessagesBinding>inflateInternal(inflater, R.layout.fragment_messages, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, no layout params are applied and the returned root
    // stays detached until the caller adds it.
    return ViewDataBinding.<FragmentMessagesBinding>inflateInternal(inflater, R.layout.fragment_messages, null, false, component);
  }

  public static FragmentMessagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMessagesBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind result is cast to this type, so the layout id passed here must match the
    // layout the view was inflated from.
    return (FragmentMessagesBinding)bind(component, view, R.layout.fragment_messages);
  }
}
