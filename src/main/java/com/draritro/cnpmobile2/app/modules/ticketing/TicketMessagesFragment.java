/*
 * Message view for a ticket: it inflates a text area, an input field and a send button, and fills
 * the text area from the "messages" string list in the fragment's arguments. The list is shown
 * through ArrayList.toString, so all messages appear as one bracketed, comma-separated line. The
 * input field and the button get no listeners here.
 */
package com.draritro.cnpmobile2.app.modules.ticketing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.databinding.FragmentMessagesBinding;
import com.draritro.cnpmobile2.app.modules.CnpFragment;

import java.util.ArrayList;

public class TicketMessagesFragment extends CnpFragment {

    private TextView _chatWindow;
    private EditText _input;
    private Button _send;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        com.draritro.cnpmobile2.app.databinding.FragmentMessagesBinding binding = FragmentMessagesBinding.inflate(inflater,container,false);
        View view = binding.getRoot();
        _chatWindow = (TextView) view.findViewById(R.id.fragment_messages_textview);
        _input = (EditText) view.findViewById(R.id.fragment_messages_edittext);
        _send = (Button) view.findViewById(R.id.fragment_messages_button);

        ArrayList<String> messages = getArguments().getStringArrayList("messages");
        _chatWindow.setText(messages.toString());

        return view;
    }

}
