/*
 * Shows a status dashboard: the app version, the stored session's user, server and client, the
 * device serial and language, and, for each kind of locally stored record, a total and a count of
 * pending changes that turns red above zero. onCreateView looks up every view into a field, wires
 * the upload and debug buttons, and then calls update(). update() re-reads all values and hides or
 * shows rows by the session's feature names. Only while DataSyncService reports the data in sync
 * does it unlock the client and server spinners and the clear-cache button. Uploads, client
 * switches and server switches run off the UI thread and post their results back through the held
 * activity.
 */
package com.draritro.cnpmobile2.app.modules;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Setup;
import com.draritro.cnpmobile2.app.contract.AuditAnswerHandler;
import com.draritro.cnpmobile2.app.contract.AuditHandler;
import com.draritro.cnpmobile2.app.contract.AuditRequestHandler;
import com.draritro.cnpmobile2.app.contract.AuditTypeHandler;
import com.draritro.cnpmobile2.app.contract.AuditTypeQuestionHandler;
import com.draritro.cnpmobile2.app.contract.B1300ContractHandler;
import com.draritro.cnpmobile2.app.contract.B1300TreeHandler;
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;
import com.draritro.cnpmobile2.app.contract.CheckTreeSetupHandler;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.CnpSetup;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.FacilityTypeHandler;
import com.draritro.cnpmobile2.app.contract.FurnitureHandler;
import com.draritro.cnpmobile2.app.contract.FurnitureTypeHandler;
import com.draritro.cnpmobile2.app.contract.LabelHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.SensorHandler;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.TicketPrototypeHandler;
import com.draritro.cnpmobile2.app.contract.TimeRecordingBillingHandler;
import com.draritro.cnpmobile2.app.contract.TimeRecordingHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutAssignHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeQuestionHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeAssignHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeCheckAssignHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeQuestionHandler;
import com.draritro.cnpmobile2.app.contract.obj.B1300Contract;
import com.draritro.cnpmobile2.app.contract.obj.B1300Tree;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Facility;
import com.draritro.cnpmobile2.app.contract.obj.FacilityType;
import com.draritro.cnpmobile2.app.contract.obj.Furniture;
import com.draritro.cnpmobile2.app.contract.obj.FurnitureType;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.cnpmobile2.app.contract.obj.TicketPrototype;
import com.draritro.cnpmobile2.app.databinding.FragmentCockpitBinding;
import com.draritro.cnpmobile2.app.services.connector.CnpSendAll;
import com.draritro.cnpmobile2.app.services.connector.CnpSessionConnector;
import com.draritro.cnpmobile2.app.services.syncer.DataSyncService;
import com.draritro.cnpmobile2.app.utils.PhoneHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Apart from view references the fragment keeps no data of its own. The numbers it shows are
 * fetched again from the static handler classes whenever update() runs, so a refresh is simply
 * another update() call on the UI thread.
 */
public class CockpitFragment extends CnpFragment {
    private static final String LOG_TAG = "CockpitFragment";
    /**
     * Holds the inflated binding. Its root is the view returned from onCreateView and the one
     * searched by every findViewById below.
     */
    private FragmentCockpitBinding binding;
    /**
     * Filled once in onCreateView from the package's version name. update() never writes it, so it
     * keeps that text for the life of the view.
     */
    private TextView _version;
    private TextView _userName;
    private TextView _serverUrl;
    private TextView _deviceSerial;
    private TextView _client;
    private TextView _language;
    /**
     * The client and server spinners. On every update() that finds the data in sync they get fresh
     * adapters and fresh listeners.
     */
    private Spinner _clientSwitch;
    private Spinner _serverSwitch;
    /**
     * Each lock label stands in for one control: the client spinner, the server spinner or the
     * clear-cache button. update() shows exactly one member of each label-and-control pair,
     * depending on the sync state.
     */
    private TextView _lockClientSwitch;
    private TextView _lockServerSwitch;
    private TextView _lockClearCache;
    private Button _clearCache;
    private Button _syncAllButton;
    /**
     * _imageQueueCnt shows the images with pending changes and is colored red or green.
     * _imageQueueCntTotal shows every stored image and stays uncolored.
     */
    private TextView _imageQueueCnt;
    private TextView _imageQueueCntTotal;
    private Button _sendAcra;
    private Button _debugButton;
    private Button _sendAll;

    /**
     * Each LinearLayout field is a row that update() shows or hides from the session's feature
     * set. The TextViews after it hold that row's total and, where one exists, its pending-change
     * count.
     */
    private LinearLayout _cockpit_furniture_block;
    private LinearLayout _cockpit_furnituretype_block;
    private TextView _furnitureCount;
    private TextView _furnitureChangesCount;
    private TextView _furnitureTypeCount;

    private LinearLayout _cockpit_facility_block;
    private LinearLayout _cockpit_facilitytype_block;
    private TextView _facilityCount;
    private TextView _facilityTypeCount;
    private TextView _facilityChangesCount;
    private TextView _facilityTypeChangesCount;

    /**
     * Places have no block field, so their counts are always visible whatever features the session
     * carries.
     */
    private TextView _placesCount;
    private TextView _placesChangesCount;

    private LinearLayout _cockpit_ticket_block;
    private LinearLayout _cockpit_ticketproto_block;
    private LinearLayout _cockpit_tickettype_block;
    private TextView _ticketTypeCount;
    private TextView _ticketPrototypeCount;
    private TextView _ticketsCount;
    private TextView _ticketsChangesCount;

    private LinearLayout _cockpit_timerecording_block;
    private LinearLayout _cockpit_timerecordingtype_block;
    private TextView _timeRecordingCount;
    private TextView _timeRecordingTypesCount;
    private TextView _timeRecordingChangesCount;

    private LinearLayout _cockpit_checktree_block;
    private LinearLayout _cockpit_checktreesetup_block;
    private LinearLayout _cockpit_checktreepoints_block;
    private LinearLayout _cockpit_checktreecontract_block;
    private TextView _checkTreeSetupsCount;
    private TextView _checkTreePointsCount;
    private TextView _checkTreePointsChangesCount;
    private TextView _checkTreeCount;
    private TextView _checkTreeChangesCount;
    private TextView _checkTreeContractCount;
    private TextView _checkTreeContractChangesCount;

    private LinearLayout _cockpit_label_block;
    private TextView _labelCount;
    private TextView _labelChangesCount;

    private LinearLayout _cockpit_sensor_block;
    private TextView _sensorCount;
    private TextView _sensorChangesCount;

    private LinearLayout _cockpit_address_block;

    private LinearLayout _cockpit_audit_block;
    private LinearLayout _cockpit_auditanswer_block;
    private LinearLayout _cockpit_auditrequest_block;
    private LinearLayout _cockpit_audittype_block;
    private LinearLayout _cockpit_audittypequestion_block;
    private TextView _auditCount;
    private TextView _auditChangesCount;
    private TextView _auditAnswerCount;
    private TextView _auditAnswerChangesCount;
    private TextView _auditRequestCount;
    private TextView _auditRequestChangesCount;
    private TextView _auditTypeCount;
    private TextView _auditTypeChangesCount;
    private TextView _auditTypeQuestionCount;
    private TextView _auditTypeQuestionChangesCount;

    private LinearLayout _cockpit_walkabout_block;
    private LinearLayout _cockpit_walkaboutanswer_block;
    private LinearLayout _cockpit_walkaboutassign_block;
    private LinearLayout _cockpit_walkaboutcheck_block;
    private LinearLayout _cockpit_walkaboutcheckanswer_block;
    private LinearLayout _cockpit_walkaboutchecktype_block;
    private LinearLayout _cockpit_walkaboutchecktypequestion_block;
    private LinearLayout _cockpit_walkabouttype_block;
    private LinearLayout _cockpit_walkabouttypeassign_block;
    private LinearLayout _cockpit_walkabouttypecheckassign_block;
    /**
     * Unlike its neighbours, this field has no _block suffix. It is still looked up from the
     * walkabout type question block id and is toggled together with the other walkabout rows.
     */
    private LinearLayout _cockpit_walkabouttypequestion;
    private TextView _walkaboutCount;
    private TextView _walkaboutChangesCount;
    private TextView _walkaboutAnswerCount;
    private TextView _walkaboutAnswerChangesCount;
    private TextView _walkaboutAssignCount;
    private TextView _walkaboutAssignChangesCount;
    private TextView _walkaboutCheckCount;
    private TextView _walkaboutCheckChangesCount;
    private TextView _walkaboutCheckAnswerCount;
    private TextView _walkaboutCheckAnswerChangesCount;
    private TextView _walkaboutCheckTypeCount;
    private TextView _walkaboutCheckTypeQuestionCount;
    private TextView _walkaboutTypeCount;
    private TextView _walkaboutTypeAssignCount;
    private TextView _walkaboutTypeCheckAssignCount;
    private TextView _walkaboutTypeQuestionCount;

    private LinearLayout _syncAllBlock;

    /**
     * Runs each time the view is created. Every field must be assigned before the closing update()
     * call, because update() dereferences them all. A new dashboard row therefore needs a field, a
     * lookup here and a fill in update().
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment machinery attaches the
        // returned root itself. All lookups below search this root.
        binding = FragmentCockpitBinding.inflate(inflater, container, false);
        View v = binding.getRoot();

        _version = (TextView) v.findViewById(R.id.cockpit_version);
        // The version comes from the package manager for this app's own package. If the lookup
        // throws NameNotFoundException, the stack trace is printed and the label keeps whatever
        // text the layout gave it.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            _version.setText("Cnpmobile2 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // These session labels get their text in update(), not here, so they refresh on every
        // update() call.
        _serverUrl = (TextView) v.findViewById(R.id.cockpit_server_url);
        _userName = (TextView) v.findViewById(R.id.cockpit_user_name);
        _deviceSerial = (TextView) v.findViewById(R.id.cockpit_serial);
        _client = (TextView) v.findViewById(R.id.cockpit_client);
        _language = (TextView) v.findViewById(R.id.cockpit_language);

        _imageQueueCnt = (TextView) v.findViewById(R.id.image_queue_count);
        _imageQueueCntTotal = (TextView) v.findViewById(R.id.image_queue_total_count);

        // findViewById returns null for an id missing from the layout, and update() would then
        // fail on the first setText. Each id here must therefore match the layout exactly,
        // including the mixed naming styles across groups.
        _cockpit_furniture_block = (LinearLayout) v.findViewById(R.id.cockpit_furniture_block);
        _cockpit_furnituretype_block = (LinearLayout) v.findViewById(R.id.cockpit_furnituretype_block);
        _furnitureCount = (TextView) v.findViewById(R.id.furniture_count);
        _furnitureChangesCount = (TextView) v.findViewById(R.id.furniture_to_sync_count);
        _furnitureTypeCount = (TextView) v.findViewById(R.id.furniture_type_count);

        _cockpit_facility_block = (LinearLayout) v.findViewById(R.id.cockpit_facility_block);
        _cockpit_facilitytype_block = (LinearLayout) v.findViewById(R.id.cockpit_facilitytype_block);
        _facilityCount = (TextView) v.findViewById(R.id.facility_count);
        _facilityTypeCount = (TextView) v.findViewById(R.id.facility_types_count);
        _facilityChangesCount = (TextView) v.findViewById(R.id.facility_to_sync_count);
        _facilityTypeChangesCount = (TextView) v.findViewById(R.id.facility_types_to_sync_count);

        _placesCount = (TextView) v.findViewById(R.id.places_count);
        _placesChangesCount = (TextView) v.findViewById(R.id.places_to_sync_count);

        // The ticket type block uses the id cockpit_tickettypes_block, with a plural that the
        // field name lacks.
        _cockpit_ticket_block= (LinearLayout) v.findViewById(R.id.cockpit_ticket_block);
        _cockpit_ticketproto_block= (LinearLayout) v.findViewById(R.id.cockpit_ticketproto_block);
        _cockpit_tickettype_block = (LinearLayout) v.findViewById(R.id.cockpit_tickettypes_block);
        _ticketsCount = (TextView) v.findViewById(R.id.tickets_count);
        _ticketsChangesCount = (TextView) v.findViewById(R.id.tickets_to_sync_count);
        _ticketTypeCount = (TextView) v.findViewById(R.id.ticket_type_entries_count);
        _ticketPrototypeCount = (TextView) v.findViewById(R.id.ticket_prototype_count);

        _cockpit_timerecording_block = (LinearLayout) v.findViewById(R.id.cockpit_timerecording_block);
        _cockpit_timerecordingtype_block = (LinearLayout) v.findViewById(R.id.cockpit_timerecordingtypes_block);
        _timeRecordingCount = (TextView) v.findViewById(R.id.cockpit_time_recording_count);
        _timeRecordingChangesCount = (TextView) v.findViewById(R.id.cockpit_time_recording_to_sync_count);
        // The time-recording types label is bound to the billing-count id, and update() fills it
        // from TimeRecordingBillingHandler.
        _timeRecordingTypesCount = (TextView) v.findViewById(R.id.cockpit_time_recording_billing_count);

        _cockpit_checktree_block = (LinearLayout) v.findViewById(R.id.cockpit_checktree_block);
        _cockpit_checktreesetup_block = (LinearLayout) v.findViewById(R.id.cockpit_checktreesetup_block);
        _cockpit_checktreepoints_block = (LinearLayout) v.findViewById(R.id.cockpit_checktreepoint_block);
        _cockpit_checktreecontract_block = (LinearLayout) v.findViewById(R.id.cockpit_checktreecontract_block);
        _checkTreePointsCount = (TextView) v.findViewById(R.id.wpchecktreepoints_count);
        _checkTreePointsChangesCount = (TextView) v.findViewById(R.id.wpchecktreepoints_to_sync_count);
        _checkTreeSetupsCount = (TextView) v.findViewById(R.id.wpchecktreesetup_count);
        _checkTreeCount = (TextView) v.findViewById(R.id.checktree_count);
        _checkTreeChangesCount = (TextView) v.findViewById(R.id.checktree_to_sync_count);
        _checkTreeContractCount = (TextView) v.findViewById(R.id.checktree_contract_count);
        _checkTreeContractChangesCount = (TextView) v.findViewById(R.id.checktree_contract_to_sync_count);

        _cockpit_label_block = (LinearLayout) v.findViewById(R.id.cockpit_label_block);
        _labelCount = (TextView) v.findViewById(R.id.cockpit_label_count);
        _labelChangesCount = (TextView) v.findViewById(R.id.cockpit_label_changes_count);

        // Label and sensor each have one block holding both their total and their change count.
        _cockpit_sensor_block = (LinearLayout) v.findViewById(R.id.cockpit_sensor_block);
        _sensorCount = (TextView) v.findViewById(R.id.cockpit_sensor_count);
        _sensorChangesCount = (TextView) v.findViewById(R.id.cockpit_sensor_changes_count);

        _cockpit_audit_block = (LinearLayout) v.findViewById(R.id.cockpit_audit_block);
        _cockpit_auditanswer_block = (LinearLayout) v.findViewById(R.id.cockpit_auditanswer_block);
        _cockpit_auditrequest_block = (LinearLayout) v.findViewById(R.id.cockpit_auditrequest_block);
        _cockpit_audittype_block = (LinearLayout) v.findViewById(R.id.cockpit_audittype_block);
        _cockpit_audittypequestion_block = (LinearLayout) v.findViewById(R.id.cockpit_audittypequestion_block);
        _auditCount = (TextView) v.findViewById(R.id.cockpit_audit_count);
        _auditChangesCount = (TextView) v.findViewById(R.id.cockpit_audit_changes_count);
        _auditAnswerCount = (TextView) v.findViewById(R.id.cockpit_audit_answer_count);
        _auditAnswerChangesCount = (TextView) v.findViewById(R.id.cockpit_audit_answer_changes_count);
        _auditRequestCount = (TextView) v.findViewById(R.id.cockpit_audit_request_count);
        _auditRequestChangesCount = (TextView) v.findViewById(R.id.cockpit_audit_request_changes_count);
        _auditTypeCount = (TextView) v.findViewById(R.id.cockpit_audit_type_count);
        _auditTypeChangesCount = (TextView) v.findViewById(R.id.cockpit_audit_type_changes_count);
        _auditTypeQuestionCount = (TextView) v.findViewById(R.id.cockpit_audit_type_question_count);
        _auditTypeQuestionChangesCount = (TextView) v.findViewById(R.id.cockpit_audit_type_question_changes_count);

        // The address block is only shown or hidden later; it carries no count labels.
        _cockpit_address_block = (LinearLayout) v.findViewById(R.id.cockpit_address_block);

        _cockpit_walkabout_block = (LinearLayout) v.findViewById(R.id.cockpit_walkabout_block);
        _cockpit_walkaboutanswer_block = (LinearLayout) v.findViewById(R.id.cockpit_walkaboutanswer_block);
        _cockpit_walkaboutassign_block = (LinearLayout) v.findViewById(R.id.cockpit_walkaboutassign_block);
        _cockpit_walkaboutcheck_block = (LinearLayout) v.findViewById(R.id.cockpit_walkaboutcheck_block);
        _cockpit_walkaboutcheckanswer_block = (LinearLayout) v.findViewById(R.id.cockpit_walkaboutcheckanswer_block);
        _cockpit_walkaboutchecktype_block = (LinearLayout) v.findViewById(R.id.cockpit_walkaboutchecktype_block);
        _cockpit_walkaboutchecktypequestion_block = (LinearLayout) v.findViewById(R.id.cockpit_walkaboutchecktypequestion_block);
        _cockpit_walkabouttype_block = (LinearLayout) v.findViewById(R.id.cockpit_walkabouttype_block);
        _cockpit_walkabouttypeassign_block = (LinearLayout) v.findViewById(R.id.cockpit_walkabouttypeassign_block);
        _cockpit_walkabouttypecheckassign_block = (LinearLayout) v.findViewById(R.id.cockpit_walkabouttypecheckassign_block);
        _cockpit_walkabouttypequestion = (LinearLayout) v.findViewById(R.id.cockpit_walkabouttypequestion_block);
        _walkaboutCount = (TextView) v.findViewById(R.id.cockpit_walkabout_count);
        _walkaboutChangesCount = (TextView) v.findViewById(R.id.cockpit_walkabout_changes_count);
        _walkaboutAnswerCount = (TextView) v.findViewById(R.id.cockpit_walkaboutanswer_count);
        _walkaboutAnswerChangesCount = (TextView) v.findViewById(R.id.cockpit_walkaboutanswer_changes_count);
        _walkaboutAssignCount = (TextView) v.findViewById(R.id.cockpit_walkaboutassign_count);
        _walkaboutAssignChangesCount = (TextView) v.findViewById(R.id.cockpit_walkaboutassign_changes_count);
        _walkaboutCheckCount = (TextView) v.findViewById(R.id.cockpit_walkaboutcheck_count);
        _walkaboutCheckChangesCount = (TextView) v.findViewById(R.id.cockpit_walkaboutcheck_changes_count);
        _walkaboutCheckAnswerCount = (TextView) v.findViewById(R.id.cockpit_walkaboutcheckanswer_count);
        _walkaboutCheckAnswerChangesCount = (TextView) v.findViewById(R.id.cockpit_walkaboutcheckanswer_changes_count);
        _walkaboutCheckTypeCount = (TextView) v.findViewById(R.id.cockpit_walkaboutchecktype_count);
        _walkaboutCheckTypeQuestionCount = (TextView) v.findViewById(R.id.cockpit_walkaboutchecktypequestion_count);
        _walkaboutTypeCount = (TextView) v.findViewById(R.id.cockpit_walkabouttype_count);
        _walkaboutTypeAssignCount = (TextView) v.findViewById(R.id.cockpit_walkabouttypeassign_count);
        _walkaboutTypeCheckAssignCount = (TextView) v.findViewById(R.id.cockpit_walkabouttypecheckassign_count);
        _walkaboutTypeQuestionCount = (TextView) v.findViewById(R.id.cockpit_walkabouttypequestion_count);

        // Each lock label is found next to the control it replaces, so the pairs that update()
        // toggles are easy to keep in step.
        _lockClientSwitch = (TextView) v.findViewById(R.id.cockpit_client_switch_locked);
        _clientSwitch = (Spinner) v.findViewById(R.id.cockpit_client_switch);
        _lockServerSwitch = (TextView) v.findViewById(R.id.cockpit_server_switch_locked);
        _serverSwitch = (Spinner) v.findViewById(R.id.cockpit_server_switch);
        _lockClearCache = (TextView) v.findViewById(R.id.cockpit_clear_cache_locked);
        _clearCache = (Button) v.findViewById(R.id.cockpit_clear_cache);
         _syncAllBlock = (LinearLayout) v.findViewById(R.id.cockpit_block_sync_all);
         // This button's click listener is attached only in update()'s in-sync branch. If the
         // first update() finds the data out of sync, the button has no listener until a later
         // in-sync update().
         _syncAllButton = (Button) v.findViewById(R.id.cockpit_sync_all);

        _sendAcra = (Button) v.findViewById(R.id.cockpit_sendAcra);
        _sendAcra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing here catches this exception. It leaves the click handler on the UI
                // thread as an uncaught crash carrying this message, so whatever crash handling
                // the app installs receives it.
                throw new RuntimeException("Send Log Files Action ACRA");
            }
        });

        // Both send buttons are kept only as local views. Their listeners capture the activity and
        // the callback declared below, so no field is needed for them.
        View sendDB = v.findViewById(R.id.cockpit_sendDB);
        View sendAll = v.findViewById(R.id.cockpit_sendAll);

        // Shared by both send buttons. CnpSendAll calls it from the worker thread started below,
        // so each callback moves its Toast onto the UI thread. The upload can outlast the cockpit,
        // so the activity is held here rather than asked of the fragment, which may be detached.
        final CnpMainActivity activity = (CnpMainActivity) getActivity();
        // One callback instance serves every upload started from this view, including two that run
        // at once after repeated taps.
        final CnpSendAll.SuccessCallback successCallback = new CnpSendAll.SuccessCallback() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "Success!", Toast.LENGTH_LONG).show();
                    }
                });
            }

            // The error text passed in is ignored; the toast always shows the same fixed message.
            @Override
            public void onOffline(final String error) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "Error no Internet!!", Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Only the message reaches the user. The numeric error code is dropped.
            @Override
            public void onFail(int error, final String message) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "Error:" + message, Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Called with an image id during an upload. Each call queues its own long toast, so an
            // upload of several images produces one toast per image.
            @Override
            public void sendImage(final String id) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "Image upload: " + id, Toast.LENGTH_LONG).show();
                    }
                });
            }
        };

        // The upload must not block the UI thread, so each tap starts a fresh plain thread. Two
        // quick taps give two concurrent sendAll runs that share one callback.
        sendDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Thread t = new Thread() {
                    public void run() {
                        // The two send buttons differ only in this boolean: false here, true in
                        // the cockpit_sendAll listener below.
                        CnpSendAll.sendAll(activity, false, successCallback);
                    }
                };
                t.start();
            }
        });

        sendAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Thread t = new Thread() {
                    public void run() {
                        CnpSendAll.sendAll(activity, true, successCallback);
                    }
                };
                t.start();
            }
        });

        // Dev options decide whether the debug button appears at all.
        _debugButton = (Button) v.findViewById(R.id.cockpit_debug);
        // devOptionsEnabled is read once, when the view is built. Changing it later has no effect
        // on this button until the cockpit view is created again.
        _debugButton.setVisibility(((CnpMainActivity)getActivity()).devOptionsEnabled ? View.VISIBLE : View.GONE);

        _debugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tapped row's position in this array is the value handed to debugHelper, so the
                // order must match the DEBUG_ constants. For example, tapping "Tickets" at index 5
                // lands on DEBUG_TICKETS, which is 5.
                final String items[] = new String[] {
                        "Images",
                        "Contracts",
                        "B1300",
                        "Furniture",
                        "Furniture Types",
                        "Tickets",
                        "Ticket Prototypes",
                        "Facilities",
                        "Facility Types"
                };

                // A new dialog is built on every tap; nothing is kept between taps.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Print Log")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row index, from 0 for "Images" to 8 for
                                // "Facility Types".
                                debugHelper(which);
                            }
                        });
                builder.create().show();

            }
        });

        // Fills every label before the view is first shown. It must stay after all the lookups
        // above, because update() uses every field they assign.
        update();

        return v;
    }


    /**
     * Overrides the base fragment's refresh hook. It is also called at the end of onCreateView and
     * after a successful client switch. It queries every handler and writes views on the calling
     * thread, so it has to run on the UI thread; that is why the switch callback posts it to the
     * main looper.
     */
    @Override
    public void update() {
        CnpLogger.i(LOG_TAG, "update called");

        // Feature names are matched with Set.contains, so spelling and case must agree exactly.
        // "timeRecording" shows the time-recording rows, but "timerecording" would not. Counts are
        // still queried and written for rows that end up hidden.
        Set<String> features = CnpSession.getFeatures(getActivity());

        // The session is read once per update(). The client spinner listener below captures this
        // copy and compares each pick against its client.
        CnpSession cnpSession = PreferencesStore.getSession(getActivity());

        _userName.setText(cnpSession.userName);
        _serverUrl.setText(PreferencesStore.getServer(getActivity()));
        _client.setText(cnpSession.client);

        // The serial is fetched fresh on each update, as are the language from Setup and the
        // server from PreferencesStore.
        _deviceSerial.setText(PhoneHelper.getSerial(getActivity()));

        _language.setText(Setup.getLanguage());

        // Numbers become strings by concatenation because TextView.setText(int) would treat an int
        // as a string resource id.
        _imageQueueCntTotal.setText(""+ CnpImageHandler.getCount(getActivity()));
        int i = CnpImageHandler.getChangesCount(getActivity());
        _imageQueueCnt.setText(""+ i);
        // Pending changes set the color: a count of 3 gives changed_red, a count of 0 gives
        // changed_green. Each change-count label below follows the same pattern.
        _imageQueueCnt.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));

        // region places
        _placesCount.setText(""+ PlaceHandler.getCount(getActivity()));
        // Places have no feature check, so this row's counts are written and visible for every
        // session.
        i = PlaceHandler.getChangesCount(getActivity());
        _placesChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _placesChangesCount.setText(""+ PlaceHandler.getChangesCount(getActivity()));
        // endregion

        // region tickets
        _cockpit_ticket_block.setVisibility(features.contains("ticketing") ? View.VISIBLE : View.GONE);
        // All three ticket rows follow the single "ticketing" feature. The prototype count has no
        // pending-change label.
        _cockpit_tickettype_block.setVisibility(features.contains("ticketing") ? View.VISIBLE : View.GONE);
        _cockpit_ticketproto_block.setVisibility(features.contains("ticketing") ? View.VISIBLE : View.GONE);

        _ticketsCount.setText(""+ TicketHandler.getCount(getActivity()));
        i = TicketHandler.getChangesCount(getActivity());
        _ticketsChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _ticketsChangesCount.setText("" + i);

        _ticketPrototypeCount.setText("" + TicketPrototypeHandler.getCount(getActivity()));
        // endregion

        // region furniture
        _cockpit_furniture_block.setVisibility(features.contains("furniture") ? View.VISIBLE : View.GONE);
        // Both furniture rows follow "furniture". Furniture types show only a total.
        _cockpit_furnituretype_block.setVisibility(features.contains("furniture") ? View.VISIBLE : View.GONE);

        _furnitureCount.setText(""+ FurnitureHandler.getCount(getActivity()));
        i = FurnitureHandler.getChangesCount(getActivity());
        _furnitureChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _furnitureChangesCount.setText("" + i);

        _furnitureTypeCount.setText(""+ FurnitureTypeHandler.getCount(getActivity()));
        // endregion

        // region facilities
        _cockpit_facility_block.setVisibility(features.contains("facilities") ? View.VISIBLE : View.GONE);
        // Both facility rows follow "facilities".
        _cockpit_facilitytype_block.setVisibility(features.contains("facilities") ? View.VISIBLE : View.GONE);

        _facilityCount.setText(""+ FacilityHandler.getCount(getActivity()));
        i = FacilityHandler.getChangesCount(getActivity());
        _facilityChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _facilityChangesCount.setText("" + i);

        _facilityTypeCount.setText(""+ FacilityTypeHandler.getCount(getActivity()));
        i = 0;
        _facilityTypeChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _facilityTypeChangesCount.setText("" + i);
        // endregion

        // region time recording
        _cockpit_timerecording_block.setVisibility(features.contains("timeRecording") ? View.VISIBLE : View.GONE);
        // Both time-recording rows follow "timeRecording". Here the text is set before the color,
        // the reverse of the other rows, with the same visible result.
        _cockpit_timerecordingtype_block.setVisibility(features.contains("timeRecording") ? View.VISIBLE : View.GONE);
        _timeRecordingCount.setText("" + TimeRecordingHandler.getCount(getActivity()));

        i = TimeRecordingHandler.getChangesCount(getActivity());
        _timeRecordingChangesCount.setText("" + i);
        _timeRecordingChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _timeRecordingTypesCount.setText("" + TimeRecordingBillingHandler.getCount(getActivity()));
        // endregion

        // region checktree setup
        _cockpit_checktreesetup_block.setVisibility(features.contains("checktree") ? View.VISIBLE : View.GONE);
        // The setup and points rows follow "checktree". The checkTree and contract labels further
        // down follow "b1300" and read from the B1300 handlers instead.
        _cockpit_checktreepoints_block.setVisibility(features.contains("checktree") ? View.VISIBLE : View.GONE);

        _checkTreePointsCount.setText("" + CheckTreePointHandler.getCount(getActivity()));
        i = CheckTreePointHandler.getChangesCount(getActivity());
        _checkTreePointsChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _checkTreePointsChangesCount.setText("" + i);
        _checkTreeSetupsCount.setText("" + CheckTreeSetupHandler.getCount(getActivity()));
        // endregion

        // region checktree and contracts
        _cockpit_checktree_block.setVisibility(features.contains("b1300") ? View.VISIBLE : View.GONE);
        _cockpit_checktreecontract_block.setVisibility(features.contains("b1300") ? View.VISIBLE : View.GONE);

        // Although named checkTree, these labels show B1300 tree and B1300 contract counts.
        _checkTreeCount.setText("" + B1300TreeHandler.getCount(getActivity()));
        i = B1300TreeHandler.getChangesCount(getActivity());
        _checkTreeChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _checkTreeChangesCount.setText("" + i);

        _checkTreeContractCount.setText("" + B1300ContractHandler.getCount(getActivity()));
        i = B1300ContractHandler.getChangesCount(getActivity());
        _checkTreeContractChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _checkTreeContractChangesCount.setText("" + i);
        // endregion

        _cockpit_label_block.setVisibility(features.contains("label") ? View.VISIBLE : View.GONE);
        // The label row uses a single block toggled by "label", and the sensor row below works the
        // same way with "sensor".
        _labelCount.setText("" + LabelHandler.getCount(getActivity()));
        i = LabelHandler.getChangesCount(getActivity());
        _labelChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _labelChangesCount.setText("" + i);

        _cockpit_sensor_block.setVisibility(features.contains("sensor") ? View.VISIBLE : View.GONE);
        _sensorCount.setText("" + SensorHandler.getCount(getActivity()));
        i = SensorHandler.getChangesCount(getActivity());
        _sensorChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _sensorChangesCount.setText("" + i);

        // The address book row is only shown or hidden by "addressbook"; no counts are fetched for
        // it.
        _cockpit_address_block.setVisibility(features.contains("addressbook") ? View.VISIBLE : View.GONE);
        // region audit
        _cockpit_audit_block.setVisibility(features.contains("audit") ? View.VISIBLE : View.GONE);
        // All five audit rows follow "audit". Unlike the walkabout types, every audit entity,
        // types and type questions included, gets a colored pending-change count.
        _cockpit_audittype_block.setVisibility(features.contains("audit") ? View.VISIBLE : View.GONE);
        _cockpit_audittypequestion_block.setVisibility(features.contains("audit") ? View.VISIBLE : View.GONE);
        _cockpit_auditrequest_block.setVisibility(features.contains("audit") ? View.VISIBLE : View.GONE);
        _cockpit_auditanswer_block.setVisibility(features.contains("audit") ? View.VISIBLE : View.GONE);
        _auditCount.setText("" + AuditHandler.getCount(getActivity()));
        i = AuditHandler.getChangesCount(getActivity());
        _auditChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _auditChangesCount.setText("" + i);
        _auditAnswerCount.setText("" + AuditAnswerHandler.getCount(getActivity()));
        i = AuditAnswerHandler.getChangesCount(getActivity());
        _auditAnswerChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _auditAnswerChangesCount.setText("" + i);
        _auditTypeCount.setText("" + AuditTypeHandler.getCount(getActivity()));
        i = AuditTypeHandler.getChangesCount(getActivity());
        _auditTypeChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _auditTypeChangesCount.setText("" + i);
        _auditTypeQuestionCount.setText("" + AuditTypeQuestionHandler.getCount(getActivity()));
        i = AuditTypeQuestionHandler.getChangesCount(getActivity());
        _auditTypeQuestionChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _auditTypeQuestionChangesCount.setText("" + i);
        _auditRequestCount.setText("" + AuditRequestHandler.getCount(getActivity()));
        i = AuditRequestHandler.getChangesCount(getActivity());
        _auditRequestChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _auditRequestChangesCount.setText("" + i);
        // endregion

        // region walkabout
        _cockpit_walkabout_block.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        // All eleven walkabout rows, counting the block set just above, follow "walkabout".
        _cockpit_walkaboutanswer_block.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        _cockpit_walkaboutassign_block.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        _cockpit_walkaboutcheck_block.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        _cockpit_walkaboutcheckanswer_block.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        _cockpit_walkaboutchecktype_block.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        _cockpit_walkaboutchecktypequestion_block.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        _cockpit_walkabouttype_block.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        _cockpit_walkabouttypeassign_block.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        _cockpit_walkabouttypecheckassign_block.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        _cockpit_walkabouttypequestion.setVisibility(features.contains("walkabout") ? View.VISIBLE : View.GONE);
        _walkaboutCount.setText("" + WalkaboutHandler.getCount(getActivity()));
        i = WalkaboutHandler.getChangesCount(getActivity());
        _walkaboutChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _walkaboutChangesCount.setText("" + i);
        _walkaboutAnswerCount.setText("" + WalkaboutAnswerHandler.getCount(getActivity()));
        i = WalkaboutAnswerHandler.getChangesCount(getActivity());
        _walkaboutAnswerChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _walkaboutAnswerChangesCount.setText("" + i);
        _walkaboutAssignCount.setText("" + WalkaboutAssignHandler.getCount(getActivity()));
        i = WalkaboutAssignHandler.getChangesCount(getActivity());
        _walkaboutAssignChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _walkaboutAssignChangesCount.setText("" + i);
        _walkaboutCheckCount.setText("" + WalkaboutCheckHandler.getCount(getActivity()));
        i = WalkaboutCheckHandler.getChangesCount(getActivity());
        _walkaboutCheckChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _walkaboutCheckChangesCount.setText("" + i);
        _walkaboutCheckAnswerCount.setText("" + WalkaboutCheckAnswerHandler.getCount(getActivity()));
        i = WalkaboutCheckAnswerHandler.getChangesCount(getActivity());
        _walkaboutCheckAnswerChangesCount.setTextColor(getActivity().getResources().getColor(i > 0 ? R.color.changed_red : R.color.changed_green));
        _walkaboutCheckAnswerChangesCount.setText("" + i);
        // Walkabout check types, check type questions, types and their assignments and questions
        // get totals only; no change counts are shown for them.
        _walkaboutCheckTypeCount.setText("" + WalkaboutCheckTypeHandler.getCount(getActivity()));
        _walkaboutCheckTypeQuestionCount.setText("" + WalkaboutCheckTypeQuestionHandler.getCount(getActivity()));
        _walkaboutTypeCount.setText("" + WalkaboutTypeHandler.getCount(getActivity()));
        _walkaboutTypeAssignCount.setText("" + WalkaboutTypeAssignHandler.getCount(getActivity()));
        _walkaboutTypeCheckAssignCount.setText("" + WalkaboutTypeCheckAssignHandler.getCount(getActivity()));
        _walkaboutTypeQuestionCount.setText("" + WalkaboutTypeQuestionHandler.getCount(getActivity()));
        // endregion end walkabout

        if (DataSyncService.isInSync(getActivity())) {
            _lockClientSwitch.setVisibility(View.GONE);
            _clientSwitch.setVisibility(View.VISIBLE);
            _lockServerSwitch.setVisibility(View.GONE);
            _serverSwitch.setVisibility(View.VISIBLE);
            _lockClearCache.setVisibility(View.GONE);
            _clearCache.setVisibility(View.VISIBLE);

            // The client and server changes below can outlast the cockpit, so their callbacks hold
            // the activity rather than ask the fragment, which may be detached by then.
            final CnpMainActivity activity = (CnpMainActivity) getActivity();

            // The adapter wraps this same list, so a spinner position indexes clients directly in
            // the listener below.
            final List<String> clients = cnpSession.clients;
            ArrayAdapter<String> clientAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, clients);
            clientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            _clientSwitch.setAdapter(clientAdapter);
            // The selection is set before the listener is attached. The spinner still reports that
            // selection once laid out, and the equality check in the listener absorbs that report.
            _clientSwitch.setSelection(clients.indexOf(cnpSession.client));

            // The servers are copied into a list so that positions can be mapped with indexOf here
            // and with get(position) in the listener.
            List<String> servers = new ArrayList<String>(CnpSetup.getInstance(getActivity()).getServers());
            ArrayAdapter<String> serverAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, servers);
            serverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            _serverSwitch.setAdapter(serverAdapter);
            // The server stored in preferences, not the session, decides which entry starts
            // selected.
            String actualServer = PreferencesStore.getServer(getActivity());
            _serverSwitch.setSelection(servers.indexOf(actualServer));

            // The listener is replaced on each in-sync update. The sync state is checked again at
            // tap time, because a sync may have started since this update() ran; a tap during a
            // sync does nothing.
            _clearCache.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataSyncService.isInSync(getActivity()))
                        ((CnpMainActivity) getActivity()).emptyCache();
                }
            });

            // Unlike clear cache, this tap is not re-checked against the sync state. It is only
            // wired within this in-sync branch.
            _syncAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CnpMainActivity) getActivity()).syncAllImagesNow();
                }
            });

            _clientSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position comes from the adapter built on clients, so it maps straight to
                    // a client name.
                    final String newClient = clients.get(position);
                    // Both the spinner's initial report and any re-pick of the current client end
                    // here without a switch.
                    if (cnpSession.client.equals(newClient))
                        return;

                    CnpLogger.i(LOG_TAG, "change Client to `" + newClient + "`!=" + cnpSession.client);
                    // Checked again because the sync state may have changed since this listener
                    // was wired. When out of sync, the pick is dropped after the log line above.
                    if (DataSyncService.isInSync(getActivity())) {
                        // The stored selected place is overwritten before the switch starts, so a
                        // place chosen under the old client is not carried over. The overwrite
                        // stays even if the switch later fails.
                        PreferencesStore.setSelectedPlaceUuid(getActivity(), UUID.fromString("00000000-0000-0000-0000-000000000000"));
                        // changeClient runs off the UI thread. On success, the refresh is posted
                        // back to the main looper, because update() touches views. A cockpit that
                        // was left is not refreshed (it shows the new client when opened again).
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Queued on AsyncTask's shared serial executor, so it waits behind
                                // any other task queued the same way.
                                CnpSessionConnector.changeClient(activity, newClient, new CnpSessionConnector.SuccessCallback() {
                                    @Override
                                    public void onSuccess(CnpSession session) {
                                        // A Handler on the activity's main looper moves the
                                        // refresh onto the UI thread.
                                        Handler mainHandler = new Handler(activity.getMainLooper());
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // getActivity() returns null once the fragment is
                                                // detached. update() calls it throughout, so the
                                                // refresh is skipped in that case.
                                                if (getActivity() != null) {
                                                    update();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onOffline(String error) {
                                        // Offline and failure are only logged. The user sees no
                                        // message, and the spinner keeps showing the picked
                                        // client.
                                        CnpLogger.i(LOG_TAG, "change Client onOffline");
                                    }

                                    @Override
                                    public void onFail(int error, String message) {
                                        CnpLogger.i(LOG_TAG, "change Client onFail");
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            _serverSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    final String newServer = servers.get(position);
                    // The old server is read from preferences at pick time rather than captured
                    // from update(), so it reflects any server stored since this listener was
                    // built.
                    String oldServer = PreferencesStore.getServer(getActivity());
                    if (oldServer.equals(newServer))
                        return;

                    CnpLogger.i(LOG_TAG, "change Server to `" + newServer + "`!=" + oldServer);
                    // The cache is emptied while the old server is still stored. Then the new
                    // server and the overwritten place are saved, and only after that does the
                    // logout run off the UI thread.
                    if (DataSyncService.isInSync(getActivity())) {
                        ((CnpMainActivity) getActivity()).emptyCache();
                        PreferencesStore.setServer(getActivity(), newServer);
                        PreferencesStore.setSelectedPlaceUuid(getActivity(), UUID.fromString("00000000-0000-0000-0000-000000000000"));
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The logout goes through the held activity. On success, syncNow
                                // is posted to the main looper on that activity, with no check on
                                // whether the fragment is still attached.
                                CnpSessionConnector.logout(activity, new CnpSessionConnector.SuccessCallback() {
                                    @Override
                                    public void onSuccess(CnpSession session) {
                                        Handler mainHandler = new Handler(activity.getMainLooper());
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.syncNow();
                                            }
                                        });
                                    }

                                    // Offline and failure do nothing. The new server stays stored
                                    // in preferences in every case.
                                    @Override
                                    public void onOffline(String error) {
                                    }

                                    @Override
                                    public void onFail(int error, String message) {
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // When out of sync, each control is hidden behind its lock label. Listeners attached
            // by an earlier in-sync update stay on the hidden views.
            _lockClientSwitch.setVisibility(View.VISIBLE);
            _clientSwitch.setVisibility(View.GONE);
            _lockServerSwitch.setVisibility(View.VISIBLE);
            _serverSwitch.setVisibility(View.GONE);
            _lockClearCache.setVisibility(View.VISIBLE);
            _clearCache.setVisibility(View.GONE);
        }

    }

    /**
     * Each value up to 8 is the index of an entry in the debug dialog's items array in
     * onCreateView. Reordering either side sends taps to the wrong case.
     */
    private static final int DEBUG_IMAGES = 0;
    private static final int DEBUG_CONTRACTS = 1;
    private static final int DEBUG_B1300 = 2;
    private static final int DEBUG_FURNITURE = 3;
    private static final int DEBUG_FURNITURE_TYPES = 4;
    private static final int DEBUG_TICKETS = 5;
    private static final int DEBUG_TICKET_PROTOTYPES = 6;
    private static final int DEBUG_FACILITIES = 7;
    private static final int DEBUG_FACILITY_TYPES = 8;
    private static final int DEBUG_LABELS = 9;

    /**
     * Logs every stored record of the chosen kind at debug level, one line per record. A value
     * with no matching case logs only the first line.
     */
    private void debugHelper(int which) {
        CnpLogger.i(LOG_TAG, "debugHelper "+which);

        switch(which)
        {
            case DEBUG_IMAGES:
                // String.valueOf prints "null" for a null entry instead of throwing, so a list
                // holding nulls still logs in full.
                List<CnpImage> images = CnpImageHandler.getAll(getActivity());
                for(int i = 0; i < images.size(); i++ ) {
                    CnpLogger.d(LOG_TAG, "img : " + String.valueOf(images.get(i)));
                }
                break;

            case DEBUG_CONTRACTS:
                // Contracts, like trees below, are prefixed with their list index, so the log
                // shows the order the handler returned them in.
                List<B1300Contract> contracts = B1300ContractHandler.getAll(getActivity());
                for(int i = 0; i < contracts.size(); i++ ) {
                    CnpLogger.d(LOG_TAG, i + " : " + String.valueOf(contracts.get(i)));
                }
                break;

            case DEBUG_B1300:
                List<B1300Tree> trees = B1300TreeHandler.getAll(getActivity());
                for(int i = 0; i < trees.size(); i++ ) {
                    CnpLogger.d(LOG_TAG, i + " : " + String.valueOf(trees.get(i)));
                }
                break;

            case DEBUG_FURNITURE:
                List<Furniture> furnitures = FurnitureHandler.getAll(getActivity());
                // String concatenation also turns a null entry into "null" rather than failing.
                for(Furniture furniture : furnitures) {
                    CnpLogger.d(LOG_TAG, "furn: " + furniture);
                }
                break;

            case DEBUG_FURNITURE_TYPES:
                // Furniture types arrive as a map keyed by Integer. Only the values are printed,
                // in the map's own iteration order, and the keys are not logged.
                Map<Integer,FurnitureType> furnitureTypes = FurnitureTypeHandler.getAll(getActivity());
                for(FurnitureType ft : furnitureTypes.values()) {
                    CnpLogger.d(LOG_TAG, "furnType: " + ft);
                }
                break;

            case DEBUG_TICKETS:
                List<Ticket> tickets = TicketHandler.getAll(getActivity());
                for(Ticket ticket : tickets) {
                    CnpLogger.d(LOG_TAG, "ticket: " + ticket);
                }
                break;

            case DEBUG_TICKET_PROTOTYPES:
                // Ticket prototypes, like facility types below, come as an Integer-keyed map and
                // are printed by value only.
                Map<Integer,TicketPrototype> ticketPrototypes = TicketPrototypeHandler.getAll(getActivity());
                for(TicketPrototype tp : ticketPrototypes.values()) {
                    CnpLogger.d(LOG_TAG, "prototype: " + tp);
                }
                break;

            case DEBUG_FACILITIES:
                List<Facility> facilities = FacilityHandler.getAll(getActivity());
                for(Facility facility : facilities) {
                    CnpLogger.d(LOG_TAG, "fac: " + facility);
                }
                break;

            case DEBUG_FACILITY_TYPES:
                Map<Integer,FacilityType> facilityTypes = FacilityTypeHandler.getAll(getActivity());
                for(FacilityType ft : facilityTypes.values()) {
                    CnpLogger.d(LOG_TAG, "facType: " + ft);
                }
                break;
        }


    }
}
