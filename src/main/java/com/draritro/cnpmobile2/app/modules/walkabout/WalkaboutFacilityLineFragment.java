/*
 * Renders one row of the walkabout checklist for a single facility, optionally tied to one check
 * type, from the arguments set by the list fragment. The facility is loaded by id; when it is
 * missing or inactive the row is hidden and nothing else is set up. With a check id, the row shows
 * the check name and status, turns green and drops both buttons while the check is still valid, or
 * turns red otherwise. The check button then starts a barcode scan or opens a check form, and the
 * ticket button asks for confirmation before opening a new ticket form. Without a check id only
 * the ticket button is offered.
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.Facility;
import com.draritro.cnpmobile2.app.contract.obj.Place;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheck;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckType;
import com.draritro.cnpmobile2.app.dialogs.CnpAlertDialog;

import java.util.Date;
import java.util.UUID;

public class WalkaboutFacilityLineFragment extends Fragment {

    private static final String LOG_TAG = "FacilityLineFragment";

    /**
     * Argument keys; WalkaboutFaCheckFragment fills them when it creates each row.
     */
    public static final String PARAMETER_FAID = "facilityId";
    public static final String PARAMETER_WALKABOUT_UUID = "walkaboutUuid";
    public static final String PARAMETER_CHECK_ID = "checkId";
    public static final String PARAMETER_CLOSED = "closed";

    private TextView _label;
    private TextView _location;
    private TextView _status;

    /**
     * Set only after the facility is found and active; the ticket listeners read it when clicked.
     */
    private UUID _faUuid;
    private UUID _walkaboutUuid;

    private long _faid;
    /**
     * Zero means the row has no check type; the branch at the view setup relies on that default.
     */
    private long _acpid;

    private boolean _closed;
    private TextView _checkName;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle bundle = this.getArguments();

        _faid = bundle.getLong(PARAMETER_FAID);
        _closed = bundle.getBoolean(PARAMETER_CLOSED);
        // Defaults to 0 when the key is absent, which is how facility-only rows are told apart
        // from check rows.
        _acpid = bundle.getLong(PARAMETER_CHECK_ID, 0);
        // A default string is supplied so UUID.fromString never receives null when the argument is
        // missing.
        _walkaboutUuid = UUID.fromString(bundle.getString(PARAMETER_WALKABOUT_UUID, "00000000-0000-0000-0000-000000000000"));

        final View v = inflater.inflate(R.layout.walkabout_facility_line, container, false);
        View line = v.findViewById(R.id.walkabout_facility_line);

        CnpLogger.i(LOG_TAG, "Render FacilityChecks for " + _faid);
        final Facility facility  = FacilityHandler.getById(getActivity(), _faid);

        // Returns early with the row hidden, so the text fields and buttons of such a row are
        // never set up or wired.
        if (facility == null || !facility.active) {
            line.setVisibility(View.GONE);
            return v;
        }
        _faUuid = facility.uuid;

        ImageButton checkButton = (ImageButton) v.findViewById(R.id.walkabout_facility_line_text_check_button);
        ImageButton ticketButton = (ImageButton) v.findViewById(R.id.walkabout_facility_line_text_ticket_button);

        // A closed walkabout hides both actions before either branch below runs; the green branch
        // and the no-check branch only hide more, never show.
        if (_closed) {
            checkButton.setVisibility(View.GONE);
            ticketButton.setVisibility(View.GONE);
        }

        _label = (TextView) v.findViewById(R.id.walkabout_facility_line_text);
        _location = (TextView) v.findViewById(R.id.walkabout_facility_location_text);
        _status = (TextView) v.findViewById(R.id.walkabout_facility_status_text);
        _checkName = (TextView) v.findViewById(R.id.walkabout_facility_check_name);

        _label.setText(facility.FAID + ") " + facility.name);
        _location.setText(Place.getPathAfter(facility.workplacePath, 3));


        // Any positive id is looked up directly; the lookup result is used without a null check,
        // so the id must match an existing check type.
        if (_acpid > 0) {
            WalkaboutCheckType walkaboutCheckType = WalkaboutCheckTypeHandler.getById(getActivity(), _acpid);
            _status.setText(walkaboutCheckType.getStatusText(getActivity(), _faid, 0));
            _checkName.setText(walkaboutCheckType.name);


            long validUntil = walkaboutCheckType.getValidUntil(getActivity(), _faid, 0);
            CnpLogger.d(LOG_TAG, "WalkaboutCheckType Valid?   "+_acpid+" : " + validUntil +">"+(new Date().getTime() / 1000));

            // Uses the same seconds-based test as the list fragment, so a green row is exactly a
            // check counted as done there.
            if ( validUntil > (new Date().getTime() / 1000)) {
                ticketButton.setVisibility(View.GONE);
                checkButton.setVisibility(View.GONE);
                line.setBackgroundColor(getActivity().getResources().getColor(R.color.ticket_status_green));

            } else {
                line.setBackgroundColor(getActivity().getResources().getColor(R.color.ticket_status_red));
            }

            // Read once at render time; the click handler uses this stored value, so a check
            // started after rendering is picked up only when the row is rebuilt.
            UUID workInProgressUuid = walkaboutCheckType.getWorkInProgressUuid(getActivity(), _faid, 0);

            ticketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onCancel does nothing; only onFinished opens the ticket form, passing the
                    // facility's workplace data and map position and linking the ticket to this
                    // walkabout.
                    new CnpAlertDialog().setTitle(getString(R.string.add_new_ticket)).setListener(new CnpAlertDialog.OnFinishedListener() {
                        @Override
                        public void onCancel() { }
                        @Override
                        public void onFinished() {
                            CnpLogger.i(WalkaboutFacilityLineFragment.this.getClass().getName(), "add_new_ticket " + _walkaboutUuid);
                            ((CnpMainActivity)getActivity()).getCnpFragmentManager().openFacTicketForm(
                                    UUID.fromString("00000000-0000-0000-0000-000000000000"),
                                    _faUuid, facility.workplaceUuid, facility.workplaceUuidPath, facility.workplacePath, facility.map_x, facility.map_y,
                                    _walkaboutUuid);
                        }
                    }).show(getFragmentManager(), null);
                }
            });

            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the check type forces a QR scan, the click only asks the activity to
                    // start a barcode scan; no check record is created or opened here.
                    if (walkaboutCheckType.defForceQr) {
                        ((CnpMainActivity)getActivity()).makeBarcodeScan();
                    } else {
                        // Reopens the stored work-in-progress check if there is one; otherwise it
                        // creates a new check record first and opens the form for that record's
                        // UUID.
                        if (workInProgressUuid.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) {
                            WalkaboutCheck walkaboutCheck = WalkaboutCheckHandler.createNew(getActivity(), _acpid, _faid, 0);
                            ((CnpMainActivity)getActivity()).getCnpFragmentManager().openWalkaboutCheckFormFragment(walkaboutCheck.uuid, true);
                        } else {
                            ((CnpMainActivity)getActivity()).getCnpFragmentManager().openWalkaboutCheckFormFragment(workInProgressUuid, true);
                        }
                    }
                }
            });

        } else {
            // Facility-only rows clear the check fields and keep only the ticket action.
            _checkName.setText("");
            _status.setText("");
            checkButton.setVisibility(View.GONE);

            ticketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same confirmation flow as the check row; the log line additionally records
                    // the facility UUID.
                    new CnpAlertDialog().setTitle(getString(R.string.add_new_ticket)).setListener(new CnpAlertDialog.OnFinishedListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFinished() {
                            CnpLogger.i(WalkaboutFacilityLineFragment.this.getClass().getName(),
                                    "add_new_ticket " + _walkaboutUuid + " _faUuid " + _faUuid+"");
                            ((CnpMainActivity) getActivity()).getCnpFragmentManager().openFacTicketForm(
                                    UUID.fromString("00000000-0000-0000-0000-000000000000"),
                                    _faUuid, facility.workplaceUuid, facility.workplaceUuidPath,
                                    facility.workplacePath, facility.map_x, facility.map_y,
                                    _walkaboutUuid);
                        }
                    }).show(getFragmentManager(), null);
                }
            });
        }

        return v;
    }

    private void update() {

    }
}
