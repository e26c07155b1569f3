/*
 * Runs a chain of dialogs that fills in one TimeRecording: master billing, then sub billing, then
 * duration in minutes, then building text, then description. Each step's onFinished stores its
 * value into _temporaryTimeRecord through a TimeRecording static setter and opens the next step.
 * The last step inserts a new record or saves an edited one, then notifies the listener. show
 * starts from an empty record built with _refUuid, and showEdit starts from the given record.
 * setListener, and setRefUuid for new records, must come before either call. Cancelling any step
 * ends the chain with nothing saved.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.FragmentManager;
import android.content.Context;

import com.draritro.cnpmobile2.app.contract.TimeRecordingBillingHandler;
import com.draritro.cnpmobile2.app.contract.TimeRecordingHandler;
import com.draritro.cnpmobile2.app.contract.obj.TimeRecording;
import com.draritro.cnpmobile2.app.utils.Pair;

import java.util.List;
import java.util.UUID;

public class TimeRecordingDialogs {
    private static final String LOG_TAG = "TimeRecordingDialogs";
    private OnFinishedListener _onFinishedListener;
    /**
     * The working copy passed along the chain. Each setter's return value is assigned back here,
     * so later steps and the final save see every earlier choice.
     */
    private TimeRecording _temporaryTimeRecord;
    private UUID _refUuid;

    Context _context;
    FragmentManager _fragmentManager;

    /**
     * Chooses between insert and save in the last step.
     */
    boolean isNew = false;

    public void show(Context context, FragmentManager fragmentManager){
        _context = context;
        _fragmentManager = fragmentManager;
        createTimeRecordingDialogs();
    }

    public void showEdit(Context context, FragmentManager fragmentManager, TimeRecording tr){
        _context = context;
        _fragmentManager = fragmentManager;
        updateTimeRecordingDialogs(tr);
    }

    private void createTimeRecordingDialogs() {
        isNew = true;
        // _refUuid must already be set, since the empty record is built from it.
        _temporaryTimeRecord = TimeRecording.getEmptyTimeRecording(_context, _refUuid);
        createMasterBillingDialog();
    }

    private void updateTimeRecordingDialogs(TimeRecording tr) {
        isNew = false;
        _temporaryTimeRecord = tr;
        createMasterBillingDialog();
    }

    private void createMasterBillingDialog() {
        // Each step silently shows nothing if the context or listener is missing, so the chain
        // never starts or continues without them.
        if (_context == null || _onFinishedListener == null) return;
        new CnpSpinnerDialog()
                .setTitle("Haupt-Kostenstelle ")
                .setSelectedItem((long) _temporaryTimeRecord.trbId1)
                .setItemList(TimeRecordingBillingHandler.getMasterStringPairList(_context))
                .setListener(new CnpSpinnerDialog.OnFinishedListener() {
                    @Override
                    public void onCancel() { }
                    @Override
                    public void onFinished(Long id, String name) {
                        _temporaryTimeRecord = TimeRecording.setMasterBilling(_temporaryTimeRecord, id);
                        createSubBillingDialog();
                    }
                })
                .show(_fragmentManager, "Tag");

    }

    private void createSubBillingDialog() {
        if (_context == null || _onFinishedListener == null) return;
        // Sub-billing entries depend on the master id chosen in the previous step.
        List<Pair<Long, String>> billingMap = TimeRecordingBillingHandler.getBillingStringPairList(_context, _temporaryTimeRecord.trbId1, true);
        // With exactly one entry the choice is skipped and trbId2 keeps its previous value. An
        // empty list still opens the spinner.
        if(billingMap.size()==1){
            createMinutesDialog();
            return;
        }
        new CnpSpinnerDialog()
                .setTitle("Neben-Kostenstelle ")
                .setSelectedItem((long) _temporaryTimeRecord.trbId2)
                .setItemList(billingMap)
                .setListener(new CnpSpinnerDialog.OnFinishedListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinished(Long id, String newValue) {
                        _temporaryTimeRecord = TimeRecording.setBilling(_temporaryTimeRecord, id);
                        createMinutesDialog();
                    }
                })
                .show(_fragmentManager, "Tag");
    }

    private void createMinutesDialog() {
        if (_context == null || _onFinishedListener == null) return;
        new CnpNumEditDialog()
                .setTitle("Dauer in Minuten")
                .setValue(_temporaryTimeRecord.duration)
                .setListener(new CnpNumEditDialog.OnFinishedListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinished(String newValue) {
                        // Integer.parseInt throws NumberFormatException for text that is not an
                        // integer, such as an empty string.
                        _temporaryTimeRecord = TimeRecording.setDuration(_temporaryTimeRecord, Integer.parseInt(newValue));
                        createBuildingTextDialog();
                    }
                })
                .show(_fragmentManager, "Tag");
    }

    private void createBuildingTextDialog() {
        if (_context == null || _onFinishedListener == null) return;
        new CnpTextEditDialog()
                .setTitle("Objekt")
                .setValue(_temporaryTimeRecord.buildingText)
                .setListener(new CnpTextEditDialog.OnFinishedListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinished(String newValue) {
                        _temporaryTimeRecord = TimeRecording.setBuildingText(_temporaryTimeRecord, newValue);
                        createDescriptionDialog();
                    }
                })
                .show(_fragmentManager, "Tag");
    }

    private void createDescriptionDialog() {
        if (_context == null || _onFinishedListener == null) return;
        new CnpTextEditDialog()
                .setTitle("Beschreibung")
                .setValue(_temporaryTimeRecord.description)
                .setListener(new CnpTextEditDialog.OnFinishedListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinished(String newValue) {
                        _temporaryTimeRecord = TimeRecording.setDescription(_temporaryTimeRecord, newValue);
                        // An edit started through showEdit is saved in place; a record started
                        // through show is inserted.
                        if(isNew) {
                            TimeRecordingHandler.insert(_context, _temporaryTimeRecord);
                        }else{
                            TimeRecordingHandler.save(_context, _temporaryTimeRecord);
                        }
                        // The listener runs only after the record has been written, so it can
                        // reload the stored data.
                        _onFinishedListener.onFinished();
                    }
                })
                .show(_fragmentManager, "Tag");
    }

    public TimeRecordingDialogs setListener(OnFinishedListener listener) {
        _onFinishedListener = listener;
        return this;
    }

    /**
     * Only the path started by show uses this value, through getEmptyTimeRecording.
     */
    public TimeRecordingDialogs setRefUuid(UUID refUuid){
        _refUuid = refUuid;
        return this;
    }

    public interface OnFinishedListener {
        public void onCancel();

        public void onFinished();
    }
}
