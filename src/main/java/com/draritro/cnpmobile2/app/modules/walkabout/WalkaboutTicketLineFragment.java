/*
 * Renders one ticket row. It reads a ticket UUID from the arguments, loads the ticket, and fills
 * in location, title and status text. A button opens the ticket form through the main activity's
 * fragment manager, and the row is hidden when no ticket is found.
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
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.Place;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;

import java.util.UUID;

public class WalkaboutTicketLineFragment extends Fragment {
    private static final String LOG_TAG = "TicketLineFragment";
    public static final String PARAMETER_TICKET_UUID = "ticketUuid";

    private UUID _ticketUuid;
    private TextView _location;
    private TextView _status;
    private TextView _ticketName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // When the argument is absent, the default string here is parsed instead, so a missing key
        // does not throw. The handler lookup below then decides whether the row shows.
        _ticketUuid = UUID.fromString(this.getArguments().getString(PARAMETER_TICKET_UUID, "00000000-0000-0000-0000-000000000000"));

        Ticket ticket = TicketHandler.get(getActivity(), _ticketUuid);

        View v = inflater.inflate(R.layout.walkabout_ticket_line, container, false);
        View line = v.findViewById(R.id.walkabout_ticket_line);
        CnpLogger.i(LOG_TAG, "Render TicketLineFragment for " + _ticketUuid + " >> " + ticket);
        // A missing ticket sets the row to GONE so it takes no space. Returning early skips the
        // view lookups and the click listener, leaving the TextView fields null.
        if (ticket == null) {
            line.setVisibility(View.GONE);
            return v;
        }
        ImageButton ticketButton = (ImageButton) v.findViewById(R.id.walkabout_ticket_line_goto_ticket_button);
        _location = (TextView) v.findViewById(R.id.walkabout_ticket_location_text);
        _status = (TextView) v.findViewById(R.id.walkabout_ticket_status_text);
        _ticketName = (TextView) v.findViewById(R.id.walkabout_ticket_line_text);

        _location.setText(Place.getPathAfter(ticket.workplacePath, 3));
        _ticketName.setText(ticket.title);
        _status.setText(ticket.getStatusText(getActivity()));

        // The listener reads _ticketUuid when clicked and casts the activity to CnpMainActivity,
        // so the fragment must be hosted by that activity.
        ticketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CnpLogger.i(getClass().getName(), "goto_ticket " + _ticketUuid);
                ((CnpMainActivity) getActivity()).getCnpFragmentManager().openTicketForm(_ticketUuid);
            }
        });

        return v;
    }


}
