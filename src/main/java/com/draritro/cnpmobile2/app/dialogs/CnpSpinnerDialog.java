/*
 * Shows a single-choice list of labels keyed by Long ids and reports the chosen id with its label,
 * or a cancel, to a listener. Items come either from a map or from an ordered list of pairs. Both
 * fill _items for label lookup and the parallel _itemList and _keyList, which map list rows to
 * ids. The click handler keeps the chosen id in _selectedItem, and the positive button reads it
 * back.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.utils.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CnpSpinnerDialog extends CnpDialog {

    public interface OnFinishedListener {
        void onFinished(Long item, String value);
        void onCancel();
    }

    private Map<Long, String> _items = new HashMap<>();
    private OnFinishedListener _onFinishedListener;
    private String _strTitle = "Auswahl";
    private String _positiveButtonText = "Ok";
    /**
     * Holds an id, not a row index; it stays null until setSelectedItem is called or the first
     * build picks one.
     */
    private Long _selectedItem;
    private String[] _itemList;
    private List<Long> _keyList;
    private static final String LOG_TAG = "CnpSpinnerDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String[] items = _itemList;
        // With no preset selection the first key is chosen, so items must be set and non-empty
        // before the dialog is shown.
        if (_selectedItem == null) {
            _selectedItem = _keyList.get(0);
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(_strTitle)
                .setSingleChoiceItems(items, _selectedItem == null ? 0 : _keyList.indexOf(_selectedItem), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows and _keyList share positions, so a tap on row 2 selects
                        // _keyList.get(2).
                        _selectedItem = _keyList.get(which);
                        CnpLogger.i(LOG_TAG, "onClick(" + which + ") -> " + _selectedItem + " == " + _items.get(_selectedItem));
                    }
                })
                .setPositiveButton(_positiveButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CnpLogger.i(LOG_TAG, "onSave -> " + _selectedItem + " == " + _items.get(_selectedItem));
                        _onFinishedListener.onFinished(_selectedItem, _items.get(_selectedItem));
                    }
                })
                .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        _onFinishedListener.onCancel();
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();

    }

    public CnpSpinnerDialog setItems(Map<Long, String> items) {
        _items = items;
        // Labels and keys are taken from the same map in two separate passes, and the dialog
        // relies on position i of each naming the same entry.
        _itemList = _items.values().toArray(new String[_items.values().size()]);
        _keyList = new ArrayList<>(_items.keySet());
        return this;
    }

    public CnpSpinnerDialog setItemList(List<Pair<Long, String>> items) {

        List<String> tmpItemList = new ArrayList<>();
        _keyList = new ArrayList<>();
        for (Pair<Long, String> i : items) {
            tmpItemList.add(i.getRight());
            _keyList.add(i.getLeft());
            // Adds to the existing _items map without clearing it. A repeated key appears twice in
            // _keyList while the map keeps only the last label for it.
            _items.put(i.getLeft(), i.getRight());
        }
        // The label array keeps the order of the given pairs, while setItems takes its order from
        // the map.
        _itemList = tmpItemList.toArray(new String[tmpItemList.size()]);

        return this;
    }

    public CnpSpinnerDialog setSelectedItem(Long selectedItem) {
        _selectedItem = selectedItem;
        return this;
    }

    public CnpSpinnerDialog setTitle(String title) {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        _strTitle = title;
        return this;
    }

    public CnpSpinnerDialog setPositivButtonText(String positivButtonText) {
        _positiveButtonText = positivButtonText;
        return this;
    }

    public CnpSpinnerDialog setListener(OnFinishedListener onFinishedListener) {
        _onFinishedListener = onFinishedListener;
        return this;
    }

}
