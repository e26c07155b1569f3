/*
 * Shows an alert dialog with a title and a text field, and reports the result through
 * OnFinishedListener. The field starts with the value from setValue. The save button reads the
 * field, hides the soft keyboard and passes the text to onFinished. The cancel button hides the
 * keyboard and calls onCancel. The _created flag, set in onCreateDialog and cleared in
 * onDestroyView, lets setTitle update the title view only while that view exists.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class CnpTextEditDialog extends CnpDialog {
    private final static String LOG_TAG = "CnpTextEditDialog";
    private String _strTitle = "Hello World!";
    /**
     * True only between onCreateDialog and onDestroyView, which is the span in which _tvTitle
     * points at a live view.
     */
    private boolean _created = false;
    private OnFinishedListener _onFinishedListener;
    /**
     * Initial field text, read only in onCreateDialog, so calling setValue after the dialog is
     * built does not change the shown field.
     */
    private String _text;
    private String _enteredText;

    private TextView _tvTitle;
    private EditText _editText;

    public interface OnFinishedListener {
        public void onFinished(String text);
        public void onCancel();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CnpLogger.i(LOG_TAG, "onCreateDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        final View view = inflater.inflate(R.layout.dialog_textedit, null);
        this._created = true;

        _editText = (EditText)view.findViewById(R.id.dialog_textedit_input);
        _tvTitle = (TextView)view.findViewById(R.id.dialog_textedit_title);

        // A null value leaves the field with whatever text the layout gives it.
        if(_text != null)
            _editText.setText(_text);

        builder.setView(view)
                .setPositiveButton(Translator.translate(getActivity(), "dialog_save"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    _enteredText = _editText.getText().toString();

                    CnpLogger.i(LOG_TAG, "User entered: " + _enteredText);

                    // The keyboard is hidden here because AlertDialog dismisses itself after a
                    // button click, and the keyboard would otherwise stay open.
                    hideKeyboard(view);

                    // setListener must have been called before this point; the listener gets the
                    // text exactly as typed, which may be empty.
                    _onFinishedListener.onFinished(_enteredText);
                }
            })
       .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                hideKeyboard(view);
                _onFinishedListener.onCancel();
            }
        });

        // Applies a title set before the view existed, because setTitle only stores the title
        // while _created is false.
        update();

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDestroyView ()
    {
        super.onDestroyView();
        this._created = false;
    }

    public void update()
    {
        // Before onCreateDialog or after onDestroyView, the title just stays in _strTitle until
        // the next creation.
        if(this._created)
            this._tvTitle.setText(this._strTitle);
    }

    @Override
    public CnpTextEditDialog setTitle(String title)
    {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        this._strTitle = title;
        this.update();

        return this;
    }

    public CnpTextEditDialog setValue(String text)
    {
        this._text = text;
        return this;
    }

    public CnpDialog setListener(OnFinishedListener listener)
    {
        this._onFinishedListener = listener;
        return this;
    }

    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
