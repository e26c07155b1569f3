/*
 * Lists ticket prototypes from a map of id to TicketPrototype, with one extra first entry for "no
 * prototype". Tapping an entry reports the matching id to the listener, or -1 for the first entry.
 * setItems and setListener must be called before the dialog is shown.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.obj.TicketPrototype;

import java.util.Map;

public class TicketPrototypeDialog extends CnpDialog {
    private static final String LOG_TAG = "TicketPrototypeDialog";

    private OnFinishedListener _onFinishedListener;
    private Map<Integer, TicketPrototype> items;

    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Entries follow the map's values() iteration order; names and ids stay aligned index by
        // index.
        final TicketPrototype[] values = items.values().toArray(new TicketPrototype[0]);
        // One extra slot holds the first entry. With two prototypes both arrays have length 3:
        // which = 0 reports -1, and which = 2 reports the second value's id.
        final String[] names = new String[values.length + 1];
        final Integer[] ids = new Integer[values.length + 1];
        names[0] = getString(R.string.no_prototype);
        ids[0] = -1;
        for (int i = 0; i < values.length; i++) {
            names[i + 1] = values[i].name;
            ids[i + 1] = values[i].id;
        }

        builder.setTitle(getString(R.string.select_prototype))
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // which indexes the same position in ids as in names, so the reported id
                        // matches the tapped label.
                        _onFinishedListener.onFinished(ids[which]);
                    }
                });

        return builder.create();
    }

    public TicketPrototypeDialog setListener(final OnFinishedListener listener) {
        _onFinishedListener = listener;
        return this;
    }

    public TicketPrototypeDialog setItems(final Map<Integer, TicketPrototype> ticketTypes) {
        this.items = ticketTypes;
        return this;
    }

    public interface OnFinishedListener {
        public void onCancel();

        public void onFinished(int id);
    }
}
