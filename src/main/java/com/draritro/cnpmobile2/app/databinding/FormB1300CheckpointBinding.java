package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draritro.cnpmobile2.app.R;

/**
 * Base binding for the form_b1300_checkpoint layout; its views are exposed as non-null final fields.
 */
public abstract class FormB1300CheckpointBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout formB1300Bemerkungen;
    @NonNull
    public final android.widget.EditText formB1300BemerkungenEdittext;
    @NonNull
    public final android.widget.Button formB1300CheckpointButtonGutachten;
    @NonNull
    public final android.widget.Button formB1300CheckpointButtonNotRelevant;
    @NonNull
    public final android.widget.Button formB1300CheckpointButtonNotTested;
    @NonNull
    public final android.widget.Button formB1300CheckpointButtonTested;
    @NonNull
    public final android.widget.Button formB1300CheckpointButtonWartungsvertrag;
    @NonNull
    public final android.widget.LinearLayout formB1300Stoerungen;
    @NonNull
    public final android.widget.Button formB1300StoerungenNew;
    @NonNull
    public final android.support.v7.widget.RecyclerView formB1300StoerungenRecyclerview;

    protected FormB1300CheckpointBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.LinearLayout formB1300Bemerkungen
        , android.widget.EditText formB1300BemerkungenEdittext
        , android.widget.Button formB1300CheckpointButtonGutachten
        , android.widget.Button formB1300CheckpointButtonNotRelevant
        , android.widget.Button formB1300CheckpointButtonNotTested
        , android.widget.Button formB1300CheckpointButtonTested
        , android.widget.Button formB1300CheckpointButtonWartungsvertrag
        , android.widget.LinearLayout formB1300Stoerungen
        , android.widget.Button formB1300StoerungenNew
        , android.support.v7.widget.RecyclerView formB1300StoerungenRecyclerview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.formB1300Bemerkungen = formB1300Bemerkungen;
        this.formB1300BemerkungenEdittext = formB1300BemerkungenEdittext;
        this.formB1300CheckpointButtonGutachten = formB1300CheckpointButtonGutachten;
        this.formB1300CheckpointButtonNotRelevant = formB1300CheckpointButtonNotRelevant;
        this.formB1300CheckpointButtonNotTested = formB1300CheckpointButtonNotTested;
        this.formB1300CheckpointButtonTested = formB1300CheckpointButtonTested;
        this.formB1300CheckpointButtonWartungsvertrag = formB1300CheckpointButtonWartungsvertrag;
        this.formB1300Stoerungen = formB1300Stoerungen;
        this.formB1300StoerungenNew = formB1300StoerungenNew;
        this.formB1300StoerungenRecyclerview = formB1300StoerungenRecyclerview;
    }
    @NonNull
    public static FormB1300CheckpointBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FormB1300CheckpointBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (FormB1300CheckpointBinding)android.databinding.ViewDataBinding.<FormB1300CheckpointBinding>inflateInternal(inflater, R.layout.form_b1300_checkpoint, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FormB1300CheckpointBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FormB1300CheckpointBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (FormB1300CheckpointBinding)android.databinding.ViewDataBinding.<FormB1300CheckpointBinding>inflateInternal(inflater, R.layout.form_b1300_checkpoint, null, false, bindingComponent);
    }
    @NonNull
    public static FormB1300CheckpointBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FormB1300CheckpointBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (FormB1300CheckpointBinding)bind(bindingComponent, view, R.layout.form_b1300_checkpoint);
    }
}
