/*
 * Builds the facility checklist for one walkabout, whose UUID is passed as a fragment argument,
 * and keeps three counters (total, to do, hidden) shown above the list. update() clears the old
 * child fragments, loads the walkabout, its type and its assigned facilities, and checks each
 * facility's assigned check types against the current time. It then adds one
 * WalkaboutFacilityLineFragment per visible check, or per facility that has no checks, in a single
 * child transaction. The "only open" checkbox stores its state in PreferencesStore and reruns
 * update(), so the filter survives restarts and is read back from the preference, not the
 * checkbox.
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.WalkaboutAssignHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeCheckAssignHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.Walkabout;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutAssign;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckType;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutType;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutTypeCheckAssign;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class WalkaboutFaCheckFragment extends Fragment {

    private static final String LOG_TAG = "WalkaFaCheckFragment";

    public static final String PARAMETER_WALKABOUT_UUID = "walkaboutUuid";

    /**
     * Kept from onCreateView; update() does not read them.
     */
    private ViewGroup container;
    private Bundle savedInstanceState;
    private LayoutInflater inflater;

    private TextView _cntTotal;
    private TextView _cntTodo;
    private TextView _cntHidden;

    private Walkabout _walkabout;
    private WalkaboutType _walkaboutType;

    private UUID _walkaboutUuid;
    private LinearLayout _facilityContainer;
    private CheckBox _onlyTodo;

    /**
     * Recomputed from zero on every update(); getTodo() exposes countTodo from the most recent
     * run.
     */
    private int countTotal = 0;
    private int countTodo = 0;
    private int countHidden = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;

        Bundle arguments = getArguments();
        // The argument must be present and a valid UUID string; otherwise UUID.fromString throws
        // and the view is never created.
        this._walkaboutUuid = UUID.fromString(arguments.getString(PARAMETER_WALKABOUT_UUID));

        final View v = inflater.inflate(R.layout.walkabout_facility_block, container, false);
        _facilityContainer = (LinearLayout) v.findViewById(R.id.walkabout_block_facilities);

        _onlyTodo = (CheckBox) v.findViewById(R.id.walkabout_block_filter_open);

        _cntTotal = (TextView) v.findViewById(R.id.walkabout_block_facilities_checks_total);
        _cntTodo = (TextView) v.findViewById(R.id.walkabout_block_facilities_checks_todo);
        _cntHidden = (TextView) v.findViewById(R.id.walkabout_block_facilities_checks_hidden);

        // The checkbox starts from the stored preference, and its listener writes the new value
        // before calling update(), which reads the filter back from PreferencesStore.
        _onlyTodo.setChecked(PreferencesStore.getWalkaboutFacilityTodoFilter(getActivity()));
        _onlyTodo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferencesStore.setWalkaboutFacilityTodoFilter(getActivity(), isChecked);
            update();
        });

        update();
        _facilityContainer.removeAllViews();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    private void update() {
        CnpLogger.d(LOG_TAG, "update " + ((CnpMainActivity) getActivity()).getCursor());

        countTotal = 0;
        countTodo = 0;
        countHidden = 0;

        // Line fragments are children of this fragment, so they are managed through the child
        // FragmentManager.
        final FragmentManager fm = this.getChildFragmentManager();
        Fragment oldLine;
        // Removes one child at a time. executePendingTransactions makes each removal take effect
        // immediately, so findFragmentById returns the next remaining child; without it the same
        // fragment would be found again and the loop would not end.
        while ((oldLine = fm.findFragmentById(R.id.walkabout_block_facilities)) != null) {
            fm.beginTransaction().remove(oldLine).commit();
            fm.executePendingTransactions();
        }
        // Every new line is queued on this one transaction and committed once after the counters
        // are set.
        final FragmentTransaction ft = fm.beginTransaction();

        if (_facilityContainer.getChildCount() > 0) {
            _facilityContainer.removeAllViews();
        }
        _walkabout = WalkaboutHandler.get(getActivity(), _walkaboutUuid);
        _walkaboutType = WalkaboutTypeHandler.get(getActivity(), _walkabout.auditTypeId);

        List<WalkaboutAssign> facilitiesAssigned = WalkaboutAssignHandler.getFacilities(getActivity(), _walkabout.uuid);
        // IDs of the walkabout's assignments that lie in the place currently selected in the
        // activity's place tree; matched against each assignment's id, not the facility id.
        List<Long> isInSelectedPlace = WalkaboutAssignHandler.inSelectedPlaceList(getActivity(), _walkabout.uuid, ((CnpMainActivity)getActivity()).placeSelectionTree.getSelectedUuidPath());
        boolean onlyChecked = PreferencesStore.getWalkaboutFacilityTodoFilter(getActivity());

        CnpLogger.i(this.getClass().getName(), "Add facilities " + facilitiesAssigned.size());
        for (int i = 0; i < facilitiesAssigned.size(); i++) {

            long assId = facilitiesAssigned.get(i).id; // for current walkabout
            long faId = facilitiesAssigned.get(i).faId;

            List<WalkaboutTypeCheckAssign> checkAssigned = WalkaboutTypeCheckAssignHandler.getChecks(getActivity(), _walkaboutType.id, faId);
            CnpLogger.i(LOG_TAG, "Found Checks "+assId+"->"+faId+"! " + checkAssigned.size());

            if (checkAssigned.size() > 0) {
                for (int j = 0; j < checkAssigned.size(); j++) {
                    countTotal++;
                    // Placement is per assignment, so it gives the same result for every check of
                    // this facility.
                    boolean show = isInSelectedPlace.contains(assId);

                    WalkaboutCheckType walkaboutCheckType = WalkaboutCheckTypeHandler.getById(getActivity(), checkAssigned.get(j).acpId);
                    long validUntil = walkaboutCheckType.getValidUntil(getActivity(), faId, 0);
                    // getValidUntil is compared with the current time in whole seconds; a check
                    // counts as done only while its validity lies strictly in the future
                    // (validUntil 1000 against now 999 is done, against 1000 it is not).
                    boolean done = validUntil > new Date().getTime()/1000;

                    if (!done) {
                        countTodo++;
                    }

                    // Hidden counts only open checks outside the selected place; done checks
                    // outside it are counted in total but not in hidden.
                    if (!show && !done) {
                        CnpLogger.i(LOG_TAG, "Found Hidden Check " + assId + "-> acpId="+checkAssigned.get(j).acpId+" # faId="+faId+"! "+ walkaboutCheckType );
                        countHidden++;
                    }

                    if (show) {

                        // With the filter on, done checks in the selected place get no line; open
                        // ones always do.
                        if (onlyChecked && done) {

                        } else {

                            Bundle bundle = new Bundle();
                            bundle.putLong(WalkaboutFacilityLineFragment.PARAMETER_FAID, faId);
                            bundle.putString(WalkaboutFacilityLineFragment.PARAMETER_WALKABOUT_UUID, _walkaboutUuid.toString());
                            // The closed flag is true exactly when the walkabout status equals 10;
                            // the line fragment uses it to hide its action buttons.
                            bundle.putBoolean(WalkaboutFacilityLineFragment.PARAMETER_CLOSED, _walkabout.status == 10);
                            bundle.putLong(WalkaboutFacilityLineFragment.PARAMETER_CHECK_ID, checkAssigned.get(j).acpId);

                            Fragment module = new WalkaboutFacilityLineFragment();
                            CnpLogger.i(LOG_TAG, "Add Check ! " + module);
                            module.setArguments(bundle);
                            ft.add(R.id.walkabout_block_facilities, module);
                        }
                    }
                }

            } else {
                // A facility with no assigned checks gets a line without a check id only when the
                // filter is off, and it never changes the counters or consults the selected place.
                if (! onlyChecked) {
                    Bundle bundle = new Bundle();
                    bundle.putLong(WalkaboutFacilityLineFragment.PARAMETER_FAID, faId);
                    bundle.putString(WalkaboutFacilityLineFragment.PARAMETER_WALKABOUT_UUID, _walkaboutUuid.toString());
                    bundle.putBoolean(WalkaboutFacilityLineFragment.PARAMETER_CLOSED, _walkabout.status == 10);

                    Fragment module = new WalkaboutFacilityLineFragment();
                    CnpLogger.i(LOG_TAG, "Add module! " + module);
                    module.setArguments(bundle);
                    ft.add(R.id.walkabout_block_facilities, module);
                }
            }

        }

        _cntTotal.setText(""+countTotal);
        _cntTodo.setText(""+countTodo);
        // Shows for example "(2 na)" for two hidden checks and nothing when there are none.
        _cntHidden.setText((countHidden >= 1 ? "("+countHidden+" na)" : ""));

        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Value from the last update(); it counts open checks inside and outside the selected place.
     */
    public int getTodo() {
        return countTodo;
    }
}
