/*
 * Lets the user pick one of five ticket priorities from buttons in a custom dialog layout, and
 * hands the choice to OnFinishedListener as an integer. onCreateDialog inflates the layout through
 * its data-binding class, looks up the five buttons and attaches one shared click listener to all
 * of them. That listener maps the clicked button's id to a number and then dismisses the dialog
 * itself. setTitle stores the title and writes it to the view only between onCreateDialog and
 * onDestroyView, tracked by _created. setListener must be called before any button is tapped.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.databinding.DialogChangepriorityBinding;

public class CnpTicketPriorityDialog extends CnpDialog {
    private final static String LOG_TAG = "CnpTextEditDialog";
    private String _strTitle = "Change priority";
    private boolean _created;
    private OnFinishedListener _onFinishedListener;

    private TextView _tvTitle;
    private Button _bHigh, _bMedium, _bLow, _bVeryLow, _bImprovement;

    /**
     * Shared by all five buttons; it maps view ids to priorities from 1 for the high button
     * through 5 for the improvement button, so pressing the low button reports 3.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            CnpLogger.i("CnpTicketPriorityDialog", "onClickListener");
            switch (v.getId()) {
                case R.id.dialog_changepriority_high:
                    CnpLogger.i("CnpTicketPriorityDialog", "clicked dialog_changepriority_high");
                    _onFinishedListener.onFinished(1);
                    break;
                case R.id.dialog_changepriority_medium:
                    CnpLogger.i("CnpTicketPriorityDialog", "clicked dialog_changepriority_medium");
                    _onFinishedListener.onFinished(2);
                    break;
                case R.id.dialog_changepriority_low:
                    CnpLogger.i("CnpTicketPriorityDialog", "clicked dialog_changepriority_low");
                    _onFinishedListener.onFinished(3);
                    break;
                case R.id.dialog_changepriority_verylow:
                    CnpLogger.i("CnpTicketPriorityDialog", "clicked dialog_changepriority_verylow");
                    _onFinishedListener.onFinished(4);
                    break;
                case R.id.dialog_changepriority_improvement:
                    CnpLogger.i("CnpTicketPriorityDialog", "clicked dialog_changepriority_improvement");
                    _onFinishedListener.onFinished(5);
                    break;
                // Reached only by a view that is not one of the five buttons; in this class, only
                // those five buttons are given this listener.
                default:
                    _onFinishedListener.onCancel();
                    break;
            }
            // Buttons inside a custom view do not close an AlertDialog on their own, so the dialog
            // is dismissed here. This happens after the listener has run, on every path including
            // the default.
            getDialog().dismiss();
        }
    };

    public interface OnFinishedListener {
        public void onFinished(int priority);
        public void onCancel();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CnpLogger.i(LOG_TAG, "onCreateDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The binding inflates the layout; the buttons and title are still looked up by id on its
        // root view.
        DialogChangepriorityBinding binding = DialogChangepriorityBinding.inflate(inflater);
        View view = binding.getRoot();
        this._created = true;

        _bHigh = (Button)view.findViewById(R.id.dialog_changepriority_high);
        _bMedium = (Button)view.findViewById(R.id.dialog_changepriority_medium);
        _bLow = (Button)view.findViewById(R.id.dialog_changepriority_low);
        _bVeryLow = (Button)view.findViewById(R.id.dialog_changepriority_verylow);
        _bImprovement = (Button)view.findViewById(R.id.dialog_changepriority_improvement);

        _tvTitle = (TextView)view.findViewById(R.id.dialog_changepriority_title);

        _bHigh.setOnClickListener(onClickListener);
        _bMedium.setOnClickListener(onClickListener);
        _bLow.setOnClickListener(onClickListener);
        _bVeryLow.setOnClickListener(onClickListener);
        _bImprovement.setOnClickListener(onClickListener);

        // Copies a title set before creation onto the fresh title view.
        update();

        builder.setView(view);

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
        // Skips the write when the view does not exist yet or has been destroyed, keeping the
        // title for the next creation.
        if(this._created)
            this._tvTitle.setText(this._strTitle);
    }

    @Override
    public CnpTicketPriorityDialog setTitle(String title)
    {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        this._strTitle = title;
        this.update();

        return this;
    }

    public CnpTicketPriorityDialog setListener(OnFinishedListener listener)
    {
        this._onFinishedListener = listener;
        return this;
    }
}
