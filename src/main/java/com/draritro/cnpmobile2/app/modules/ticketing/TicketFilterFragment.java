/*
 * Filter form for the ticket list: a spinner picks an instance, one checkbox line per type of that
 * instance picks a ticket type, and five checkboxes switch status codes on and off. Every choice
 * is written straight to PreferencesStore, and the fields _selectedInstance and _selectedType
 * mirror the stored values so that callbacks repeating an unchanged value are ignored.
 * onCreateView must run before update, because update sets the status checkboxes that onCreateView
 * looks up. A change of instance or type calls update, which rebuilds the type lines and re-reads
 * all five status flags from the preferences.
 */
package com.draritro.cnpmobile2.app.modules.ticketing;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.obj.TicketType;
import com.draritro.cnpmobile2.app.databinding.FormTicketFilterBinding;
import com.draritro.cnpmobile2.app.modules.CnpFragment;
import com.draritro.cnpmobile2.app.widgets.CheckboxLineFragment;
import com.draritro.cnpmobile2.app.widgets.EmptyFragment;

import java.util.List;

public class TicketFilterFragment extends CnpFragment {
    private static final String LOG_TAG = "TicketFilterFragment";

    /**
     * Type names of the current instance, reloaded by update each time a non-empty instance is
     * selected.
     */
    private List<String> _ticketTypeOptions;
    private List<String> _ticketInstanceOptions;

    /**
     * Cached copies of the stored instance and type filter; an instance of "" means no instance,
     * and update tolerates a null type.
     */
    private String _selectedInstance;
    private String _selectedType;

    private Spinner _instanceSelector;

    private CheckBox _ticketClose;
    private CheckBox _ticketNew;
    private CheckBox _ticketProcess;
    private CheckBox _ticketSolved;
    private CheckBox _ticketConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FormTicketFilterBinding binding = FormTicketFilterBinding.inflate(inflater, container, false);
        View v = binding.getRoot();

        _instanceSelector = (Spinner) v.findViewById(R.id.filterInstanceSpinner);
        _selectedInstance = PreferencesStore.getTicketFilterInstance(getActivity());
        _selectedType = PreferencesStore.getTicketFilterType(getActivity());
        // This list is also the spinner's backing data, so its order decides the positions that
        // setInstance receives.
        _ticketInstanceOptions = TicketType.getInstances(getActivity());

        // leere Auswahl anhängen, falls noch nicht vorhanden
        if (!_ticketInstanceOptions.contains("")) {
            _ticketInstanceOptions.add("");
        }
        // Setting the adapter and calling setSelection can make the spinner report a selection;
        // setInstance ignores a position whose value equals _selectedInstance, so that echo does
        // not cause an extra update.
        _instanceSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setInstance(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> instancesAdapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, _ticketInstanceOptions);
        instancesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _instanceSelector.setAdapter(instancesAdapter);
        // Restores the stored instance; because _selectedInstance already holds that value, the
        // resulting callback changes nothing.
        _instanceSelector.setSelection(instancesAdapter.getPosition(PreferencesStore.getTicketFilterInstance(getActivity())));

        _ticketClose = (CheckBox) v.findViewById(R.id.ticked_status_close_filter);
        _ticketNew = (CheckBox) v.findViewById(R.id.ticked_status_new_filter);
        _ticketProcess = (CheckBox) v.findViewById(R.id.ticked_status_process_filter);
        _ticketSolved = (CheckBox) v.findViewById(R.id.ticked_status_solved_filter);
        _ticketConfirm = (CheckBox) v.findViewById(R.id.ticked_status_confirm_filter);

        // One listener shared by all five boxes maps the box id to a status code and stores the
        // new checked state, e.g. ticking the solved box stores code 9 as true; the default branch
        // uses code 0. When update sets these boxes from the same preferences, the callbacks it
        // triggers write back values that are already stored.
        CheckBox.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switch (compoundButton.getId()) {
                    case R.id.ticked_status_close_filter:
                        PreferencesStore.setTicketFilterStatus(getActivity(), 0, b);
                        break;
                    case R.id.ticked_status_confirm_filter:
                        PreferencesStore.setTicketFilterStatus(getActivity(), 10, b);
                        break;
                    case R.id.ticked_status_new_filter:
                        PreferencesStore.setTicketFilterStatus(getActivity(), 1, b);
                        break;
                    case R.id.ticked_status_process_filter:
                        PreferencesStore.setTicketFilterStatus(getActivity(), 2, b);
                        break;
                    case R.id.ticked_status_solved_filter:
                        PreferencesStore.setTicketFilterStatus(getActivity(), 9, b);
                        break;
                    default:
                        PreferencesStore.setTicketFilterStatus(getActivity(), 0, b);
                }
            }
        };
        _ticketClose.setOnCheckedChangeListener(onCheckedChangeListener);
        _ticketNew.setOnCheckedChangeListener(onCheckedChangeListener);
        _ticketProcess.setOnCheckedChangeListener(onCheckedChangeListener);
        _ticketSolved.setOnCheckedChangeListener(onCheckedChangeListener);
        _ticketConfirm.setOnCheckedChangeListener(onCheckedChangeListener);

        // Drop resets the stored filter, reloads both cached values from the preferences and moves
        // the spinner to the reloaded instance before the form is rebuilt.
        Button button_drop = (Button) v.findViewById(R.id.ticket_filter_drop);
        button_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesStore.cleanTicketFilter(getActivity());
                _selectedInstance = PreferencesStore.getTicketFilterInstance(getActivity());
                _selectedType = PreferencesStore.getTicketFilterType(getActivity());
                _instanceSelector.setSelection(_ticketInstanceOptions.indexOf(_selectedInstance));
                update();
            }
        });
        // Builds the first type lines and status boxes from the stored filter.
        update();
        return v;
    }

    /**
     * Rebuilds the type container in one fragment transaction, then syncs the five status
     * checkboxes. Each type of the selected instance gets its own CheckboxLineFragment, checked
     * when its name equals _selectedType; with instance "" the container holds only the empty
     * fragment. Because setType calls this again, checking one line rebuilds the lines so that
     * only that type is shown as checked.
     */
    @Override
    public void update() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Replacing with an EmptyFragment first removes the old checkbox lines, so types from
        // an earlier instance do not pile up; the adds below then go on top in the same
        // transaction. The type list is rebuilt only when an instance is chosen.
        ft.replace(R.id.filterTypesContainer, new EmptyFragment());
        if (!"".equals(_selectedInstance)) {
            _ticketTypeOptions = TicketType.getTypes(getActivity(), _selectedInstance);
            for (int i = 0; i < _ticketTypeOptions.size(); i++) {
                CheckboxLineFragment cbf = new CheckboxLineFragment();
                // Final copy so that the anonymous delegate captures the name of this line and not
                // the loop index.
                final String name = _ticketTypeOptions.get(i);
                cbf.setDelegate(new CheckboxLineFragment.IDelegator() {
                    @Override
                    public void onCheckChanged(boolean checked) {
                        // An unchecked line drops the type filter ("", as when none is stored).
                        setType(checked ? name : "");
                    }
                });

                ft.add(R.id.filterTypesContainer, cbf);
                // Text and checked state are set on the fragment object right after add, before
                // the transaction is committed.
                cbf.setText(name);
                if (_selectedType != null) {
                    cbf.setChecked(_selectedType.equals(name));
                }
            }
        }
        // commit only schedules the transaction, so the new lines appear after this method has
        // returned.
        ft.commit();

        _ticketClose.setChecked(PreferencesStore.getTicketFilterStatus(getActivity(), 0));
        _ticketNew.setChecked(PreferencesStore.getTicketFilterStatus(getActivity(), 1));
        _ticketProcess.setChecked(PreferencesStore.getTicketFilterStatus(getActivity(), 2));
        _ticketSolved.setChecked(PreferencesStore.getTicketFilterStatus(getActivity(), 9));
        _ticketConfirm.setChecked(PreferencesStore.getTicketFilterStatus(getActivity(), 10));
    }

    /**
     * Handles a spinner pick: e.g. picking position 2, whose value differs from _selectedInstance,
     * stores that value, caches it and calls update, while picking the current instance again does
     * nothing. The stored type filter is left as it is.
     */
    private void setInstance(int position) {
        CnpLogger.i(LOG_TAG, "instanceSelector " + position + " = " + _ticketInstanceOptions.get(position) + " ");

        if (_selectedInstance == null || !_selectedInstance.equals(_ticketInstanceOptions.get(position))) {
            PreferencesStore.setTicketFilterInstance(getActivity(), _ticketInstanceOptions.get(position));
            _selectedInstance = _ticketInstanceOptions.get(position);
            CnpLogger.i(LOG_TAG, "instanceSelector " + position + " = " + _ticketInstanceOptions.get(position) + " ");
            update();
        }
    }

    /**
     * Stores a new type filter and rebuilds the form; an unchanged type is ignored. Calling equals
     * on type keeps the comparison valid while _selectedType is still null.
     */
    private void setType(String type) {
        if (!type.equals(_selectedType)) {
            PreferencesStore.setTicketFilterType(getActivity(), type);
            _selectedType = type;
            CnpLogger.i(LOG_TAG, "typeSelector " + type + " ");
            update();
        }
    }
}
