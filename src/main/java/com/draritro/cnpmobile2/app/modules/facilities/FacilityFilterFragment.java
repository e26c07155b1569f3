/*
 * Edits the facility list filter, stored in PreferencesStore: audit state, type group, type, four
 * condition boxes and "only mine". Widget listeners write a changed value to preferences. update
 * then reads every preference back into the widgets and rebuilds the type spinner for the stored
 * group. Because update sets widgets that carry listeners, each setter writes only when the value
 * differs from what is stored, which stops the refresh loop once values settle. _items is loaded
 * once in onCreateView and gives both spinners their group names and type lists.
 */
package com.draritro.cnpmobile2.app.modules.facilities;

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
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.FacilityTypeHandler;
import com.draritro.cnpmobile2.app.databinding.FormFacilityFilterBinding;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class FacilityFilterFragment extends CnpFragment {
    private final static String LOG_TAG = "FacilityFilterFragment";

    /**
     * Values stored in preferences for the audit radio group. update shows any other stored value
     * as the "none" button.
     */
    public static final int AUDIT_FILTER_NONE = 0;
    public static final int AUDIT_FILTER_HAS = 1;
    public static final int AUDIT_FILTER_INVALID = 2;

    private int _selectedAuditFilter;
    private String _selectedGroup;
    private int _selectedType;

    private RadioGroup _auditFilterRadioGroup;
    private Spinner _facilityTypeGroupSelector;
    private Spinner _facilityTypeSelector;
    private CheckBox _filterConditionUnknown;
    private CheckBox _filterConditionUnusable;
    private CheckBox _filterConditionDamaged;
    private CheckBox _filterConditionOk;
    private CheckBox _filterMine;

    /**
     * Group name mapped to its (type id, type name) pairs. Set in onCreateView and read by update
     * and both spinners.
     */
    private Map<String, ArrayList<Pair<Integer, String>>> _items;
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View v = FormFacilityFilterBinding.inflate(inflater, container, false).getRoot();

        _auditFilterRadioGroup = v.findViewById(R.id.facility_filter_audit);
        // Maps the checked radio id to an audit constant, persists it through setAuditFilter, then
        // refreshes the widgets.
        _auditFilterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int radioId) {
                CnpLogger.i(LOG_TAG, "RadioGroup auditFilterRadioGroup " + radioId + " ");
                switch (radioId) {
                    case R.id.facility_filter_audit_has:
                        setAuditFilter(AUDIT_FILTER_HAS);
                        break;
                    case R.id.facility_filter_audit_invalid:
                        setAuditFilter(AUDIT_FILTER_INVALID);
                        break;
                    default:
                        setAuditFilter(AUDIT_FILTER_NONE);
                        break;
                }
                update();
            }
        });

        _facilityTypeGroupSelector = v.findViewById(R.id.facility_filter_type_group_spinner);
        _facilityTypeSelector = v.findViewById(R.id.facility_filter_type_type_spinner);
        _items = FacilityTypeHandler.getFacilityTypeMultiSelectMap(getActivity());
        // Sorted keys give the group spinner's order. update sorts the same key set the same way,
        // so a group's index matches in both places.
        final String []parents = _items.keySet().toArray(new String[_items.keySet().size()]);
        Arrays.sort(parents);
        String []parentsTranslated = Translator.translateMap(
                getActivity(), "facilityType", parents);
        ArrayAdapter<String> parentAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, parentsTranslated);
        _facilityTypeGroupSelector.setAdapter(parentAdapter);
        // Writes _selectedGroup before setTypeGroup runs, which is why setTypeGroup compares
        // against the stored preference rather than this field.
        _facilityTypeGroupSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int position, long id) {
                CnpLogger.i(LOG_TAG, "Selected parent: " + parents[position]);
                _selectedGroup = parents[position];
                setTypeGroup(parents[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) {
                setTypeGroup("");
            }
        });

        _filterConditionUnknown = v.findViewById(R.id.facility_condition_unknown_filter);
        _filterConditionUnusable = v.findViewById(R.id.facility_condition_unusable_filter);
        _filterConditionDamaged = v.findViewById(R.id.facility_condition_damaged_filter);
        _filterConditionOk = v.findViewById(R.id.facility_condition_ok_filter);
        _filterMine = v.findViewById(R.id.facility_only_me_filter);
        // One listener serves all five boxes and persists a change at once. Indices 0 to 3 are
        // unknown, unusable, damaged and ok; update reads them back with the same numbers.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (r, b) -> {
            int id = r.getId();
            switch (id) {
                case R.id.facility_condition_unknown_filter: PreferencesStore.setFacilityFilterCondition(getActivity(), 0, b); break;
                case R.id.facility_condition_unusable_filter: PreferencesStore.setFacilityFilterCondition(getActivity(), 1, b); break;
                case R.id.facility_condition_damaged_filter: PreferencesStore.setFacilityFilterCondition(getActivity(), 2, b); break;
                case R.id.facility_condition_ok_filter: PreferencesStore.setFacilityFilterCondition(getActivity(), 3, b); break;
                case R.id.facility_only_me_filter: PreferencesStore.setFacilityFilterOnlyMine(getActivity(), b); break;
            }
        };
        _filterConditionUnknown.setOnCheckedChangeListener(onCheckedChangeListener);
        _filterConditionUnusable.setOnCheckedChangeListener(onCheckedChangeListener);
        _filterConditionDamaged.setOnCheckedChangeListener(onCheckedChangeListener);
        _filterConditionOk.setOnCheckedChangeListener(onCheckedChangeListener);
        _filterMine.setOnCheckedChangeListener(onCheckedChangeListener);

        final Button button_drop = v.findViewById(R.id.facility_filter_drop);
        button_drop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears the stored filter, then update redraws every widget from the cleared
                // preferences.
                PreferencesStore.cleanFacilityFilter(getActivity());
                update();
            }
        });


        // Fills the new widgets from the stored preferences before the view is returned.
        update();
        return v;
    }

    @Override
    public void update() {
        // facility audit filter
        _selectedAuditFilter = PreferencesStore.getFacilityAuditFilter(getActivity());
        _selectedGroup = PreferencesStore.getFacilityFilterTypeGroup(getActivity());
        _selectedType = PreferencesStore.getFacilityFilterType(getActivity());
        CnpLogger.i("FacilityFilter", "update " + _selectedGroup + " " + _selectedType);

        switch (_selectedAuditFilter) {
            case AUDIT_FILTER_HAS: _auditFilterRadioGroup.check(R.id.facility_filter_audit_has); break;
            case AUDIT_FILTER_INVALID: _auditFilterRadioGroup.check(R.id.facility_filter_audit_invalid); break;
            default: _auditFilterRadioGroup.check(R.id.facility_filter_audit_none); break;
        }

        // facility type filter
        final String []parents = _items.keySet().toArray(
                new String[_items.keySet().size()]);
        Arrays.sort(parents);
        // Stays -1 when the stored group is not a key, for example after the filter is cleared.
        int selectedGroup = -1;
        for (int i = 0; i < parents.length; i++) {
            if (parents[i].equals(_selectedGroup)) {
                selectedGroup = i;
                break;
            }
        }
        _facilityTypeGroupSelector.setSelection(selectedGroup);

        // Empty when the stored group is not a key of _items, which leaves the type spinner with
        // no entries.
        final ArrayList<String> types = getChildItems(_selectedGroup);
        String []types_ = types.toArray(new String[types.size()]);
        final String []typesTranslated = Translator.translateMap(
                getActivity(), "facilityType", types_);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, typesTranslated);
        _facilityTypeSelector.setAdapter(typeAdapter);
        // Registered again on each update. It resolves the picked index against _selectedGroup at
        // the time of the callback.
        _facilityTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int position, long id) {
                Pair<Integer, String> child = getChildItem(_selectedGroup, position);
                CnpLogger.i(LOG_TAG, "Selected child: " + id + "=>" + child);
                setType(child);
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) {
                setTypeGroup("");
            }
        });

        // The loop runs only when types is non-empty, which means the group key exists, so the get
        // call finds a list. The type matched is the first whose id equals the stored type id.
        int selectedType = -1;
        for (int i = 0; i < types.size(); i++) {
            if (_items.get(_selectedGroup).get(i).first == _selectedType) {
                selectedType = i;
                break;
            }
        }
        _facilityTypeSelector.setSelection(selectedType);

        // facility condition + mine
        _filterConditionUnknown.setChecked(PreferencesStore.getFacilityFilterCondition(getActivity(), 0));
        // setChecked fires a box's listener only when its state changes. That listener then stores
        // the value just read back into PreferencesStore.
        _filterConditionUnusable.setChecked(PreferencesStore.getFacilityFilterCondition(getActivity(), 1));
        _filterConditionDamaged.setChecked(PreferencesStore.getFacilityFilterCondition(getActivity(), 2));
        _filterConditionOk.setChecked(PreferencesStore.getFacilityFilterCondition(getActivity(), 3));
        _filterMine.setChecked(PreferencesStore.getFacilityFilterOnlyMine(getActivity()));
    }

    private void setAuditFilter(int auditFilter) {
        // Compares against the value update last read, so when update's own radio check re-enters
        // here nothing is persisted a second time.
        if (_selectedAuditFilter != auditFilter) {
            PreferencesStore.setFacilityAuditFilter(getActivity(), auditFilter);
            CnpLogger.i(LOG_TAG, "typeSelector " + auditFilter + " ");
            update();
        }
    }

    private void setTypeGroup(String typeGroup) {
        // Compares with the stored group, not _selectedGroup, because the group listener has
        // already written that field.
        if (!typeGroup.equals(PreferencesStore.getFacilityFilterTypeGroup(getActivity()))) {
            PreferencesStore.setFacilityFilterTypeGroup(getActivity(), typeGroup);
            CnpLogger.i(LOG_TAG, "typeGroupSelector " + typeGroup + " ");
            update();
        }
    }

    private void setType(Pair<Integer, String> type) {
        // A null pair stores -1 as "no type" without calling update. A non-null pair stores and
        // refreshes only when its id differs from the current one.
        if (type == null) {
            PreferencesStore.setFacilityFilterType(getActivity(), -1);
            CnpLogger.i(LOG_TAG, "typeSelector " + type + " ");
        } else {
            if (_selectedType != type.first) {
                PreferencesStore.setFacilityFilterType(getActivity(), type.first);
                CnpLogger.i(LOG_TAG, "typeSelector " + type.first + " ");
                update();
            }
        }
    }

    private ArrayList<String> getChildItems(String parent) {
        ArrayList<String> res = new ArrayList<>();
        // Returns an empty list when _items is unset or has no entry for the parent. Names keep
        // the list order of the group.
        if (_items != null && _items.containsKey(parent)) {
            for (Pair<Integer, String> item : Objects.requireNonNull(_items.get(parent))) {
                res.add(item.second);
            }
        }
        return res;
    }

    private Pair<Integer, String> getChildItem(String parent, int index) {
        // Indexes straight into the group's list, so the index must be within that list's range
        // for the given parent.
        return _items.get(parent).get(index);
    }
    
}
