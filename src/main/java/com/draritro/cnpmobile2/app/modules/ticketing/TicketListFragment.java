/*
 * Ticket list screen: a RecyclerView fed by a cursor over active tickets whose workplace path lies
 * below the selected place and whose status is one of the codes enabled in the ticket filter
 * preferences. update reruns that query and passes the cursor, this fragment and a loading dialog
 * to TicketRecyclerAdapter.initialize. Swiping a row reveals two buttons: one opens the ticket
 * form, the other opens a status dialog whose result is saved and followed by update. The fragment
 * offers new tickets and filtering, with TicketFilterFragment as its filter form.
 */
package com.draritro.cnpmobile2.app.modules.ticketing;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.cnpmobile2.app.databinding.ListTicketBinding;
import com.draritro.cnpmobile2.app.db.DbTickets;
import com.draritro.cnpmobile2.app.dialogs.CnpTicketStatusDialog;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.List;

public class TicketListFragment extends CnpFragment {
    private static final String LOG_TAG = "TicketListFragment";

    private RecyclerView _recyclerView;
    private LinearLayout _emptyPlaceholder;
    private TicketRecyclerAdapter _recyclerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListTicketBinding binding = ListTicketBinding.inflate(inflater, container, false);
        View v = binding.getRoot();

        _emptyPlaceholder = (LinearLayout) v.findViewById(R.id.list_ticket_empty);
        _recyclerView = (RecyclerView) v.findViewById(R.id.list_ticket_recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        _recyclerView.setLayoutManager(linearLayoutManager);
        _recyclerAdapter = new TicketRecyclerAdapter(getActivity());
        _recyclerView.setAdapter(_recyclerAdapter);

        // update relies on the adapter created above, so it has to come after the adapter is set.
        update();

        // The anonymous SwipeHelper subclass is not kept in a field; it supplies the two underlay
        // buttons drawn under each swiped row.
        new SwipeHelper(getActivity(), _recyclerView) {

            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton(
                        getActivity(),
                        null,
                        R.drawable.ic_mode_edit_black_24dp,
                        Color.parseColor("#e65100"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                CnpLogger.i(LOG_TAG, "button1 clicked " + pos);
                                // pos is the adapter position of the swiped row; the ticket's uuid
                                // is handed to the main activity's fragment manager to open the
                                // edit form.
                                Ticket ticket = _recyclerAdapter.getItemByPosition(pos);
                                CnpMainActivity mainActivity = (CnpMainActivity) getActivity();
                                mainActivity.getCnpFragmentManager().openTicketForm(ticket.uuid);
                            }
                        }
                ));

                underlayButtons.add(new UnderlayButton(
                        getActivity(),
                        null,
                        R.drawable.ic_alert_decagram_black_24dp,
                        Color.parseColor("#1565c0"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                CnpLogger.i(LOG_TAG, "button2 clicked " + pos);
                                Ticket ticket = _recyclerAdapter.getItemByPosition(pos);
                                callStatusDialog(ticket);
                            }
                        }
                ));
            }
        };
        return v;
    }

    /**
     * Builds the WHERE clause as text: active > 0, workplacePath starting with the selected uuid
     * path, and status in a list that begins with -1, so the IN clause stays well formed even when
     * no status is enabled. For example, with only codes 1 and 9 enabled the last part reads
     * status IN (-1 , 1 , 9  ). The primary key is returned as _id, and rows are sorted by it.
     */
    private Cursor getCursor() {
        CnpMainActivity mainActivity = (CnpMainActivity) getActivity();

        String whereClausel = "active" + " > 0";
        whereClausel += " AND " + "workplacePath" + " LIKE '" + mainActivity.placeSelectionTree.getSelectedUuidPath() + "%' ";

        // adding filter options to where query
        whereClausel += "AND " + "status" + " IN (-1 "
                + (PreferencesStore.getTicketFilterStatus(getActivity(), 0) ? ", 0 " : "")
                + (PreferencesStore.getTicketFilterStatus(getActivity(), 1) ? ", 1 " : "")
                + (PreferencesStore.getTicketFilterStatus(getActivity(), 2) ? ", 2 " : "")
                + (PreferencesStore.getTicketFilterStatus(getActivity(), 9) ? ", 9 " : "")
                + (PreferencesStore.getTicketFilterStatus(getActivity(), 10) ? ", 10 " : "")
                + " ) ";

        CnpLogger.i(LOG_TAG, "Query tickets : " + whereClausel);
        // selectionArgs is null because every value is already written into the clause text.
        return mainActivity.getContentResolver().query(
                CnpContentProvider.TICKET_URI,
                new String[]{DbTickets.PRI_ID + " as _id ", "payload", "workplacePath"},
                whereClausel,
                null, DbTickets.PRI_ID);
    }

    @Override
    public boolean allowNew() {
        return true;
    }

    @Override
    public boolean allowFilter() {
        return true;
    }

    /**
     * Each call returns a new filter form, so its state comes only from PreferencesStore.
     */
    @Override
    public CnpFragment getFilterFragment() {
        return new TicketFilterFragment();
    }

    /**
     * Shows exactly one of the list and the empty placeholder.
     */
    public void setEmpty(boolean empty) {
        CnpLogger.i(LOG_TAG, "setEmpty " + empty);
        if (empty) {
            _recyclerView.setVisibility(View.GONE);
            _emptyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            _emptyPlaceholder.setVisibility(View.GONE);
            _recyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each call builds a fresh cursor and a new "Loading..." dialog that back presses and outside
     * taps cannot dismiss, and passes both to the adapter together with this fragment.
     */
    @Override
    public void update() {
        CnpLogger.i(LOG_TAG, "update");

        _recyclerAdapter.initialize(getCursor(), this,
                new AlertDialog.Builder(getActivity()).setMessage("Loading...").setCancelable(false).create());
    }

    /**
     * The dialog's result produces a ticket with the new status through Ticket.setStatus, which
     * TicketHandler saves; update then requeries, so a ticket whose new status is not enabled in
     * the filter drops out of the list. Cancelling only logs.
     */
    private void callStatusDialog(final Ticket ticket) {
        CnpTicketStatusDialog dialog = new CnpTicketStatusDialog();
        dialog.setListener(new CnpTicketStatusDialog.OnFinishedListener() {
            @Override
            public void onFinished(int newStatus) {
                Ticket newTicket = Ticket.setStatus(ticket, newStatus);
                TicketHandler.save(getActivity(), newTicket);
                update();
                CnpLogger.i(LOG_TAG, "callStatusDialog, onFinished, new status: " + newStatus);
            }

            @Override
            public void onCancel() {
                CnpLogger.i(LOG_TAG, "callStatusDialog, onCancel");
            }
        });
        dialog.show(getFragmentManager(), "tag");
    }
}
