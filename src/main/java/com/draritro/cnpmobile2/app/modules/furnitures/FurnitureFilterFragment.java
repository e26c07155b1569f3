/*
 * Shows filter controls for the furniture list and keeps them in step with PreferencesStore, which
 * holds the filter state. Each checkbox or spinner change is written to the store at once, and
 * update() reads the store back into every control. onCreateView binds the views, loads the
 * group-to-type map from FurnitureTypeHandler, attaches the listeners and then calls update()
 * once. The two spinners are linked: choosing a group stores it and rebuilds the type spinner from
 * that group's entries, and choosing a type stores its numeric id. Spinner positions map to
 * entries by index, so _typeGroups and each group's list must stay in adapter order.
 */
package com.draritro.cnpmobile2.app.modules.furnitures;

import android.os.Bundle;
import android.util.Pair;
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
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.FurnitureTypeHandler;
import com.draritro.cnpmobile2.app.databinding.FormFurnitureFilterBinding;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class FurnitureFilterFragment extends CnpFragment
{
    private static final String LOG_TAG = "FurnitureFilterFragment";

    private Spinner _furnitureTypeGroupSelector;
    private Spinner _furnitureTypeSelector;

    private CheckBox _filterStatusUnknown;
    private CheckBox _filterStatusPlanned;
    private CheckBox _filterStatusOrdered;
    private CheckBox _filterStatusSent;
    private CheckBox _filterStatusDelivered;
    private CheckBox _filterStatusInstalled;
    private CheckBox _filterStatusConfirmed;
    private CheckBox _filterStatusLost;

    private CheckBox _filterConditionUnknown;
    private CheckBox _filterConditionUnuseable;
    private CheckBox _filterConditionDamaged;
    private CheckBox _filterConditionOk;
    private CheckBox _filterOnlyMe;

    /**
     * Maps each raw type-group key to its (type id, raw type name) pairs; names are translated
     * only for display, while every lookup uses the raw values.
     */
    private Map<String, ArrayList<Pair<Integer, String>>> _items;
    /**
     * Group keys in sorted order; a group spinner position is used directly as an index into this
     * array.
     */
    private String[] _typeGroups;

    /**
     * Copies of the stored group key and type id, reloaded at the start of update(); the spinner
     * listeners compare against them to decide whether to store and refresh.
     */
    private String _selectedGroup;
    private int    _selectedType;

    private Spinner _auditTypeTypeSelector;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FormFurnitureFilterBinding binding = FormFurnitureFilterBinding.inflate(inflater, container, false);
        View                       view    = binding.getRoot();

        _filterStatusUnknown   = view.findViewById(R.id.furniture_status_unknown_filter);
        _filterStatusPlanned   = view.findViewById(R.id.furniture_status_planned_filter);
        _filterStatusOrdered   = view.findViewById(R.id.furniture_status_ordered_filter);
        _filterStatusSent      = view.findViewById(R.id.furniture_status_sent_filter);
        _filterStatusDelivered = view.findViewById(R.id.furniture_status_delivered_filter);
        _filterStatusInstalled = view.findViewById(R.id.furniture_status_installed_filter);
        _filterStatusConfirmed = view.findViewById(R.id.furniture_status_confirmed_filter);
        _filterStatusLost      = view.findViewById(R.id.furniture_status_lost_filter);

        _filterConditionUnknown   = view.findViewById(R.id.furniture_condition_unknown_filter);
        _filterConditionUnuseable = view.findViewById(R.id.furniture_condition_unusable_filter);
        _filterConditionDamaged   = view.findViewById(R.id.furniture_condition_damaged_filter);
        _filterConditionOk        = view.findViewById(R.id.furniture_condition_ok_filter);

        _filterOnlyMe = view.findViewById(R.id.furniture_only_me_filter);


        _furnitureTypeGroupSelector = view.findViewById(R.id.furniture_filter_type_group_spinner);
        _furnitureTypeSelector      = view.findViewById(R.id.furniture_filter_type_type_spinner);
        // Loaded once per view creation and reused by every later update() call.
        _items                      = FurnitureTypeHandler.getFurnitureTypeMultiSelectMap(getActivity());
        // Sorting fixes the group order independently of the map's key order; the assignment
        // inside the call means _typeGroups holds the sorted array.
        Arrays.sort(_typeGroups = _items.keySet().toArray(new String[(_items.keySet().size())]));

        //translate the type groups
        String[]                 translatedTypesGroups = Translator.translateMap(getActivity(), "furnitureType", _typeGroups);
        // The adapter shows translated labels, but positions still index _typeGroups, so this
        // relies on translateMap returning one label per key in the same order.
        ArrayAdapter<String> adapter               = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, translatedTypesGroups);

        _furnitureTypeGroupSelector.setAdapter(adapter);
        _furnitureTypeGroupSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                CnpLogger.i(LOG_TAG, "Selected parent: " + _typeGroups[position]);
                // _selectedGroup is assigned before setTypeGroup, so its equality check passes and
                // the new group is stored and the type spinner rebuilt.
                _selectedGroup = _typeGroups[position];
                setTypeGroup(_typeGroups[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // Stores an empty group only when the current group is already the empty key, per
                // the check in setTypeGroup.
                setTypeGroup("");
            }
        });


        CompoundButton.OnCheckedChangeListener checkBoxEventListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value)
            {
                // Maps each checkbox id to its store index and writes the new value immediately.
                // Status indexes are 0, 1, 2 and 4 to 8 with no checkbox for 3, conditions are 0
                // to 3, and these must match the indexes read back in update().
                switch(compoundButton.getId())
                {
                    case R.id.furniture_status_unknown_filter:
                        PreferencesStore.setFurnitureFilterStatus(getActivity(), 0, value);
                        break;

                    case R.id.furniture_status_planned_filter:
                        PreferencesStore.setFurnitureFilterStatus(getActivity(), 1, value);
                        break;

                    case R.id.furniture_status_ordered_filter:
                        PreferencesStore.setFurnitureFilterStatus(getActivity(), 2, value);
                        break;

                    case R.id.furniture_status_sent_filter:
                        PreferencesStore.setFurnitureFilterStatus(getActivity(), 4, value);
                        break;

                    case R.id.furniture_status_delivered_filter:
                        PreferencesStore.setFurnitureFilterStatus(getActivity(), 5, value);
                        break;

                    case R.id.furniture_status_installed_filter:
                        PreferencesStore.setFurnitureFilterStatus(getActivity(), 6, value);
                        break;

                    case R.id.furniture_status_confirmed_filter:
                        PreferencesStore.setFurnitureFilterStatus(getActivity(), 7, value);
                        break;

                    case R.id.furniture_status_lost_filter:
                        PreferencesStore.setFurnitureFilterStatus(getActivity(), 8, value);
                        break;

                    case R.id.furniture_condition_unknown_filter:
                        PreferencesStore.setFurnitureFilterCondition(getActivity(), 0, value);
                        break;

                    case R.id.furniture_condition_unusable_filter:
                        PreferencesStore.setFurnitureFilterCondition(getActivity(), 1, value);
                        break;

                    case R.id.furniture_condition_damaged_filter:
                        PreferencesStore.setFurnitureFilterCondition(getActivity(), 2, value);
                        break;

                    case R.id.furniture_condition_ok_filter:
                        PreferencesStore.setFurnitureFilterCondition(getActivity(), 3, value);
                        break;

                    case R.id.furniture_only_me_filter:
                        PreferencesStore.setFurnitureFilterOnlyMine(getActivity(), value);
                        break;
                }
            }
        };

        // One shared listener covers all thirteen checkboxes. It is attached before update() runs,
        // so a setChecked call there that changes a box also writes that value back to the store,
        // which is the same value just read.
        _filterStatusUnknown.setOnCheckedChangeListener(checkBoxEventListener);
        _filterStatusPlanned.setOnCheckedChangeListener(checkBoxEventListener);
        _filterStatusOrdered.setOnCheckedChangeListener(checkBoxEventListener);
        _filterStatusSent.setOnCheckedChangeListener(checkBoxEventListener);
        _filterStatusDelivered.setOnCheckedChangeListener(checkBoxEventListener);
        _filterStatusInstalled.setOnCheckedChangeListener(checkBoxEventListener);
        _filterStatusConfirmed.setOnCheckedChangeListener(checkBoxEventListener);
        _filterStatusLost.setOnCheckedChangeListener(checkBoxEventListener);

        _filterConditionUnknown.setOnCheckedChangeListener(checkBoxEventListener);
        _filterConditionUnuseable.setOnCheckedChangeListener(checkBoxEventListener);
        _filterConditionDamaged.setOnCheckedChangeListener(checkBoxEventListener);
        _filterConditionOk.setOnCheckedChangeListener(checkBoxEventListener);

        _filterOnlyMe.setOnCheckedChangeListener(checkBoxEventListener);

        Button dropFilter = view.findViewById(R.id.furniture_filter_drop);
        dropFilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the stored filter, then update() reloads every control from the cleared
                // store.
                PreferencesStore.cleanFurnitureFilter(getActivity());
                update();
            }
        });

        // Fills the controls from the store only after all listeners are attached.
        update();

        return view;
    }

    @Override
    public void update()
    {
        // Reloads the cached group and type first, because the listeners and the lookups below
        // compare against these fields.
        _selectedGroup = PreferencesStore.getFurnitureFilterTypeGroup(getActivity());
        _selectedType = PreferencesStore.getFurnitureFilterType(getActivity());

        _filterStatusUnknown.setChecked(PreferencesStore.getFurnitureFilterStatus(getActivity(), 0));
        _filterStatusPlanned.setChecked(PreferencesStore.getFurnitureFilterStatus(getActivity(), 1));
        _filterStatusOrdered.setChecked(PreferencesStore.getFurnitureFilterStatus(getActivity(), 2));
        // Status index 3 is skipped here too, matching the checkbox listener.
        _filterStatusSent.setChecked(PreferencesStore.getFurnitureFilterStatus(getActivity(), 4));
        _filterStatusDelivered.setChecked(PreferencesStore.getFurnitureFilterStatus(getActivity(), 5));
        _filterStatusInstalled.setChecked(PreferencesStore.getFurnitureFilterStatus(getActivity(), 6));
        _filterStatusConfirmed.setChecked(PreferencesStore.getFurnitureFilterStatus(getActivity(), 7));
        _filterStatusLost.setChecked(PreferencesStore.getFurnitureFilterStatus(getActivity(), 8));

        _filterConditionUnknown.setChecked(PreferencesStore.getFurnitureFilterCondition(getActivity(), 0));
        _filterConditionUnuseable.setChecked(PreferencesStore.getFurnitureFilterCondition(getActivity(), 1));
        _filterConditionDamaged.setChecked(PreferencesStore.getFurnitureFilterCondition(getActivity(), 2));
        _filterConditionOk.setChecked(PreferencesStore.getFurnitureFilterCondition(getActivity(), 3));

        _filterOnlyMe.setChecked(PreferencesStore.getFurnitureFilterOnlyMine(getActivity()));

        // Linear search for the stored group key; stays -1 when the key is not among the loaded
        // groups.
        int selectedGroup = -1;
        for(int i = 0; i < _typeGroups.length; ++i)
        {
            if(_typeGroups[i].equals(_selectedGroup))
            {
                selectedGroup = i;
                break;
            }
        }

        _furnitureTypeGroupSelector.setSelection(selectedGroup);

        //translate the types
        ArrayList<String> items           = getChildItems(_selectedGroup);
        // Raw names in list order, so adapter position i corresponds to the pair getChildItem
        // returns for i; a group missing from the map yields an empty spinner.
        String[]          types           = items.toArray(new String[items.size()]);
        String[]          translatedTypes = Translator.translateMap(getActivity(), "furnitureType", types);
        ArrayAdapter<String> adapterTypes = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, translatedTypes);

        _furnitureTypeSelector.setAdapter(adapterTypes);
        // The listener is replaced together with the adapter on each update(). It reads
        // _selectedGroup when a selection happens, so it uses the group loaded by the latest
        // update().
        _furnitureTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Pair<Integer, String> child = getChildItem(_selectedGroup, position);
                CnpLogger.i(LOG_TAG, "Selected child: " + child);
                setType(child);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // An empty type selection goes through setTypeGroup with an empty key, which
                // stores it only if the current group is empty.
                setTypeGroup("");
            }
        });


        int selectedType = -1;

        // The stored type id is turned into a position in two steps: id to raw name through the
        // group's pairs, then name to index in types. Example: pairs [(5,"x"),(9,"y")] with stored
        // id 9 give name "y" and position 1; an id missing from the group leaves selectedType at
        // -1 unless some type's name is empty.
        if(_items.containsKey(_selectedGroup))
        {
            //find the real type name
            String selectedTypeName = "";
            for(Pair<Integer, String> typeData : Objects.requireNonNull(_items.get(_selectedGroup)))
            {
                // The Integer is unboxed here, so ids compare by value rather than by reference.
                if(typeData.first == _selectedType)
                {
                    selectedTypeName = typeData.second;
                    break;
                }
            }

            for(int i = 0; i < types.length; ++i)
            {
                if(types[i].equals(selectedTypeName))
                {
                    selectedType = i;
                    break;
                }
            }
        }

        _furnitureTypeSelector.setSelection(selectedType);
    }


    /**
     * Returns the raw type names of group par in list order. It returns an empty list when the map
     * is not loaded or the key is absent, so callers never receive null.
     */
    private ArrayList<String> getChildItems(String par)
    {
        ArrayList<String> res = new ArrayList<>();
        if(_items == null || !_items.containsKey(par))
        {
            return res;
        }

        for(Pair<Integer, String> typeData : Objects.requireNonNull(_items.get(par)))
        {
            res.add(typeData.second);
        }

        return res;
    }


    // Stores the group only when it matches the currently selected one
    private void setTypeGroup(String selected)
    {
        // _selectedGroup must be non-null here. On a match, update() rereads the store and
        // rebuilds the type spinner for that group.
        if(_selectedGroup.equals(selected))
        {
            PreferencesStore.setFurnitureFilterTypeGroup(getActivity(), selected);
            CnpLogger.i(LOG_TAG, "typeGroupSelector " + selected + " ");
            update();
        }
    }


    private void setType(Pair<Integer, String> selected)
    {
        // A null pair stores -1 as the type id and does not call update().
        if(selected == null)
        {
            PreferencesStore.setFurnitureFilterType(getActivity(), -1);
            CnpLogger.i(LOG_TAG, "typeSelector " + selected + " ");
        }
        else if(_selectedType != selected.first)
        {
            // Stores and refreshes only when the id differs from the cached one. update() then
            // sets _selectedType to this id, so a later selection event for the same item stops
            // here instead of calling update() again.
            PreferencesStore.setFurnitureFilterType(getActivity(), selected.first);
            CnpLogger.i(LOG_TAG, "typeSelector " + selected.first + " ");
            update();
        }
    }


    private Pair<Integer, String> getChildItem(String par, int child)
    {
        // Assumes par is a key and child is in range. Otherwise get returns null and this throws
        // NullPointerException, or the list throws IndexOutOfBoundsException.
        return _items.get(par).get(child);
    }
}
