/*
 * Holds the views of the checktree_photo layout: a photo button, a heading, a RecyclerView of
 * images and a text view. They are set once by the protected constructor, which a concrete
 * subclass calls after it has located them. Instances come only from the static inflate and bind
 * overloads. The overloads without a component fetch DataBindingUtil.getDefaultComponent() and
 * forward to the deprecated ones, which pass R.layout.checktree_photo to
 * ViewDataBinding.inflateInternal or bind and cast the result.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

public abstract class ChecktreePhotoBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ImageButton checktreePhotoButton;
    @NonNull
    public final android.widget.TextView checktreePhotoHeading;
    @NonNull
    public final android.support.v7.widget.RecyclerView checktreePhotoImages;
    @NonNull
    public final android.widget.TextView checktreePhotoTextview;

    /**
     * _localFieldCount goes straight to ViewDataBinding as the number of observable fields the
     * subclass tracks.
     */
    protected ChecktreePhotoBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.ImageButton checktreePhotoButton
        , android.widget.TextView checktreePhotoHeading
        , android.support.v7.widget.RecyclerView checktreePhotoImages
        , android.widget.TextView checktreePhotoTextview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checktreePhotoButton = checktreePhotoButton;
        this.checktreePhotoHeading = checktreePhotoHeading;
        this.checktreePhotoImages = checktreePhotoImages;
        this.checktreePhotoTextview = checktreePhotoTextview;
    }
    @NonNull
    public static ChecktreePhotoBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreePhotoBinding inflate(@NonNull android.view.LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ChecktreePhotoBinding)android.databinding.ViewDataBinding.<ChecktreePhotoBinding>inflateInternal(inflater, R.layout.checktree_photo, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChecktreePhotoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreePhotoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent and false mean the inflated view stays detached and gets no parent layout
        // parameters.
        return (ChecktreePhotoBinding)android.databinding.ViewDataBinding.<ChecktreePhotoBinding>inflateInternal(inflater, R.layout.checktree_photo, null, false, bindingComponent);
    }
    @NonNull
    public static ChecktreePhotoBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChecktreePhotoBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Looks up the binding for an existing view with the checktree_photo layout id and casts
        // it to this type.
        return (ChecktreePhotoBinding)bind(bindingComponent, view, R.layout.checktree_photo);
    }
}
