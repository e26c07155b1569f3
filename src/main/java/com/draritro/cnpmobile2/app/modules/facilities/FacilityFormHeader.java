/*
 * Shows a themed header for a facility form with editable title and comments, the facility id, the
 * creation date and an optional name-suggestion button. Edits to title and comments are written
 * back into the form as the user types. setFacilityForm links form and header both ways and then
 * calls update, which copies form values into the views. update does nothing until onCreateView
 * has inflated the layout, so a form set earlier is shown once the view exists. fadeIn, fadeOut
 * and the visibility methods act on the root view and do nothing while it is missing.
 */
package com.draritro.cnpmobile2.app.modules.facilities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.obj.FacilityType;
import com.draritro.cnpmobile2.app.databinding.FormFacilitiesHeaderBinding;
import com.draritro.cnpmobile2.app.dialogs.CnpRadioDialog;
import com.draritro.cnpmobile2.app.modules.CnpHeader;

import java.util.Arrays;

/**
 * Simple header to show some basic information about current form.
 */

public class FacilityFormHeader extends CnpHeader {
    private static final String LOG_TAG = "FacilityFormHeader";
    /**
     * Stays null until setFacilityForm is called; the watchers and update check for null before
     * using it.
     */
    private FacilityForm form;
    /**
     * Assigned only at the end of onCreateView, so the fade and visibility methods skip their work
     * before inflation finishes.
     */
    private View view;
    private EditText title, comments;
    private TextView faId, created;
    private Button nameSuggestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CnpLogger.i(LOG_TAG, "onCreateView");
        // Cloning the inflater with this wrapper makes the inflated views use FacilityHeaderTheme
        // instead of the activity's own theme.
        final Context contextThemeFacilityWrapper = new ContextThemeWrapper(getActivity(), R.style.FacilityHeaderTheme);
        inflater = inflater.cloneInContext(contextThemeFacilityWrapper);
        FormFacilitiesHeaderBinding binding = FormFacilitiesHeaderBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        title = (EditText) view.findViewById(R.id.form_facilities_title);
        comments = (EditText) view.findViewById(R.id.form_facilities_comments);
        // fill in the initial values if a form is already set
        if (form != null) {
            title.setText(form.getTitle());
            comments.setText(form.getComment());
        }
        // Only afterTextChanged does anything; it stores the finished text as the form title.
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (form != null) {
                    form.setTitle(s.toString());
                }
            }
        });
        comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (form != null) {
                    form.setComments(s.toString());
                }
            }
        });

        faId = (TextView) view.findViewById(R.id.form_facilities_faid);
        created = (TextView) view.findViewById(R.id.form_facilities_created);

        nameSuggestion = (Button) view.findViewById(R.id.facility_name_suggestion);
        nameSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNameSuggestionDialog();
            }
        });

        // Runs after faId, created and nameSuggestion are assigned, because update returns early
        // while faId is null.
        update();

        this.view = view;
        return view;
    }

    /**
     * This is called when data changes
     */
    @Override
    public void update() {
        CnpLogger.i(LOG_TAG, "FacilityFormHeader update, called " + form);
        // faId serves as the loaded marker, since it is set only inside onCreateView.
        if (faId == null) return; // is not loaded yet?
        // Without a form the button is hidden, because callNameSuggestionDialog reads the form
        // without a null check.
        if (form == null) {
            faId.setText("-");
            created.setText("-");
            nameSuggestion.setVisibility(View.GONE);
        } else {
            // Setting this text also fires the title and comments watchers, which store the same
            // text back into the form.
            title.setText(form.getTitle());
            comments.setText(form.getComment());
            faId.setText(form.getFaId());
            created.setText(form.getCreatedDate());
            // handling facilityType
            FacilityType facilityType = form.getFacilityType();
            // only if nameSuggestion is not empty, this makes the button visible
            CnpLogger.i(LOG_TAG, "FacilityFormHeader update, facilityType " + facilityType);
            // The button appears only for a non-null, non-empty suggestion string;
            // callNameSuggestionDialog repeats the same test before building the dialog.
            if (facilityType != null && facilityType.nameSuggestion != null && facilityType.nameSuggestion.length() > 0) {
                nameSuggestion.setVisibility(View.VISIBLE);
            } else {
                nameSuggestion.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The argument must not be null, because setHeader is called on it directly; it lets the form
     * hold a reference to this header.
     */
    public void setFacilityForm(FacilityForm form) {
        this.form = form;
        form.setHeader(this);
        update();
    }

    @Override
    public void fadeIn() {
        if (view != null) {
            // The start action refreshes and shows the view before its alpha rises to 1 over 200
            // ms.
            view.animate().alpha(1f).setDuration(200).withStartAction(new Runnable() {
                @Override
                public void run() {
                    update();
                    setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void fadeOut() {
        if (view != null) {
            // The view is made INVISIBLE only once alpha reaches 0, so it keeps its layout space.
            view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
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
            // Refreshing first means the view shows current form data whenever it is made visible.
            update();
            view.setVisibility(visibility);
        } else {
            CnpLogger.e(LOG_TAG, "can't set visibility, view is null");
        }
    }

    @Override
    public int getVisibility() {
        // -1 means no view exists yet; it matches none of the View visibility constants.
        if (view == null) return -1;
        return view.getVisibility();
    }

    /**
     * Help comes from facilityType
     */
    private void callNameSuggestionDialog() {
        CnpLogger.i(LOG_TAG, "callNameSuggestionDialog, call");
        FacilityType facilityType = form.getFacilityType();
        if (facilityType != null && facilityType.nameSuggestion != null && facilityType.nameSuggestion.length() > 0) {
            // Options are separated by a literal pipe and then sorted; for example,
            // "School|Clinic" becomes ["Clinic", "School"].
            final String[] options = facilityType.nameSuggestion.split("\\|");
            Arrays.sort(options);
            CnpRadioDialog dialog = new CnpRadioDialog();
            dialog.setTranslationModule("facilityType")
                    .setTitle(Translator.translate(getActivity(), "facility_name_suggestion"))
                    .setItems(options) // options are translated in the dialog
                    .setListener(new CnpRadioDialog.OnFinishedListener() {
                        @Override
                        public void onFinished(String selected, int which) {
                            CnpLogger.i(LOG_TAG, "callNameSuggestionDialog, onFinished, selected: " + selected);
                            // The title receives the translated label of the chosen option, not
                            // the raw option string; the empty-string prefix turns the result into
                            // a String.
                            form.setTitle("" + Translator.translateString(getActivity(), "facilityType", selected));
                            form.update();
                        }

                        @Override
                        public void onCancel() {
                            CnpLogger.i(LOG_TAG, "callNameSuggestionDialog, onCancel");
                        }
                    })
                    .show(getFragmentManager(), null);
        }
    }
}
