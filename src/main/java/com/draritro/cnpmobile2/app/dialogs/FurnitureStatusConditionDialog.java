/*
 * Shows a list dialog of either furniture status or furniture condition options, selected with
 * setType, and reports the tapped row's index through OnFinishedListener.onFinished. The option
 * list comes from a string-array resource and the title from a string resource, both picked in
 * onCreateDialog.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.draritro.cnpmobile2.app.R;

public class FurnitureStatusConditionDialog extends CnpDialog {
    private static final String LOG_TAG = "FurnStatusConditionDialog";
    private OnFinishedListener _onFinishedListener;
    public static final int TYPE_STATUS = 1;
    public static final int TYPE_CONDITION = 2;

    /**
     * Defaults to the status list; any other value, not only TYPE_CONDITION, selects the condition
     * list.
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
            arrItems = getResources().getStringArray(R.array.furniture_status_array);
            title = getString(R.string.status);
        } else {
            arrItems = getResources().getStringArray(R.array.furniture_condition_array);
            title = getString(R.string.condition);
        }

        builder.setTitle(title)
                .setItems(arrItems, new DialogInterface.OnClickListener() {
                    // which is the zero-based row, so the third option reports 2, and tapping a
                    // row also closes the list dialog. This class never calls onCancel.
                    public void onClick(DialogInterface dialog, int which) {
                        _onFinishedListener.onFinished(which);
                    }
                });

        return builder.create();
    }

    public FurnitureStatusConditionDialog setListener(OnFinishedListener listener)
    {
        this._onFinishedListener = listener;
        return this;
    }

    /**
     * Read only in onCreateDialog, so it has to be set before the dialog is shown.
     */
    public FurnitureStatusConditionDialog setType(int type)
    {
        this.type = type;
        return this;
    }
}
