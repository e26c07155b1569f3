/*
 * Shows a list of block names and, once the user picks one and confirms in a second are-you-sure
 * dialog, reports that block's UUID to the listener. Call setItems before the dialog is shown. It
 * inverts the UUID-to-name map into name-to-UUID, so a clicked label can be mapped back to its
 * UUID, and it builds the label array from that inverted map. A null map yields one placeholder
 * row whose UUID_EMPTY is ignored on click.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.widgets.AreYouSureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CnpAddBlockDialog extends CnpDialog {
    private static final String LOG_TAG = "CnpAddBlockDialog";
    private String _strTitle = "Add block";
    private Map<String,UUID> _itemsMap;
    private String[] _items;
    private OnFinishedListener _onFinishedListener;
    public interface OnFinishedListener {
        void onFinished(UUID uuid);
        void onCancel();
    }
    /**
     * Placeholder UUID that reverse pairs with the message row for a null map; a click that
     * resolves to this exact instance does nothing.
     */
    public static final UUID UUID_EMPTY = UUID.fromString("c0108422-5fea-11e7-907b-a6006ad3dba0");

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(_strTitle)
                .setItems(_items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        final UUID blockUuid = _itemsMap.get(_items[which]);
                        CnpLogger.i(LOG_TAG,"Add Block clicked ! <<< "+blockUuid.toString());
                        // This is a reference comparison, so it matches only the static instance
                        // that reverse stored for the null-map placeholder.
                        if(blockUuid == UUID_EMPTY)
                            return;
                        // The listener hears nothing until the second dialog closes: OK passes the
                        // picked UUID and cancel calls onCancel.
                        AreYouSureDialog.newInstance("Sind Sie sicher?").setCallback(new AreYouSureDialog.CallBack(){
                            @Override
                            public void onOk() {
                                _onFinishedListener.onFinished(blockUuid);
                            }
                            @Override
                            public void onCancel() {
                                _onFinishedListener.onCancel();
                            }
                        }).show(getFragmentManager(),"Are you sure?");
                    }
                });
        return builder.create();
    }

    public CnpAddBlockDialog setItems(Map<UUID,String> items) {
        _itemsMap = reverse(items);
        ArrayList<String> keys = new ArrayList<>();
        // Rows follow HashMap iteration order, not the order of the caller's map. Empty labels are
        // dropped from the rows but stay in _itemsMap.
        for (Map.Entry<String, UUID> entry : _itemsMap.entrySet()) {
            if(!entry.getKey().equals(""))
                keys.add(entry.getKey());
        }

        this._items = keys.toArray(new String[keys.size()]);
        return this;
    }

    public CnpAddBlockDialog setTitle(String title) {
        CnpLogger.i(LOG_TAG,"setTitle("+title+") called.");
        _strTitle = title;
        return this;
    }
    public CnpAddBlockDialog setListener(OnFinishedListener onFinishedListener){
        this._onFinishedListener = onFinishedListener;
        return this;
    }
    /**
     * Inverts the map so names become keys. Two UUIDs with the same name collapse into one entry,
     * and the one iterated later wins; for example {A->"X", B->"X"} gives a single "X" row.
     */
    public static Map<String, UUID> reverse(Map<UUID, String> map) {
        Map<String, UUID> rev = new HashMap<>();
        if(map!=null) {
            for (Map.Entry<UUID, String> entry : map.entrySet())
                rev.put(entry.getValue(), entry.getKey());
            return rev;
        }
        else{
            rev.put("No items to display", UUID_EMPTY);
            return rev;
        }
    }
}
