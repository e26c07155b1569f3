/*
 * Lets the user add a sub place below a parent Place through a name field and a spinner of the
 * types allowed below the parent's type. Save builds the place with PlaceHandler.newSubPlaceObj
 * and stores it with PlaceHandler.saveNew. setParent has to be called before the dialog is
 * created, because onCreateDialog builds the spinner adapter from the list that setParent chose.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.obj.Place;

public class NewWorkplaceDialog extends DialogFragment {
    private static final String LOG_TAG = "NewWorkplaceDialog";
    private Spinner _selectWpSpinner;
    private EditText _newWpName;
    /**
     * Starts empty, so without a matching parent the spinner has no items and Save stores nothing.
     */
    private CharSequence[] _actualSelection = {};
    private Place _parent;

    public NewWorkplaceDialog() {
    }

    public interface CallBack {
        public abstract void createdWorkplace();

        public abstract void onCancel();
    }

    CallBack _cb;

    /**
     * Returns this so it can be chained with setParent when the dialog is set up.
     */
    public NewWorkplaceDialog setCallback(CallBack cb) {
        _cb = cb;
        return this;
    }

    /**
     * A null parent leaves the earlier parent and list untouched, and a type not in the switch
     * keeps the previous list. Example: a parent of type 3 offers floorZone and room, which
     * getType turns into 6 and 4.
     */
    public NewWorkplaceDialog setParent(Place parent) {
        if (parent == null) {
            return this;
        }
        _parent = parent;
        // offer the sub place types allowed below the parent's type
        switch (parent.type) {
            case 1:
                _actualSelection = new CharSequence[]{"house"};
                break;
            case 2:
                _actualSelection = new CharSequence[]{"floor"};
                break;
            case 3:
                _actualSelection = new CharSequence[]{"floorZone", "room"};
                break;
            case 7:
                _actualSelection = new CharSequence[]{"house"};
                break;
            case 8:
                _actualSelection = new CharSequence[]{"floor"};
                break;
            case 6:
                _actualSelection = new CharSequence[]{"room"};
                break;
            case 4:
                _actualSelection = new CharSequence[]{"place"};
                break;
            case 5:
                // Type 5 offers no choices, so the spinner stays empty and Save does nothing.
                _actualSelection = new CharSequence[]{};
                break;
        }
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_attach_workplace, null);
        _selectWpSpinner = (Spinner) v.findViewById(R.id.select_workplace_type);
        _newWpName = (EditText) v.findViewById(R.id.new_workplace_name);
        // The adapter is built once from the current _actualSelection, so calling setParent after
        // the dialog exists does not change the shown items.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
                getActivity(), R.layout.cnp_spinner_item, _actualSelection);
        _selectWpSpinner.setAdapter(adapter);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(v)
                // Add action buttons
                .setPositiveButton(R.string.save_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        CnpLogger.i(LOG_TAG,"Add new WP Type=" + _selectWpSpinner.getSelectedItem() + " Name =`" + _newWpName.getText() + "`");
                        // getSelectedItem() is null when the spinner is empty, so nothing is
                        // saved then. The save happens even when the name is empty.
                        if (_selectWpSpinner.getSelectedItem() == null) {
                            return;
                        }
                        // A non-empty spinner implies _parent is non-null, since only setParent
                        // with a non-null parent fills _actualSelection.
                        PlaceHandler.saveNew(getActivity(),
                                PlaceHandler.newSubPlaceObj(getActivity(), _parent, getType(_selectWpSpinner.getSelectedItem().toString()),
                                        _newWpName.getText().toString())
                        );
                    }
                })
                .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling rather than dismissing lets cancel listeners on the dialog
                        // run.
                        NewWorkplaceDialog.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }

    /**
     * Turns a spinner label back into a place type code. Labels must match the strings setParent
     * offers exactly, and an unknown label gives 0.
     */
    private int getType(String typeName) {
        switch (typeName) {
            case "location":
                return 1;
            case "house":
                return 2;
            case "floor":
                return 3;
            case "floorZone":
                return 6;
            case "room":
                return 4;
            case "cluster":
                return 7;
            case "wing":
                return 8;
            case "place":
                return 5;
        }
        return 0;
    }
}
