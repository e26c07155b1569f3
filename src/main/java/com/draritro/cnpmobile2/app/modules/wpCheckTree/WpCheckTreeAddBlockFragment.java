/*
 * Lists the blocks defined for a workplace type as buttons, one for each block with a non-empty
 * name, and tags each button with its block UUID. Tapping a button asks for confirmation. On OK, a
 * background thread adds a new instance of that block to the current check for the place selected
 * in the main activity. The activity's current fragment is then refreshed on the UI thread.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;
import com.draritro.cnpmobile2.app.contract.CheckTreeSetupHandler;
import com.draritro.cnpmobile2.app.widgets.AreYouSureDialog;

import java.util.Map;
import java.util.UUID;

public class WpCheckTreeAddBlockFragment extends Fragment {

    public static final String PARAMETER_CHECK_UUID = "checkUuid";
    public static final String PARAMETER_TYPE_UUID = "typeUuid";

    private static final String TRANSLATOR_MODULE = "workplacechecktree";
    private LinearLayout _BlockButtons;
    private UUID _checkUuid;
    private UUID _typeUuid;
    /**
     * Kept from onCreateView and passed to _getNewButton as the parent for inflating each button's
     * layout.
     */
    private ViewGroup _container;

    private View.OnClickListener _addBlockOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The block UUID was stored as the view tag when the button was created, so one
            // listener serves every button.
            final UUID blockUuid = (UUID) v.getTag();
            CnpLogger.i(WpCheckTreeAddBlockFragment.this.getClass().getName(), "Add Block clicked ! <<< " + blockUuid.toString());
            AreYouSureDialog.newInstance("Sind Sie sicher ?")
                    .setCallback(new AreYouSureDialog.CallBack() {
                        @Override
                        public void onOk() {
                            CnpLogger.i(WpCheckTreeAddBlockFragment.this.getClass().getName(), "Add Block confirmed ! <<< " + blockUuid.toString());
                            // The activity reference is taken here on the UI thread and captured
                            // by the worker, which needs it both for the database call and to post
                            // the refresh back.
                            final CnpMainActivity cnpMainActivity = (CnpMainActivity) getActivity();
                            // The block is added off the UI thread. The refresh has to be posted
                            // back with runOnUiThread because views may only be changed on the UI
                            // thread.
                            Thread aThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    CheckTreePointHandler.addNewBlock(cnpMainActivity, cnpMainActivity.placeSelectionTree.selected.uuid, _checkUuid, blockUuid);
                                    cnpMainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cnpMainActivity.updateActualFragment();
                                        }
                                    });
                                }
                            });
                            aThread.start();
                        }

                        // Cancelling leaves the check unchanged.
                        @Override
                        public void onCancel() {

                        }
                    })
                    .show(getFragmentManager(), "Are you sure ?");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        _checkUuid = UUID.fromString(bundle.getString(PARAMETER_CHECK_UUID, "00000000-0000-0000-0000-000000000000"));
        // _typeUuid decides which blocks are offered, while _checkUuid is the check that the
        // chosen block is added to.
        _typeUuid = UUID.fromString(bundle.getString(PARAMETER_TYPE_UUID, "00000000-0000-0000-0000-000000000000"));

        CnpLogger.i(this.getClass().getName(), "onCreateView " + _checkUuid + " -- " + _typeUuid);

        View v = inflater.inflate(R.layout.fragment_checktree_add_block, container, false);
        _BlockButtons = (LinearLayout) v.findViewById(R.id.fragment_checktree_add_block_buttons);
        _container = container;

        Map<UUID, String> blocks = CheckTreeSetupHandler.getWpTypeBlocks(getActivity(), _typeUuid);

        // The container is emptied before it is filled, so any button placed in it by the layout
        // itself is dropped and only the generated buttons remain.
        _BlockButtons.removeAllViews();

        for (Map.Entry<UUID, String> entry : blocks.entrySet()) {
            // Blocks with an empty name get no button.
            if (!entry.getValue().equals("")) {
                Button newButton = _getNewButton(_container, "" + entry.getValue());
                newButton.setTag(entry.getKey());
                newButton.setOnClickListener(_addBlockOnClick);
                _BlockButtons.addView(newButton);
            }
        }

        return v;
    }

    private Button _getNewButton(ViewGroup viewGroup, String name) {
        // The same layout is inflated again only to get a fresh copy of its styled button.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_checktree_add_block, viewGroup, false);
        LinearLayout la = (LinearLayout) v.findViewById(R.id.fragment_checktree_add_block_buttons);
        Button b = (Button) v.findViewById(R.id.fragment_checktree_add_block_button);
        // Emptying the inflated container detaches the button from it. A view that still has a
        // parent cannot be added to _BlockButtons.
        la.removeAllViews();

        // The button shows the translated name, and only the UUID tag identifies the block when it
        // is clicked.
        b.setText(Translator.translateString(getActivity(), TRANSLATOR_MODULE, name));

        return b;
    }

}
