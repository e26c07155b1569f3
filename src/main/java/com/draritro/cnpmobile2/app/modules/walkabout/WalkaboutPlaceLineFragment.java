/*
 * Renders one row for a place in a walkabout. The row shows the place's path, the name and status
 * of an optional check type, a colored status background, and buttons to start or continue a check
 * or to raise a ticket. All inputs come from the arguments: the place id, an optional check type
 * id, a closed flag and the walkabout UUID. The row is hidden when the place is missing or not
 * active. Button clicks hand over to the main activity's fragment manager, which opens the check
 * form or the ticket form.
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
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.Place;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheck;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckType;
import com.draritro.cnpmobile2.app.dialogs.CnpAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class WalkaboutPlaceLineFragment extends Fragment {
    private static final String LOG_TAG = "PlaceLineFragment";
    public static final String PARAMETER_WID = "wid";
    public static final String PARAMETER_CHECK_ID = "checkId";
    public static final String PARAMETER_CLOSED = "closed";
    public static final String PARAMETER_WALKABOUT_UUID = "walkaboutUuid";

    private long _wid;
    private long _acpid;
    private TextView _location;
    private TextView _status;
    private TextView _checkName;
    private boolean _closed;
    private UUID _walkaboutUuid;

    public WalkaboutPlaceLineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing PARAMETER_WID reads as 0. A missing check id also gives 0, which means no
        // check type, and a missing walkabout UUID becomes the all-zero UUID.
        _wid = bundle.getLong(PARAMETER_WID);
        _acpid = bundle.getLong(PARAMETER_CHECK_ID, 0);
        _closed = bundle.getBoolean(PARAMETER_CLOSED);
        _walkaboutUuid = UUID.fromString(bundle.getString(PARAMETER_WALKABOUT_UUID, "00000000-0000-0000-0000-000000000000"));

        View rootView = inflater.inflate(R.layout.walkabout_place_line, container, false);
        View line = rootView.findViewById(R.id.walkabout_place_line);
        final Place place = PlaceHandler.getByWid(getActivity(), _wid);

        CnpLogger.i(LOG_TAG, "Render PlaceLineFragment for "+_walkaboutUuid);
        if (place != null) {
            if (place.active == 1) {
                ImageButton checkButton =
                        (ImageButton) rootView.findViewById(R.id.walkabout_place_line_text_check_button);
                ImageButton ticketButton =
                        (ImageButton) rootView.findViewById(R.id.walkabout_place_line_text_ticket_button);
                // For a closed walkabout both buttons are hidden, but the status text and color
                // below are still filled in.
                if (_closed) {
                    checkButton.setVisibility(View.GONE);
                    ticketButton.setVisibility(View.GONE);
                }

                _location = (TextView) rootView.findViewById(R.id.walkabout_place_location_text);
                _status = (TextView) rootView.findViewById(R.id.walkabout_place_status_text);
                _checkName = (TextView) rootView.findViewById(R.id.walkabout_place_check_name);
                if (place == null) {
                    return rootView;
                }
                _location.setText(place.getPathAfter(3));

                // The ticket action needs no check type, so it is wired for every active place.
                ticketButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new CnpAlertDialog()
                                .setTitle(getString(R.string.add_new_ticket))
                                .setListener(new CnpAlertDialog.OnFinishedListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onFinished() {
                                        // The ticket form gets two all-zero UUIDs, then the
                                        // place's UUID, its path and its readable path, and the
                                        // walkabout UUID.
                                        CnpLogger.i(LOG_TAG, "add_new_ticket " + _walkaboutUuid);
                                        ((CnpMainActivity) getActivity()).getCnpFragmentManager().openWpCheckTreeTicketForm(
                                                UUID.fromString("00000000-0000-0000-0000-000000000000"),
                                                UUID.fromString("00000000-0000-0000-0000-000000000000"),
                                                place.uuid, place.path, PlaceHandler.getReadablePath(getActivity(), place), _walkaboutUuid);
                                    }
                                })
                        .show(getFragmentManager(), null);
                    }
                });
                if (_acpid > 0) {
                    WalkaboutCheckType walkaboutCheckType = WalkaboutCheckTypeHandler.getById(getActivity(), _acpid);
                    _checkName.setText(walkaboutCheckType.name);

                    // Arguments are passed as 0 and the place id. The result is in seconds: 0 or
                    // less adds no date text, and any other value is multiplied by 1000 to get
                    // milliseconds for Date.
                    long validUntil = walkaboutCheckType.getValidUntil(getActivity(), 0, _wid);
                    String validUntilText = "";
                    if (validUntil > 0) {
                        validUntilText = "-> " + new SimpleDateFormat(
                                "EEE dd.MM yyyy").format(new Date((validUntil * 1000)));
                    }
                    _status.setText(walkaboutCheckType.getStatusText(getActivity(), 0, _wid) + " " + validUntilText);
                    CnpLogger.d(LOG_TAG,"WalkaboutCheckType Valid?   "+_acpid+" : "+validUntil+">"+new Date().getTime()/1000);
                    // Both sides are in seconds. A validity in the future turns the row green and
                    // hides both buttons. A validity in the past, or 0, turns the row red and
                    // leaves the buttons as set above.
                    if (validUntil > new Date().getTime()/1000) {
                        ticketButton.setVisibility(View.GONE);
                        checkButton.setVisibility(View.GONE);
                        line.setBackgroundColor(getActivity().getResources().getColor(R.color.ticket_status_green));
                    } else {
                        line.setBackgroundColor(getActivity().getResources().getColor(R.color.ticket_status_red));
                    }

                    // Read once at render time. The check button's handler uses this snapshot, not a
                    // fresh lookup.
                    final UUID workInProgressUuid = walkaboutCheckType.getWorkInProgressUuid(getActivity(),0 ,_wid );
                    checkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (workInProgressUuid.equals(UUID.fromString("00000000-0000-0000-0000-000000000000"))) {
                                CnpLogger.i(LOG_TAG,"insert new check (type= "+_acpid+")");
                                // The new check is created with the check type, 0 and the place
                                // id, then opened.
                                WalkaboutCheck walkaboutCheck = WalkaboutCheckHandler.createNew(getActivity(), _acpid, 0, _wid);
                                ((CnpMainActivity) getActivity()).getCnpFragmentManager().openWalkaboutCheckFormFragment(walkaboutCheck.uuid, true);
                            } else {
                                ((CnpMainActivity) getActivity()).getCnpFragmentManager().openWalkaboutCheckFormFragment(workInProgressUuid, true);
                            }
                        }
                    });
                } else {
                    // With no check type the check button is hidden, while the ticket button stays
                    // available.
                    _checkName.setText("");
                    _status.setText("");
                    checkButton.setVisibility(View.GONE);
                }
                return rootView;
            }
        }
        // Reached only when no active place was found for the id.
        line.setVisibility(View.GONE);
        return rootView;
    }
    private void update(){


    }

}
