/*
 * Shows a label form's title, creation time and status in a header view styled with LabelTheme,
 * and fades that view in and out. The form can be attached through setLabelForm before or after
 * onCreateView. The title is filled only while the view is built. update() refreshes creation time
 * and status once both the form and the views exist.
 */
package com.draritro.cnpmobile2.app.modules.labels;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.databinding.FormLabelHeaderBinding;
import com.draritro.cnpmobile2.app.modules.CnpHeader;

public class LabelFormHeader extends CnpHeader {

    private static final String LOG_TAG = "LabelFormHeader";


    private View view;
    private EditText title;
    private TextView created;
    private TextView status;

    private LabelForm form;


    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup container,
                             Bundle bundle) {
        CnpLogger.i(LOG_TAG, "onCreateView");


        // Inflating through the theme wrapper makes the header's views take LabelTheme attributes
        // instead of the activity theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.LabelTheme);
        _inflater = _inflater.cloneInContext(contextThemeWrapper);

        FormLabelHeaderBinding binding = FormLabelHeaderBinding.inflate(_inflater, container, false);
        view = binding.getRoot();


        title = (EditText) view.findViewById(R.id.form_label_title);
        // Skipped when no form is attached yet; a later setLabelForm plus update() does not fill
        // the title.
        if (form != null) {
            title.setText(form.getTitle());
        }

        created = (TextView) view.findViewById(R.id.form_label_created);
        status = (TextView) view.findViewById(R.id.form_label_status);

        update();

        return view;
    }


    public void setLabelForm(LabelForm form) {
        this.form = form;
    }

    @Override
    public void update() {
        // Returns quietly before onCreateView and before a form is attached, so callers may call
        // it at any time.
        if (form == null || created == null || status == null) return;

        created.setText(form.getCreated());
        status.setText(form.getStatus() + "");
    }


    @Override
    public void fadeIn() {
        if (view == null) return;

        // The view is made visible at the start so it shows while alpha rises; fadeOut hides it
        // only in the end action, once alpha has reached 0.
        view.animate().alpha(1f).setDuration(200).withStartAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void fadeOut() {
        if (view == null) return;

        view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    public void setVisibility(int visibility) {
        CnpLogger.i(LOG_TAG, "setVisibility " + visibility);
        if (view != null) {
            view.setVisibility(visibility);
        } else {
            CnpLogger.e(LOG_TAG, "can't set visibility, view is null");
        }

    }


    @Override
    public int getVisibility() {
        // -1 marks that no view exists yet and matches none of View's visibility constants.
        return view == null ? -1 : view.getVisibility();
    }
}
