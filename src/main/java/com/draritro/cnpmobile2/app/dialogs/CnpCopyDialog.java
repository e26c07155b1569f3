/*
 * Asks for a copy count from 1 to 100 with a number picker and passes the chosen value to a
 * listener on save. As in CnpBarcodeDialog, the title is kept in a field and written to the view
 * only while _created is true, so setTitle works both before and after creation.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class CnpCopyDialog extends CnpDialog {
    private static final String LOG_TAG = "CnpCopyDialog";
    private String _strTitle = "Hello World!";
    private OnFinishedListener _onFinishedListener;
    private TextView _tvTitle;
    private NumberPicker _amount;
    /**
     * Holds the value confirmed with save; it is used only for the log line and the listener call.
     */
    private int _result;
    public interface OnFinishedListener {
        void onFinished(int amount);
        void onCancel();
    }
    private boolean _created = false;

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        CnpLogger.i(LOG_TAG, "onCreateDialog");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_copy, null);
        _created = true;
        _amount = (NumberPicker) view.findViewById(R.id.dialog_copy_amound);
        _tvTitle = (TextView) view.findViewById(R.id.dialog_copy_title);
        // The range is 1 to 100. Setting the minimum to 1 raises the picker's value to 1, so
        // saving without scrolling reports 1.
        _amount.setMaxValue(100);
        _amount.setMinValue(1);
		builder.setView(view)
			// Add action buttons
			.setPositiveButton(Translator.translate(getActivity(),"dialog_save"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					_result = _amount.getValue();
					CnpLogger.i(LOG_TAG,"Amount entered: "+_result);
					_onFinishedListener.onFinished(_result);
				}
			})
			.setNegativeButton(Translator.translate(getActivity(),"dialog_cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					_onFinishedListener.onCancel();
				}
			});
        // Runs after _created is set, so the stored title reaches the inflated title view.
        update();
    // Create the AlertDialog object and return it
        return builder.create();
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After this, update no longer writes the title into the destroyed view.
        _created = false;
    }
    /**
     * Does nothing until the view exists; onCreateDialog then applies the stored title.
     */
    public void update(){
        if(_created) {
            _tvTitle.setText(_strTitle);
        }
    }

    public CnpCopyDialog setTitle(String title) {
        CnpLogger.i(LOG_TAG,"setTitle("+title+") called.");
        _strTitle = title;
        update();
        return this;
    }
    public CnpCopyDialog setListener(OnFinishedListener onFinishedListener){
        this._onFinishedListener = onFinishedListener;
        return this;
    }
}
