/*
 * Shows a dialog with a title and one text field, optionally prefilled with a number, and reports
 * the typed text or a cancel to a listener. Title, initial value and listener are set through
 * chained setters before the dialog is shown. onCreateDialog builds the view and applies them, and
 * the _created flag tells update whether the title view exists yet.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class CnpNumEditDialog extends CnpDialog {

    private static final String LOG_TAG = "CnpNumericEditDialog";
    private String _strTitle = "Hello World!";
    /**
     * Boxed so that null means no prefill. It is only read in onCreateDialog, so a value set after
     * the dialog is built is not shown.
     */
    private Long _initialValue;
    private OnFinishedListener _onFinishedListener;
    /**
     * True between onCreateDialog and onDestroyView; while false, _tvTitle may be null or belong
     * to a destroyed view, so update skips it.
     */
    private boolean _created = false;
    private String _enteredText;
    // UI
    private EditText _editText;
    private TextView _tvTitle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CnpLogger.i(LOG_TAG, "onCreateDialog");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_numedit, null);
        _created = true;
        _editText = (EditText) view.findViewById(R.id.dialog_numedit_input);
        _tvTitle = (TextView) view.findViewById(R.id.dialog_numedit_title);
        if (_initialValue!=null) {
            // Writes the number in decimal, e.g. 42 becomes the text 42.
            _editText.setText(""+_initialValue);
        }

        builder.setView(view)
                .setPositiveButton(Translator.translate(getActivity(), "dialog_save"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The raw text is passed on without parsing, so the listener gets whatever
                        // is in the field, including an empty string.
                        _enteredText = _editText.getText().toString();
                        CnpLogger.i(LOG_TAG, "User entered: " + _enteredText);
                        hideKeyboard(view);
                        // setListener must have been called before a button is pressed, since the
                        // listener is used without a null check.
                        _onFinishedListener.onFinished(_enteredText);
                    }
                })
                .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hideKeyboard(view);
                        _onFinishedListener.onCancel();
                    }
                });
        // Applies the title that setTitle stored before the dialog existed.
        update();
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _created = false;
    }

    public void update() {
        if (_created) {
            _tvTitle.setText(_strTitle);

        }
    }

    public CnpNumEditDialog setValue(long value) {
        _initialValue = value;
        return this;
    }

    public CnpNumEditDialog setTitle(String title) {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        _strTitle = title;
        // Changes the visible title at once if the dialog is already built; otherwise the value
        // waits for onCreateDialog.
        update();
        return this;
    }

    public CnpDialog setListener(OnFinishedListener onFinishedListener) {
        _onFinishedListener = onFinishedListener;
        return this;
    }

    private void hideKeyboard(View view) {
        if (view != null) {
            // Hides the soft keyboard using the window token of the dialog's own view.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public interface OnFinishedListener {
        void onFinished(String input);
        void onCancel();
    }
}
