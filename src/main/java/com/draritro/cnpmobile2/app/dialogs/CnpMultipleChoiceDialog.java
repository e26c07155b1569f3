/*
 * Shows a titled list of strings with a checkbox each, reports the positions the user checked
 * through an OnFinishedListener on Save, and calls onCancel on Cancel. setItems and setListener
 * must be called before the dialog is created. Labels may be translated through a translation
 * module, but positions always refer to the list given to setItems. Checked positions are
 * collected in _selectedItems, which is replaced by an empty list each time the dialog is created.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

import java.util.ArrayList;

public class CnpMultipleChoiceDialog extends CnpDialog
{
    private static final String LOG_TAG = "CnpMultipleChoiceDialog";

    private String _strTitle;
    private OnFinishedListener _onFinishedListener;
    private String[] _items;
    private boolean _created = false;
    private ArrayList<Integer> _selectedItems;
    private String translationModule;

    public CnpMultipleChoiceDialog()
    {
        translationModule = "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A fresh list on each creation means checks from an earlier showing are not carried over;
        // to match, the null passed below starts every box unchecked.
        _selectedItems = new ArrayList<>();

        String[] toTranslate = translate(_items);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(_strTitle)
                .setMultiChoiceItems(toTranslate, null,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked)
                            {
                                // Positions are kept in the order they were checked: checking 2
                                // then 0 gives [2, 0], and unchecking 2 leaves [0]. The removal
                                // passes Integer.valueOf(which) so it removes that value;
                                // remove(int) would remove by list position instead.
                                if (isChecked) {
                                    // If the user checked the item, add it to the selected items
                                    _selectedItems.add(which);
                                } else if (_selectedItems.contains(which)) {
                                    // Else, if the item is already in the array, remove it
                                    _selectedItems.remove(Integer.valueOf(which));
                                }
                            }
                        })

                    // Set the action buttons
                .setPositiveButton(R.string.save_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The live list is handed over, holding every position still checked when
                        // Save was pressed.
                        _onFinishedListener.onFinished(_selectedItems);
                    }
                })

                .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        _onFinishedListener.onCancel();
                    }
                });

        _created = true;
        return builder.create();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        _created = false;
    }

    /**
     * Set title
     */
    @Override
    public CnpMultipleChoiceDialog setTitle( String title )
    {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        _strTitle = title;

        return this;
    }

    /**
     * Set items
     */
    public CnpMultipleChoiceDialog setItems( ArrayList<String> items )
    {
        // The list is copied into an array at call time, so later changes to the caller's list do
        // not reach the dialog.
        _items = items.toArray( new String[items.size()] );

        return this;
    }

    /**
     * Set listener
     */
    public CnpMultipleChoiceDialog setListener( OnFinishedListener onFinishedListener )
    {
        _onFinishedListener = onFinishedListener;

        return this;
    }

    /**
     * Translate all items, if a translation module is set
     */
    private String[] translate(String[] items)
    {
        // One output per input at the same index, so the positions reported to the listener line
        // up with the list given to setItems.
        String[] result = new String[items.length];

        for(int i = 0; i < items.length; i++)
        {
            // An empty module returns each item unchanged; otherwise each item is looked up
            // through Translator.translateString in that module.
            if(translationModule.equals(""))
                result[i] = items[i];
            else
                result[i] = Translator.translateString(getActivity(), translationModule, items[i]);
        }

        return result;
    }

    /**
     * Set translation module
     */
    public CnpMultipleChoiceDialog setTranslationModule(String module)
    {
        translationModule = module;

        return this;
    }

    /**
     * onFinished receives the checked positions in the order they were checked; onCancel comes
     * from the Cancel button.
     */
    public interface OnFinishedListener
    {
        public void onFinished(ArrayList<Integer> selectedItems);
        public void onCancel();
    }
}
