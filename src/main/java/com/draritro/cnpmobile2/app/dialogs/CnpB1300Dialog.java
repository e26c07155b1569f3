/*
 * Drives one step of a three-level picker over B1300 tree records: contracts (type 1), folders
 * (type 2) and checkpoints (type 11). The caller picks the step with setType and, for the later
 * steps, passes the id chosen in the step before through setSelectedParent. onCreateDialog then
 * loads the matching records and builds a single-choice list. The positive button sends the chosen
 * id and the step type to the listener, plus the record's UUID for folders and checkpoints, so the
 * caller can open the next step; cancel, or an empty list, calls onCancel.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.B1300ContractHandler;
import com.draritro.cnpmobile2.app.contract.B1300TreeHandler;
import com.draritro.cnpmobile2.app.contract.obj.B1300Contract;
import com.draritro.cnpmobile2.app.contract.obj.B1300Tree;
import com.draritro.cnpmobile2.app.contract.obj.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CnpB1300Dialog extends CnpDialog {
    private static final String LOG_TAG = "CnpB1300Dialog";
    private CnpMainActivity _activity;

    private int _type;
    /**
     * A value of -1 means nothing has been chosen yet in that step.
     */
    private int _selectedContract = -1;
    private int _selectedFolder = -1;
    private int _selectedCheckpoint = -1;
    private OnFinishedListener _onFinishedListener;
    /**
     * _tree holds the records loaded for the current step. _contractTree holds the type-1 records
     * and is used to find a contract's own tree node.
     */
    private List<B1300Tree> _tree, _contractTree;
    /**
     * Loaded on first use by getContractByID and then reused for later lookups on this instance.
     */
    List<B1300Contract> contractList = null;




    public interface OnFinishedListener {
        void onFinished(UUID pUUID, int id, int type);
        void onCancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        _activity = (CnpMainActivity)getActivity();
        // Contract nodes are loaded for every step because openFolderDialog needs the selected
        // contract's node.
        _contractTree = B1300TreeHandler.getAllByType(getActivity(), 1);
        CnpLogger.d(LOG_TAG, "onCreateDialog " + this._type);
        switch (this._type) {
            case 1 :
                _tree = _contractTree;
                return openContractDialog();
            case 2 :
                // Loads the folders of the selected contract; _selectedContract must be set
                // through setSelectedParent(id, 1) before the dialog is shown.
                _tree = B1300TreeHandler.getAllByContractId(getActivity(), _selectedContract, 2);
                return openFolderDialog();
            case 11 :
                // Loads the checkpoints under the folder set through setSelectedParent(id, 2).
                _tree = B1300TreeHandler.getAllByParent(getActivity(), _selectedFolder, 11);
                return openCheckpointsDialog();
            // Any other type produces no dialog.
            default :
                return null;
        }
    }

    /**
     * Opens the Contract Dialog
     */
    private Dialog openContractDialog() {
        ArrayList<String> namesList = new ArrayList<>();
        final ArrayList<Integer> idList = new ArrayList<>();
        // Only contracts whose place UUID equals the selected house are listed. With no house the
        // list is empty and Next cancels.
        Place house = _activity.placeSelectionTree.house;
        if (house != null) for (B1300Tree elem : _tree) {
            // Each tree node is matched to its contract record to read placeUuid; nodes with no
            // contract record are skipped.
            B1300Contract contract = getContractByID(elem.contractId);
            if(contract != null)
            if (elem.type == 1 && house.uuid.equals(contract.placeUuid)) {
                namesList.add(elem.name);
                idList.add(elem.contractId);
            }
        }
        final String[] names = namesList.toArray(new String[namesList.size()]);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(_activity.getString(R.string.contracts))
                .setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _selectedContract = idList.get(which);
                        CnpLogger.i(LOG_TAG, "selected Contract " + _selectedContract);
                    }
                })
                .setPositiveButton(getActivity().getString(R.string.next), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Pressing Next without touching the list takes the first entry, matching
                        // the preselected index 0; with an empty list the dialog is cancelled.
                        if(_selectedContract == -1) {
                            if(idList.isEmpty()) {
                                _onFinishedListener.onCancel();
                                return;
                            }
                            _selectedContract = idList.get(0);
                        }
                        CnpLogger.i(LOG_TAG, "contract positive button, id: " + id + "  selectedContract " + _selectedContract);
                        // Contracts carry no UUID; the caller gets only the contract id and type
                        // 1.
                        _onFinishedListener.onFinished(null, _selectedContract, _type);
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        _onFinishedListener.onCancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Opens the Folder Dialog based on the selected contract
     */
    private Dialog openFolderDialog() {
        // Folders point at the contract's tree node id, not at the contract id, so that node is
        // looked up first.
        B1300Tree contractTreeElm = getTreeElemByCtrId(_selectedContract);
        CnpLogger.i(LOG_TAG, "openFolderDialog " + _selectedContract + " -> TreeElm " + contractTreeElm.id);

        ArrayList<String> namesList = new ArrayList<>();
        final ArrayList<Integer> idList = new ArrayList<>();
        for (B1300Tree elem : _tree) {
            // A folder qualifies if its parent is the contract node or an already accepted folder,
            // so nested folders are found only when each parent comes first in _tree. Example:
            // with contract node 5, folder 7 (parent 5) and then folder 9 (parent 7) are both
            // listed; if 9 came before 7, 9 would be left out.
            if (elem.type == 2 && (elem.parent == contractTreeElm.id || idList.contains(elem.parent))) {
                namesList.add(elem.name);
                idList.add(elem.id);
            }
        }

        CnpLogger.i(LOG_TAG, "FOUND tree " + namesList);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        final String[] names = namesList.toArray(new String[namesList.size()]);
        builder.setTitle(_activity.getString(R.string.folders))
                .setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _selectedFolder = idList.get(which);
                        CnpLogger.i(LOG_TAG, "selected folder: " + _selectedFolder);
                    }
                })
                .setPositiveButton(getActivity().getString(R.string.next), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CnpLogger.i(LOG_TAG, "folder positive button, id: " + id);
                        // Same default-to-first rule as the contract step; an empty folder list
                        // cancels.
                        if(_selectedFolder == -1) {
                            if(idList.isEmpty()) {
                                _onFinishedListener.onCancel();
                                return;
                            }
                            _selectedFolder = idList.get(0);
                        }
                        // The UUID is read from the folder record in _tree, the same list idList
                        // was built from.
                        _onFinishedListener.onFinished(getTreeElemById(_selectedFolder).uuid, _selectedFolder, _type);
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        _onFinishedListener.onCancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Opens the Checkpoint Dialog
     */
    private Dialog openCheckpointsDialog() {
        ArrayList<String> namesList = new ArrayList<>();
        final ArrayList<Integer> idList = new ArrayList<>();
        for (B1300Tree elem : _tree) {
            // Only direct children of the selected folder are listed; checkpoints nested deeper
            // are not.
            if (elem.type == 11) {
                if (elem.parent == _selectedFolder) {
                    namesList.add(elem.name);
                    idList.add(elem.id);
                }
            }
        }
        final String[] names = namesList.toArray(new String[namesList.size()]);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(_activity.getString(R.string.checkpoint))
                .setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _selectedCheckpoint = idList.get(which);
                        CnpLogger.i(LOG_TAG, "selected checkpoint " + _selectedCheckpoint);
                    }
                })
                .setPositiveButton(getActivity().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CnpLogger.i(LOG_TAG, "checkpoint positive button, id: " + id);
                        if(_selectedCheckpoint == -1) {
                            if(idList.isEmpty()) {
                                _onFinishedListener.onCancel();
                                return;
                            }
                            _selectedCheckpoint = idList.get(0);
                        }
                        // The chosen checkpoint record supplies the UUID that is reported to the
                        // listener together with its tree id.
                        B1300Tree checkpoint = getTreeElemById(_selectedCheckpoint);
                        CnpLogger.i(LOG_TAG, "Selected UUID: " + checkpoint.uuid);
                        _onFinishedListener.onFinished(checkpoint.uuid, _selectedCheckpoint, _type);
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        _onFinishedListener.onCancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }


    /**
     * Gets the TreeElement for a certain contractID
     */
    private B1300Tree getTreeElemByCtrId(int id) {
        // Searches only the contract nodes and returns the first type-1 node with this contract
        // id, or null.
        for(B1300Tree elem : _contractTree) {
            if(elem.contractId == id && elem.type == 1) return elem;
        }
        return null;
    }

    /**
     * Gets the TreeElement by id
     */
    private B1300Tree getTreeElemById(int id) {
        // Linear search over the current step's records; returns null when the id is not among
        // them.
        for(B1300Tree elem : _tree) {
            if(elem.id == id) return elem;
        }
        return null;
    }
    /**
     * Builds a slash-separated path by walking up parents in _tree until it reaches a type-1 node,
     * which is left out. For example, folder "B" under "A" under a contract gives "A / B". If the
     * direct parent is missing, the bare name is returned; if an ancestor further up is missing,
     * the result is the string "null".
     */
    private String getFolderPath(B1300Tree pElem) {
        String path = pElem.name;
        B1300Tree parent = getTreeElemById(pElem.parent);
        if(parent == null) return path;
        while(parent.type != 1) {
            path = parent.name + " / " + path;

            parent = getTreeElemById(parent.parent);
            if(parent == null) return "null";
        }
        return path;
    }
    /**
     * Linear search; returns null when no contract has this id.
     */
    private B1300Contract getContractByID(int id) {
        if(contractList == null)
            contractList = B1300ContractHandler.getAll(getActivity());
        for(B1300Contract elem : contractList) {
            if(elem.id == id) return elem;
        }
        return null;
    }

    public CnpB1300Dialog setListener(OnFinishedListener onFinishedListener){
        this._onFinishedListener = onFinishedListener;
        return this;
    }

    /**
     * Only 1, 2 or 11 make onCreateDialog build a dialog.
     */
    public CnpB1300Dialog setType(int type) {
        this._type = type;
        return this;
    }

    /**
     * Stores an id chosen in an earlier step into the field for that step type; other types are
     * ignored. Call it before showing: onCreateDialog reads _selectedContract for type 2 and
     * _selectedFolder for type 11.
     */
    public CnpB1300Dialog setSelectedParent(int id, int type) {
        switch(type) {
            case 1:
                this._selectedContract = id;
                break;
            case 2:
                this._selectedFolder = id;
                break;
            case 11:
                this._selectedCheckpoint = id;
                break;
        }
        return this;
    }

}
