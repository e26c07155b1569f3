/*
 * Header fragment that shows and edits a ticket's title, description and measure, along with its
 * created and changed dates, styled by inflating through the TicketHeaderTheme. setTicketForm
 * supplies the TicketForm; onCreateView fills the fields from it, and text watchers write every
 * edit straight back into that form. update copies the form's values back into the fields. fadeIn,
 * fadeOut and the visibility methods work on the stored root view and do nothing, or only log,
 * while no view exists.
 */
package com.draritro.cnpmobile2.app.modules.ticketing;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.databinding.FormTicketHeaderBinding;
import com.draritro.cnpmobile2.app.modules.CnpHeader;

public class TicketFormHeader extends CnpHeader {

    private static final String LOG_TAG = "TicketFormHeader";

    private EditText title;
    private EditText description;
    private EditText measure;
    private TextView created;
    private TextView changed;

    /**
     * Model shared in both directions: the watchers write into it and update reads from it.
     */
    private TicketForm ticketForm;
    /**
     * ARGB colour applied to the root view when it is created.
     */
    private int background;
    /**
     * Root view used by the fades and the visibility methods; null until onCreateView has run.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CnpLogger.i(LOG_TAG, "onCreateView");

        // Cloning the inflater with a themed context styles every view in this header without
        // changing the activity's theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.TicketHeaderTheme);
        FormTicketHeaderBinding binding = FormTicketHeaderBinding.inflate(inflater.cloneInContext(contextThemeWrapper), container, false);
        View v = binding.getRoot();

        title = (EditText) v.findViewById(R.id.form_ticket_title);
        description = (EditText) v.findViewById(R.id.form_ticket_description);
        measure = (EditText) v.findViewById(R.id.form_ticket_measure);
        created = (TextView) v.findViewById(R.id.form_ticket_created);
        changed = (TextView) v.findViewById(R.id.form_ticket_changed);
        // The fields are filled before the watchers are attached below, so this initial text does
        // not flow back into the form.
        if (ticketForm != null) {
            title.setText(ticketForm.getTitle());
            description.setText(ticketForm.getDescription());
            measure.setText(ticketForm.getMeasure());
            created.setText(ticketForm.getCreatedDate());
            changed.setText(ticketForm.getChangedDate());
        }

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit stores the field's whole current text in the form.
                ticketForm.setTitle(editable.toString());
            }
        });

        description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ticketForm.setDescription(editable.toString());
            }
        });

        measure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ticketForm.setMeasure(editable.toString());
            }
        });

        v.setBackgroundColor(background);

        view = v;

        return v;
    }

    /**
     * A field is rewritten only when its text differs from the form, because setText would fire
     * that field's watcher and move the cursor; when the text is equal, the field and its cursor
     * stay as they are. The dates have no watchers and are always rewritten. A null title means
     * the view does not exist yet.
     */
    @Override
    public void update() {
        if (title != null && ticketForm != null) {
            if (!ticketForm.getTitle().equals(title.getText().toString())) {
                title.setText(ticketForm.getTitle());
            }

            if (!ticketForm.getDescription().equals(description.getText().toString())) {
                description.setText(ticketForm.getDescription());
            }

            if (!ticketForm.getMeasure().equals(measure.getText().toString())) {
                measure.setText(ticketForm.getMeasure());
            }

            created.setText(ticketForm.getCreatedDate());
            changed.setText(ticketForm.getChangedDate());
        }
    }

    public void setTicketForm(TicketForm ticketForm) {
        CnpLogger.i(LOG_TAG, "setTicketForm");
        this.ticketForm = ticketForm;
    }

    @Override
    public void fadeIn() {
        if (view != null) {

            // The view becomes visible as the animation starts, so the rise from alpha 0 can be
            // seen.
            view.animate().alpha(1.0f).setDuration(200).withStartAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void fadeOut() {
        if (view != null) {

            // The view is hidden only after it has faded to alpha 0, so the fade stays visible
            // until it ends.
            view.animate().alpha(0.0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.INVISIBLE);
                }
            });
        }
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
        // -1 signals that there is no view, since View's visibility constants are never negative.
        return view == null ? -1 : view.getVisibility();
    }
}
