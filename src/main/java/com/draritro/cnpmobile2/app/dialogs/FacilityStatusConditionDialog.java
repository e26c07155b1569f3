/*
 * Shows a plain list dialog of either facility status or facility condition choices, selected with
 * setType, and passes the tapped row's index to OnFinishedListener.onFinished. Both the items and
 * the title come from string resources, picked when the dialog is created.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.draritro.cnpmobile2.app.R;

public class FacilityStatusConditionDialog extends CnpDialog {
    private static final String LOG_TAG = "FacStatusConditionDialog";
    private OnFinishedListener _onFinishedListener;
    public static final int TYPE_STATUS = 1;
    public static final int TYPE_CONDITION = 2;

    /**
     * Any value other than TYPE_STATUS, not only TYPE_CONDITION, selects the condition list.
     */
    private int type = TYPE_STATUS;

    public interface OnFinishedListener {
        public void onFinished(int selected);
        public void onCancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String[] arrItems;
        String title;
        if(type == TYPE_STATUS) {
            arrItems = getResources().getStringArray(R.array.facility_status_array);
            title = getString(R.string.status);
        } else {
            arrItems = getResources().getStringArray(R.array.facility_condition_array);
            title = getString(R.string.condition);
        }

        builder.setTitle(title)
                .setItems(arrItems, new DialogInterface.OnClickListener() {
                    // which is the zero-based position in the resource array, so the first entry
                    // reports 0, and the list dialog closes itself after the tap. This class never
                    // calls onCancel; only this callback reaches the listener.
                    public void onClick(DialogInterface dialog, int which) {
                        _onFinishedListener.onFinished(which);
                    }
                });
        return builder.create();
    }

    public FacilityStatusConditionDialog setListener(OnFinishedListener listener)
    {
        this._onFinishedListener = listener;
        return this;
    }

    /**
     * Must be called before the dialog is shown, because the type is read only in onCreateDialog.
     */
    public FacilityStatusConditionDialog setType(int type)
    {
        this.type = type;
        return this;
    }
}
