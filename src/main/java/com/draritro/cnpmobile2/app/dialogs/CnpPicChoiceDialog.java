package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse die einen Dialog grafisch repräsentiert in welchem ein
 * Dialog von einem Grid von Bildern ausgewählt werden kann
 */

public class CnpPicChoiceDialog extends CnpDialog {

    private static final String LOG_TAG = "CnpMultipleChoiceDialog";
    private String _strTitle;
    private boolean _created = false;
    private ArrayList<Integer> _selectedItems;
    private List<CnpImage> cnpImages;
    private OnFinishedListener _onFinishedListener;


    public interface OnFinishedListener {
        void onFinished(ArrayList<Integer> items);
        void onCancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Enthält die IDs der ausgewählten Bilder
        _selectedItems = new ArrayList<>();

        // Hier finden alle Operationen statt, die zur Anzeigezeit des Dialogs ausgeführt werden müssen
        // Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CnpPicChoiceDialogAdapter cnpPicChoiceDialogAdapter;

        cnpPicChoiceDialogAdapter = new CnpPicChoiceDialogAdapter();
        // The adapter takes the activity from this dialog, so it has to be initialized here, after
        // the fragment is attached, and not in setItems.
        cnpPicChoiceDialogAdapter.initialize(cnpImages, this);

        // Gridview muss extra inflated,bugetzt und initialisiert werden
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_picture_choice, null);
        GridView gridView = (GridView) view.findViewById(R.id.dialog_picture_choice_grid);
        gridView.setAdapter(cnpPicChoiceDialogAdapter);

        builder.setView(view);

        builder.setTitle(_strTitle)
               .setPositiveButton(R.string.save_dialog, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The listener receives the live list, not a copy. In the list, order is
                        // the order in which images were ticked.
                        _onFinishedListener.onFinished(_selectedItems);

                    }
           }).setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        _onFinishedListener.onCancel();

                    }
                });


        _created = true;
        // Create the AlertDialog object and return it
        return builder.create();
    }

    // Tritt auf, wenn ein View der Dialog gehört gelöscht wird
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _created = false;
    }


    public CnpPicChoiceDialog setTitle(String title) {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        _strTitle = title;
        return this;
    }

    public CnpPicChoiceDialog setItems(List <CnpImage> items){
        cnpImages = items;
        return this;
    }


    public CnpPicChoiceDialog setListener(OnFinishedListener onFinishedListener) {
        _onFinishedListener = onFinishedListener;
        return this;
    }

    /**
     * Called by the adapter on every checkbox change. Selecting an image twice does not add a
     * duplicate, and deselecting an image that is not in the list does nothing.
     */
    public void onImageSelected (int cnpPicId,boolean selected){

        if (selected) {// Element ist noch nicht in der Liste und wurde ausgewählt,somit dieses einfügen
            if (!_selectedItems.contains(cnpPicId)) {
                _selectedItems.add(cnpPicId);
            }
        }else{                                          // Element ist  in der Liste aber  wurde abgewählt,

        if (_selectedItems.contains(cnpPicId)){
            // The Integer wrapper is needed here. remove(int) would treat the ID as a list index
            // and remove the wrong element, or throw.
            _selectedItems.remove(Integer.valueOf(cnpPicId));
            }
        }
        CnpLogger.e("DEBUG","CnpPicChoiceDialog Actual Selection " + _selectedItems );

    }


}
