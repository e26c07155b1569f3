/*
 * Shows the tickets linked to one walkabout as a list of WalkaboutTicketLineFragment children.
 * onCreateView reads the walkabout UUID argument, inflates the block and calls update. update
 * loads the tickets with TicketHandler.getAuditTickets and adds one line fragment per ticket,
 * passing only its UUID, in a single child-fragment transaction.
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.cnpmobile2.app.contract.obj.Walkabout;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutType;

import java.util.List;
import java.util.UUID;

public class WalkaboutTicketFragment extends Fragment {
    private static final String LOG_TAG = "WalkaTicketFragment";
    public static final String PARAMETER_WALKABOUT_UUID = "walkaboutUuid";

    private ViewGroup container;
    private Bundle savedInstanceState;
    private LayoutInflater inflater;

    private UUID walkaboutUuid;
    private Walkabout _walkabout;
    private WalkaboutType _walkaboutType;
    private LinearLayout _ticketsContainer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        // The arguments must hold the walkabout UUID string under PARAMETER_WALKABOUT_UUID, or
        // parsing throws.
        walkaboutUuid = UUID.fromString(this.getArguments().getString(WalkaboutTicketFragment.PARAMETER_WALKABOUT_UUID));
        CnpLogger.d(LOG_TAG, "render " + walkaboutUuid);

        View v = inflater.inflate(R.layout.walkabout_ticket_block, container, false);

        _ticketsContainer = (LinearLayout) v.findViewById(R.id.walkabout_block_tickets);

        // The commit inside update applies asynchronously, so the line fragments are not yet in
        // _ticketsContainer when it is cleared below.
        update();

        _ticketsContainer.removeAllViews();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    private void update() {
        CnpLogger.d(LOG_TAG, "update " + walkaboutUuid);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (_ticketsContainer.getChildCount() > 0) {
            _ticketsContainer.removeAllViews();
        }

        List<Ticket> tickets = TicketHandler.getAuditTickets(getActivity(), walkaboutUuid);

        CnpLogger.i(LOG_TAG, "Add tickets " + tickets.size());
        for (int i = 0; i < tickets.size(); i++) {
            Ticket ticket = tickets.get(i);

            CnpLogger.i(LOG_TAG, "add ticket " + ticket.uuid + " -- " + ticket.title + "\n " + ticket.description );

            Bundle bundle = new Bundle();
            // Only the ticket UUID is passed; each line fragment loads its own ticket.
            bundle.putString(WalkaboutTicketLineFragment.PARAMETER_TICKET_UUID, ticket.uuid.toString());

            WalkaboutTicketLineFragment module = new WalkaboutTicketLineFragment();
            CnpLogger.i(LOG_TAG, "Add module! " + module);
            module.setArguments(bundle);
            // The first ticket uses replace, which clears fragments already in
            // walkabout_block_tickets, and later tickets are added in the same transaction. A
            // repeated update therefore shows the current list, but with zero tickets nothing is
            // replaced and earlier lines stay.
            if (i == 0) {
                ft.replace(R.id.walkabout_block_tickets, module);
            } else {
                ft.add(R.id.walkabout_block_tickets, module);
            }
        }
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
