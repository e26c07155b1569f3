/*
 * Shows a single-choice list of strings, sorted and optionally translated for display, and reports
 * the chosen string and its index, or a cancel, to a listener. Items, title, translation module,
 * button text and listener are set before showing. onCreateDialog sorts the items, builds the
 * labels and wires the buttons. The list's click handler keeps the choice in _selectedItem, which
 * the positive button reads back.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.Translator;

import java.util.ArrayList;
import java.util.Arrays;

public class CnpRadioDialog extends CnpDialog {

    public interface OnFinishedListener {
        void onFinished(String name, int _selectedItem);
        void onCancel();
    }
    private OnFinishedListener _onFinishedListener;
    private String _strTitle = "Hello World!";
    private CharSequence[] _items= {"foo","bar"};
    private String translationModule = "";

    /**
     * Index into the sorted _items. -1 means nothing is chosen yet, so the list starts with no
     * checked row and the positive button reports a cancel.
     */
    private int _selectedItem = -1;
    private static final String LOG_TAG = "CnpRadioDialog";

    private String positiveText;
    /**
     * When set, this text replaces the translated save label on the positive button.
     */
    public void setPositiveButton (String ok) {
        this.positiveText = ok;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CnpLogger.i(LOG_TAG, "Items: " + _items.length + " _selectedItem=" + _selectedItem);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Sorts in place, so the indices the list reports refer to the sorted order: for items [b,
        // a], tapping the first row gives index 0 and the string a. An array passed to
        // setItems(String[]) is held by reference, so the caller's array is reordered too.
        Arrays.sort(_items);
        String[] translated = translate((String[]) _items);
        builder.setTitle(_strTitle)
                .setSingleChoiceItems(translated, _selectedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _selectedItem = which;
                        CnpLogger.i(LOG_TAG, "Selected " + _items[_selectedItem]);
                    }
                })
                .setPositiveButton(positiveText == null ? Translator.translate(getActivity(), "dialog_save") : positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CnpLogger.i(LOG_TAG, "setPositiveButton ");
                        if (_selectedItem < 0) {
                            _onFinishedListener.onCancel();
                        } else {
                            // Passes the untranslated item string, not the displayed label,
                            // together with its index in the sorted array.
                            _onFinishedListener.onFinished(_items[_selectedItem].toString(), _selectedItem);
                        }
                    }
                })
                .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CnpLogger.i(LOG_TAG, "setNegativeButton ");
                        _onFinishedListener.onCancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public CnpRadioDialog setItems(String[] items) {
        CnpLogger.i(LOG_TAG, "set_items(" + items.length + ") called.");
        _items = items;

        return this;
    }

    public CnpRadioDialog setItems (ArrayList<String> items){
        CnpLogger.i(LOG_TAG, "set_items(" + items.size() + ") called.");
        String[] itemstring= new String[items.size()];
        // Copies the list into a new array, so sorting does not reorder the caller's list.
        itemstring = items.toArray(itemstring);
        this._items= itemstring;
        return this;
    }

    public CnpRadioDialog setTitle(String title) {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        _strTitle = title;
        return this;
    }

    public CnpRadioDialog setListener(OnFinishedListener onFinishedListener) {
        _onFinishedListener = onFinishedListener;
        return this;
    }

    private String[] translate(String[] items) {
        String[] result = new String[items.length];

        for (int i=0; i<items.length; i++) {
            // An empty module name shows the items exactly as given; otherwise each one is looked
            // up through Translator under that module.
            if (translationModule.equals("")) {
                result[i] = items[i];
            } else {
                result[i] = Translator.translateString(getActivity(), translationModule, (String) items[i]);
            }
        }
        return result;
    }
    public CnpRadioDialog setTranslationModule(String module) {
        this.translationModule = module;
        return this;
    }

}
