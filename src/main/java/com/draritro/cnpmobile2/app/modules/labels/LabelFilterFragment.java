/*
 * Binds the label filter form to stored preferences: the instance spinner, the mode spinner and
 * the eight status check boxes each write their choice through PreferencesStore as soon as it
 * changes. update() reads the same preferences back into the widgets, so the form always shows
 * what is stored. onCreateView looks up the widgets, attaches the listeners and then calls
 * update() once to set the starting state.
 */
package com.draritro.cnpmobile2.app.modules.labels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.databinding.FormLabelFilterBinding;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.ArrayList;
import java.util.List;

public class LabelFilterFragment
    extends CnpFragment
{
    private static final String LOG_TAG = "LabelFilterFragment";

    /**
     * Backs the instance spinner; onCreateView only ever adds the empty entry here, so by default
     * the spinner has that single choice.
     */
    private List<String> _labelInstanceOptions = new ArrayList<>();

    private CheckBox  _filterUnknown;
    private CheckBox  _filterCreated;
    private CheckBox  _filterPrinting;
    private CheckBox  _filterPacking;
    private CheckBox  _filterPacked;
    private CheckBox  _filterFetched;
    private CheckBox  _filterDelivered;
    private CheckBox  _filterConfirmed;


    private String  _selectedInstance;

    private String  _selectedMode;

    private Spinner _instanceSelector;
    private Spinner _modeSelector;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = FormLabelFilterBinding.inflate(inflater, container, false).getRoot();

        // select the fields we need for later use.
        _instanceSelector = (Spinner)v.findViewById(R.id.filterInstanceSpinner);
        _modeSelector     = (Spinner)v.findViewById(R.id.filterModeSpinner);

        _filterUnknown   = (CheckBox)v.findViewById(R.id.label_status_unknown_filter);
        _filterCreated   = (CheckBox)v.findViewById(R.id.label_status_created_filter);
        _filterPrinting  = (CheckBox)v.findViewById(R.id.label_status_printing_filter);
        _filterPacking   = (CheckBox)v.findViewById(R.id.label_status_packing_filter);
        _filterPacked    = (CheckBox)v.findViewById(R.id.label_status_packed_filter);
        _filterFetched   = (CheckBox)v.findViewById(R.id.label_status_fetched_filter);
        _filterDelivered = (CheckBox)v.findViewById(R.id.label_status_delivered_filter);
        _filterConfirmed = (CheckBox)v.findViewById(R.id.label_status_confirmed_filter);

        _selectedInstance = PreferencesStore.getLabelFilterInstance(getActivity());

        // make sure an empty option is available
        if(!_labelInstanceOptions.contains(""))
            _labelInstanceOptions.add("");

        _instanceSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The spinner position indexes this same list, so the list and the adapter built
                // below must stay in step.
                PreferencesStore.setLabelFilterInstance(getActivity(), _labelInstanceOptions.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> instancesAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, _labelInstanceOptions);
        instancesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _instanceSelector.setAdapter(instancesAdapter);
        // Selects the row whose text equals the stored instance; getPosition returns -1 when the
        // stored value is not in the list.
        _instanceSelector.setSelection(instancesAdapter.getPosition(PreferencesStore.getLabelFilterInstance(getActivity())));

        _modeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedModeID, long id)
            {
                // The selected position itself is stored as the mode, so the order of the
                // spinner's entries decides which number each mode is saved under.
                PreferencesStore.setLabelModeType(getActivity(), selectedModeID);
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });

        // One listener serves all eight check boxes and maps each view id to the status number
        // update() reads for the same box, e.g. ticking the packing box stores true under status
        // 11.
        CompoundButton.OnCheckedChangeListener eventCheck = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                switch (compoundButton.getId())
                {
                    case R.id.label_status_created_filter:
                        PreferencesStore.setLabelFilterStatus(getActivity(), 1, b);
                        break;

                    case R.id.label_status_printing_filter:
                        PreferencesStore.setLabelFilterStatus(getActivity(), 2, b);
                        break;

                    case R.id.label_status_packing_filter:
                        PreferencesStore.setLabelFilterStatus(getActivity(), 11, b);
                        break;

                    case R.id.label_status_packed_filter:
                        PreferencesStore.setLabelFilterStatus(getActivity(), 12, b);
                        break;

                    case R.id.label_status_fetched_filter:
                        PreferencesStore.setLabelFilterStatus(getActivity(), 13, b);
                        break;

                    case R.id.label_status_delivered_filter:
                        PreferencesStore.setLabelFilterStatus(getActivity(), 21, b);
                        break;

                    case R.id.label_status_confirmed_filter:
                        PreferencesStore.setLabelFilterStatus(getActivity(), 22, b);
                        break;

                    // Only the unknown box reaches this branch, and it stores under status 0,
                    // matching the first read in update().
                    default:
                        PreferencesStore.setLabelFilterStatus(getActivity(), 0, b);
                        break;

                }
            }
        };

        // Listeners are attached before update() runs, so each setChecked there that changes a box
        // fires this listener and writes the value just read back to the same preference.
        _filterUnknown.setOnCheckedChangeListener(eventCheck);
        _filterCreated.setOnCheckedChangeListener(eventCheck);
        _filterPrinting.setOnCheckedChangeListener(eventCheck);
        _filterPacking.setOnCheckedChangeListener(eventCheck);
        _filterPacked.setOnCheckedChangeListener(eventCheck);
        _filterFetched.setOnCheckedChangeListener(eventCheck);
        _filterDelivered.setOnCheckedChangeListener(eventCheck);
        _filterConfirmed.setOnCheckedChangeListener(eventCheck);

        update();
        return v;
    }


    @Override
    public void update()
    {

        // Uses the stored mode directly as a spinner position, the reverse of the mode listener
        // above.
        _modeSelector.setSelection(PreferencesStore.getLabelModeType(getActivity()));

        _filterUnknown.setChecked(PreferencesStore.getLabelFilterStatus(getActivity(), 0));
        _filterCreated.setChecked(PreferencesStore.getLabelFilterStatus(getActivity(), 1));
        _filterPrinting.setChecked(PreferencesStore.getLabelFilterStatus(getActivity(), 2));
        _filterPacking.setChecked(PreferencesStore.getLabelFilterStatus(getActivity(), 11));
        _filterPacked.setChecked(PreferencesStore.getLabelFilterStatus(getActivity(), 12));
        _filterFetched.setChecked(PreferencesStore.getLabelFilterStatus(getActivity(), 13));
        _filterDelivered.setChecked(PreferencesStore.getLabelFilterStatus(getActivity(), 21));
        _filterConfirmed.setChecked(PreferencesStore.getLabelFilterStatus(getActivity(), 22));

    }
}
