/*
 * An Android IntentService that runs a staged data sync against a server and reports each stage to
 * a ResultReceiver taken from the intent. onHandleIntent picks one of four paths from an integer
 * command: a full sync, a full sync that fetches all images, a setup-only sync, or a wipe of every
 * local store. Both sync paths fetch setup on a new thread, then check the session, then call
 * syncNext. syncNext starts the first step whose int status field is not yet 1. The callback's
 * finished handler sets that step's field to 1 and calls syncNext again, so those per-instance
 * fields are the shared state that moves the chain forward.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.services.connector.CnpSessionConnector;
import com.draritro.cnpmobile2.app.services.connector.CnpSetupConnector;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.acra.ACRA;

/**
 * Progress for one run lives in this object's fields. They are written from the thread that
 * syncAll or syncSetup starts and from the connector callbacks, not from the IntentService worker
 * thread that received the intent.
 */
public class DataSyncService extends IntentService {

    private static final String LOG_TAG   = "DataSyncService";

    /**
     * Bundle keys for STATUS_UPDATE and finish messages. UPDATE_DONE and UPDATE_TODO carry a
     * progress pair, UPDATE_TYPE carries one of the TYPE_ constants, and UPDATE_NAME carries the
     * step text or step name.
     */
    public static final String UPDATE_DONE    = "update.done";
    public static final String UPDATE_TODO    = "update.todo";
    public static final String UPDATE_TYPE    = "update.type";
    public static final String UPDATE_NAME    = "update.name";

    /**
     * Serves as the IntentService worker-thread name. It is also the end-of-run marker: syncNext
     * passes it to finished once every status field is 1, and syncAll's callback then sends
     * STATUS_FINISHED_ALL instead of starting another step.
     */
    private static final String DEFAULT_NAME = "DataSyncService";

    /**
     * Result codes passed to ResultReceiver.send. STATUS_FINISHED follows each completed step of a
     * full sync, and STATUS_FINISHED_ALL ends a run. STATUS_ERROR carries the exception text under
     * Intent.EXTRA_TEXT.
     */
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_FINISHED_ALL = 19;
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_ERROR = 2;

    /**
     * STATUS_STARTING_ALL is sent before setup is fetched and STATUS_SESSION_LOADED after the
     * session check passes. STATUS_OFFLINE and STATUS_INVALID_SESSION report connector outcomes,
     * and STATUS_CACHE_EMPTY confirms emptyCache.
     */
    public static final int STATUS_LOCK_APP        = 199;
    public static final int STATUS_STARTING_ALL    = 111;
    public static final int STATUS_SESSION_LOADED  = 112;
    public static final int STATUS_CACHE_EMPTY     = 601;
    public static final int STATUS_INVALID_SESSION = 998;
    public static final int STATUS_UPDATE          = 10;
    public static final int STATUS_OFFLINE         = 901;

    /**
     * Values for the UPDATE_TYPE key. In this class, syncNext sends only TYPE_MAIN_SYNC for step
     * announcements and TYPE_IMAGE_WAIT for the image stage.
     */
    public static final int TYPE_MAIN_SYNC                        =   0;
    public static final int TYPE_WORKPLACE                        =   1;
    public static final int TYPE_MAP                              =   2;
    public static final int TYPE_TICKET                           =   3;
    public static final int TYPE_TICKET_TYPE                      =   4;
    public static final int TYPE_TICKET_PROTOTYPE                 =   5;
    public static final int TYPE_FURNITURE                        =   6;
    public static final int TYPE_FURNITURE_TYPE                   =   7;
    public static final int TYPE_CHECKTREE_SETUP                  =   8;
    public static final int TYPE_CHECKTREE_POINT                  =   9;
    public static final int TYPE_B1300                            =  10;
    public static final int TYPE_B1300_CONTRACT                   =  11;
    public static final int TYPE_IMAGE                            =  12;
    public static final int TYPE_IMAGE_WAIT                       =  13;
    public static final int TYPE_FACILITY                         =  14;
    public static final int TYPE_FACILITY_TYPE                    =  15;
    public static final int TYPE_TIME_RECORDING                   =  16;
    public static final int TYPE_TIME_RECORDING_BILLING           =  17;
    public static final int TYPE_LABEL                            =  18;
    public static final int TYPE_AUDIT                            =  20;
    public static final int TYPE_AUDIT_ANSWER                     =  21;
    public static final int TYPE_AUDIT_TYPE                       =  22;
    public static final int TYPE_AUDIT_TYPE_QUESTION              =  23;
    public static final int TYPE_AUDIT_REQUEST                    =  24;
    public static final int TYPE_WALKABOUT                        =  41;
    public static final int TYPE_WALKABOUT_ANSWER                 =  42;
    public static final int TYPE_WALKABOUT_ASSIGN                 =  43;
    public static final int TYPE_WALKABOUT_CHECK                  =  44;
    public static final int TYPE_WALKABOUT_CHECK_ANSWER           =  45;
    public static final int TYPE_WALKABOUT_CHECK_TYPE             =  46;
    public static final int TYPE_WALKABOUT_CHECK_TYPE_QUESTION    =  47;
    public static final int TYPE_WALKABOUT_TYPE                   =  48;
    public static final int TYPE_WALKABOUT_TYPE_ASSIGN            =  49;
    public static final int TYPE_WALKABOUT_TYPE_CHECK_ASSIGN      =  50;
    public static final int TYPE_WALKABOUT_TYPE_QUESTION          =  51;
    public static final int TYPE_LANGUAGE                         =  60;
    public static final int TYPE_OPTION                           =  70;
    public static final int TYPE_SENSOR                           =  80;


    public static final int STORE_STATE_UNKNOWN       = 0;
    public static final int STORE_STATE_SYNCING       = 9;
    public static final int STORE_STATE_SYNCHRONIZED  = 1;
    public static final int STORE_STATE_ERROR         = 9;
    /**
     * Intent extra key for the command. onHandleIntent reads it with a default of 0, which matches
     * no command and so falls into the Unknown Command error branch.
     */
    public static final String INTENT_COMMAND = "DataSyncService.command";
    /**
     * Command values accepted by onHandleIntent. These share a numbering range with some STATUS_
     * codes, but commands travel in the intent and statuses go to the receiver, so the two never
     * meet.
     */
    public static final int COMMAND_SYNC_ALL = 110;
    public static final int COMMAND_SYNC_ALL_IMAGES = 111;
    public static final int COMMAND_EMPTY_CACHE = 801;
    public static final int COMMAND_SYNC_SETUP = 199;
    /**
     * Each status field is 0 while its step is pending and 1 once finished has been reported for
     * it. syncNext tests these fields in a fixed order to decide what runs next.
     */
    private int _setup_status = 0;

    /**
     * Set to 1 by syncSession only when the session check accepts the session, just before the
     * step chain starts.
     */
    private int _session_status = 0;

    private int _language_status = 0;
    private int _option_status = 0;
    private int _sensor_status = 0;

    private int _workplaces_status   = 0;
    private int _map_status          = 0;
    private int _tickets_status      = 0;
    private int _tickettypes_status  = 0;
    private int _ticketprototypes_status  = 0;
    private int _label_status        = 0;
    private int _furniture_status    = 0;
    private int _furnitureType_status= 0;
    private int _facility_status     = 0;
    private int _facilityType_status = 0;
    private int _wpCheckTreeSetup_status = 0;
    private int _wpCheckTreePoint_status = 0;
    private int _b1300contract_status    = 0;
    private int _b1300_status            = 0;
    private int _timeRecordingBilling_status = 0;
    private int _timeRecording_status = 0;
    private int _audit_status = 0;
    private int _auditAnswer_status = 0;
    private int _auditType_status = 0;
    private int _auditTypeQuestion_status = 0;
    private int _auditRequest_status = 0;
    private int _walkabout_status = 0;
    private int _walkaboutAnswer_status = 0;
    private int _walkaboutAssign_status = 0;
    private int _walkaboutCheck_status = 0;
    private int _walkaboutCheckAnswer_status = 0;
    private int _walkaboutCheckType_status = 0;
    private int _walkaboutCheckTypeQuestion_status = 0;
    private int _walkaboutType_status = 0;
    private int _walkaboutTypeAssign_status = 0;
    private int _walkaboutTypeCheckAssign_status = 0;
    private int _walkaboutTypeQuestion_status = 0;

    /**
     * Marks the image stage, which is the last real step before syncNext reports the end-of-run
     * marker.
     */
    private int _imageSyncer_status = 0;
    /**
     * Set by COMMAND_SYNC_ALL_IMAGES. The image stage in syncNext reads it to call
     * ImageSyncer.getAll instead of getImportant.
     */
    private boolean _syncAllImages = false;
    /**
     * Stored by syncSession so that syncNext can report an IOException without being handed the
     * receiver. Being volatile, the value written there is visible when syncNext runs on a
     * callback thread.
     */
    private volatile ResultReceiver _receiver;

    /**
     * IntentService needs a worker-thread name. The TLS defaults are installed each time an
     * instance is built, and a failure there is only printed, so the service is still created.
     */
    public DataSyncService() {
        super(DEFAULT_NAME);
        try {
            doTrustToCertificates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the process-wide default SSL socket factory and hostname verifier of
     * HttpsURLConnection. The change therefore applies to every HttpsURLConnection opened
     * afterwards anywhere in the process, not only to this service's requests. The new verifier
     * logs host mismatches and then leaves the decision to the verifier that was the default
     * before this call.
     */
    public void doTrustToCertificates() throws Exception {
        // Use the platform's default trust managers so server certificate chains are validated
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        TrustManager[] trustManagers = tmf.getTrustManagers();

        // Null key managers mean no client certificate is offered. The trust managers come from
        // the factory above, and a fresh SecureRandom seeds the context.
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustManagers, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        // This must be captured before setDefaultHostnameVerifier below. Captured after it, the
        // wrapper would get itself back and verify would call itself without end.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HostnameVerifier hv = new HostnameVerifier() {
            public boolean verify(String urlHostName, SSLSession session) {
                // The comparison ignores case, and a mismatch only prints a warning to standard
                // output. Acceptance depends solely on the delegated verify call.
                if (!urlHostName.equalsIgnoreCase(session.getPeerHost())) {
                    System.out.println("Warning: URL host '" + urlHostName + "' is different to SSLSession host '" + session.getPeerHost() + "'.");
                }
                return defaultVerifier.verify(urlHostName, session);
            }

        };
        HttpsURLConnection.setDefaultHostnameVerifier(hv);
    }

    /**
     * Runs on the IntentService worker thread. The caller must put a ResultReceiver under the key
     * receiver, because every branch sends to it, including the unknown-command branch.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        int command = intent.getIntExtra(INTENT_COMMAND, 0);
        switch (command) {
            case COMMAND_SYNC_ALL: {
                syncAll(receiver);
                break;
            } case COMMAND_SYNC_ALL_IMAGES: {
                // The flag is set before syncAll so that the image stage, reached much later
                // through syncNext, sees it.
                _syncAllImages = true;
                syncAll(receiver);
                break;
            } case COMMAND_SYNC_SETUP: {
                syncSetup(receiver);
                break;
            } case COMMAND_EMPTY_CACHE: {
                emptyCache(receiver);
                break;
            } default: {
                // Any other value, including the default 0 for a missing extra, is answered with
                // STATUS_ERROR and the text Unknown Command under Intent.EXTRA_TEXT.
                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, "Unknown Command");
                receiver.send(STATUS_ERROR, bundle);
                break;
            }
        }
    }

    /**
     * Follows the same setup, session and syncNext path as syncAll, but its callback's finished
     * neither marks a status field nor calls syncNext. The run therefore ends at the first
     * finished call. For example, if the earlier steps are already marked and the features set
     * lacks sensor, syncNext calls finished with Sensors and 20, and the receiver gets
     * STATUS_FINISHED_ALL carrying that name and count. This method resets no status fields.
     */
    protected void syncSetup(ResultReceiver receiver) {

        ProcessCallback pcb = new ProcessCallback() {
            @Override
            public void started(String todo) {
            }

            @Override
            public void processed(int type, String name, int done, int todo) {
                CnpLogger.i(LOG_TAG, "processed " + name + ": " + done + "/" + todo);
                Bundle bundle = new Bundle();
                bundle.putString(UPDATE_NAME, name);
                bundle.putInt(UPDATE_DONE, done);
                bundle.putInt(UPDATE_TODO, todo);
                bundle.putInt(UPDATE_TYPE, type);
                receiver.send(STATUS_UPDATE, bundle);
            }

            @Override
            public void finished(String todo, int done) {
                Bundle bundle = new Bundle();
                bundle.putString(UPDATE_NAME, todo);
                bundle.putInt(UPDATE_DONE, done);
                receiver.send(STATUS_FINISHED_ALL, bundle);
            }
        };

        // Sent before the worker thread starts, so it comes before every other message of this
        // run.
        receiver.send(STATUS_STARTING_ALL, Bundle.EMPTY);

        // The network work runs on its own thread, so onHandleIntent returns right after start()
        // and does not wait for the sync.
        new Thread(new Runnable() {
            public void run() {
                try {
                    CnpLogger.d(LOG_TAG, "Service Check Session!");
                    // On success the session check follows with the same callback and receiver.
                    // Offline maps to STATUS_OFFLINE and failure to STATUS_INVALID_SESSION, both
                    // with empty bundles, so the error code and message are not forwarded.
                    CnpSetupConnector.getSetup(DataSyncService.this, new CnpSetupConnector.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            syncSession(pcb, receiver);
                        }

                        @Override
                        public void onOffline(String message) {
                            CnpLogger.d(LOG_TAG, "onOffline!" + message);
                            receiver.send(STATUS_OFFLINE, Bundle.EMPTY);
                        }

                        @Override
                        public void onFail(int errCode, String errMessage) {
                            receiver.send(STATUS_INVALID_SESSION, Bundle.EMPTY);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions that escape getSetup on this thread are reported to ACRA without
                    // crashing. They are then sent as STATUS_ERROR naming syncSetup, and the
                    // service is asked to stop.
                    e.printStackTrace();
                    {
                        ACRA.getErrorReporter().handleSilentException(e);
                        Bundle bundle = new Bundle();
                        bundle.putString(UPDATE_NAME, "syncSetup");
                        bundle.putString(Intent.EXTRA_TEXT, e.toString());
                        receiver.send(STATUS_ERROR, bundle);
                        CnpLogger.d(LOG_TAG, "Service Stopping!");
                        stopSelf();
                    }
                }
            }
        }).start();
    }

    /**
     * Resets the status fields listed here to 0, so on a reused instance those steps run again
     * instead of being skipped as already finished. The callback below is what moves the chain
     * forward.
     */
    protected void syncAll(ResultReceiver receiver) {
        _setup_status = 0;
        _session_status = 0;
        _workplaces_status = 0;
        _map_status = 0;
        _label_status = 0;
        _tickets_status = 0;
        _tickettypes_status = 0;
        _ticketprototypes_status = 0;
        _furniture_status = 0;
        _furnitureType_status = 0;
        _facility_status = 0;
        _facilityType_status = 0;
        _wpCheckTreeSetup_status = 0;
        _wpCheckTreePoint_status = 0;
        _imageSyncer_status = 0;
        _b1300contract_status = 0;
        _b1300_status = 0;
        _timeRecordingBilling_status = 0;
        _timeRecording_status = 0;
        _audit_status = 0;
        _auditAnswer_status = 0;
        _auditType_status = 0;
        _auditTypeQuestion_status = 0;
        _language_status = 0;
        _option_status = 0;
        _sensor_status = 0;

        CnpLogger.d(LOG_TAG, "Service Started!" + this);

        // Shared by syncSession and every step syncNext starts. The finished method is the only
        // place in a full sync where step status fields become 1.
        ProcessCallback pcb = new ProcessCallback() {
            @Override
            public void started(String todo) {
            }

            @Override
            public void processed(int type, String name, int done, int todo) {
                CnpLogger.i(LOG_TAG, "processed " + name + ": " + done + "/" + todo);
                Bundle bundle = new Bundle();
                bundle.putString(UPDATE_NAME, name);
                bundle.putInt(UPDATE_DONE, done);
                bundle.putInt(UPDATE_TODO, todo);
                bundle.putInt(UPDATE_TYPE, type);
                receiver.send(STATUS_UPDATE, bundle);
            }

            @Override
            public void finished(String todo, int done) {
                switch (todo) {
                    case "Options":
                        _option_status = 1;
                        CnpLogger.i(LOG_TAG, "OptionsSyncer finished");
                        break;
                    case "Sensors":
                        _sensor_status = 1;
                        CnpLogger.i(LOG_TAG, "SensorsSyncer finished");
                        break;
                    case "Language":
                        _language_status = 1;
                        CnpLogger.i(LOG_TAG, "LanguageSyncer finished");
                        break;
                    case "Workplaces":
                        _workplaces_status = 1;
                        CnpLogger.i(LOG_TAG, "PlacesSyncer finished");
                        break;
                    case "Maps":
                        _map_status = 1;
                        CnpLogger.i(LOG_TAG, "MapsSyncer finished");
                        break;
                    case "Tickets":
                        _tickets_status = 1;
                        CnpLogger.i(LOG_TAG, "TicketSyncer finished");
                        break;
                    case "TicketTypes":
                        _tickettypes_status = 1;
                        CnpLogger.i(LOG_TAG, "TicketTypesSyncer finished");
                        break;
                    case "TicketPrototype":
                        _ticketprototypes_status = 1;
                        CnpLogger.i(LOG_TAG, "TicketPrototypeSyncer finished");
                        break;
                    case "Label":
                        _label_status = 1;
                        CnpLogger.i(LOG_TAG, "LabelSyncer finished");
                        break;
                    case "Furniture":
                        _furniture_status = 1;
                        CnpLogger.i(LOG_TAG, "FurnitureSyncer finished");
                        break;
                    case "FurnitureType":
                        _furnitureType_status = 1;
                        CnpLogger.i(LOG_TAG, "FurnitureTypeSyncer finished");
                        break;
                    case "Facility":
                        _facility_status = 1;
                        CnpLogger.i(LOG_TAG, "FacilitySyncer finished");
                        break;
                    case "FacilityTypeSyncer":
                        _facilityType_status = 1;
                        CnpLogger.i(LOG_TAG, "FacilityTypeSyncer finished");
                        break;
                    case "CheckTreeSetup":
                        _wpCheckTreeSetup_status = 1;
                        CnpLogger.i(LOG_TAG, "CheckTreeSetupSyncer finished");
                        break;
                    case "CheckTreePoint":
                        _wpCheckTreePoint_status = 1;
                        CnpLogger.i(LOG_TAG, "CheckTreePointSyncer finished");
                        break;
                    case "B1300Syncer":
                        _b1300_status = 1;
                        CnpLogger.i(LOG_TAG, "B1300Syncer finished");
                        break;
                    case "B1300Contract":
                        _b1300contract_status = 1;
                        CnpLogger.i(LOG_TAG, "B1300ContractSyncer finished");
                        break;
                    case "TimeRecordingBilling":
                        _timeRecordingBilling_status = 1;
                        CnpLogger.i(LOG_TAG, "TimeRecordingBillingSyncer finished");
                        break;
                    case "TimeRecording":
                        _timeRecording_status = 1;
                        CnpLogger.i(LOG_TAG, "TimeRecordingSyncer finished");
                        break;
                    case "Audit":
                        _audit_status = 1;
                        CnpLogger.i(LOG_TAG, "AuditSyncer finished");
                        break;
                    case "AuditRequest":
                        _auditRequest_status = 1;
                        CnpLogger.i(LOG_TAG, "AuditRequestSyncer finished");
                        break;
                    case "AuditAnswer":
                        _auditAnswer_status = 1;
                        CnpLogger.i(LOG_TAG, "AuditAnswerSyncer finished");
                        break;
                    case "AuditType":
                        _auditType_status = 1;
                        CnpLogger.i(LOG_TAG, "AuditTypeSyncer finished");
                        break;
                    case "AuditTypeQuestion":
                        _auditTypeQuestion_status = 1;
                        CnpLogger.i(LOG_TAG, "AuditTypeQuestion finished");
                        break;

                    case "Walkabout":
                        _walkabout_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutSyncer finished");
                        break;
                    case "WalkaboutAnswer":
                        _walkaboutAnswer_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutAnswerSyncer finished");
                        break;
                    case "WalkaboutAssign":
                        _walkaboutAssign_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutAssignSyncer finished");
                        break;
                    case "WalkaboutCheck":
                        _walkaboutCheck_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutCheckSyncer finished");
                        break;
                    case "WalkaboutCheckAnswer":
                        _walkaboutCheckAnswer_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutCheckAnswerSyncer finished");
                        break;
                    case "WalkaboutCheckType":
                        _walkaboutCheckType_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutCheckTypeSyncer finished");
                        break;
                    case "WalkaboutCheckTypeQuestion":
                        _walkaboutCheckTypeQuestion_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutCheckTypeQuestionSyncer finished");
                        break;
                    case "WalkaboutType":
                        _walkaboutType_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutTypeSyncer finished");
                        break;
                    case "WalkaboutTypeAssign":
                        _walkaboutTypeAssign_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutTypeAssignSyncer finished");
                        break;
                    case "WalkaboutTypeCheckAssign":
                        _walkaboutTypeCheckAssign_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutTypeCheckAssignSyncer finished");
                        break;
                    case "WalkaboutTypeQuestion":
                        _walkaboutTypeQuestion_status = 1;
                        CnpLogger.i(LOG_TAG, "WalkaboutTypeQuestionSyncer finished");
                        break;

                    case "Image":
                        _imageSyncer_status = 1;
                        CnpLogger.i(LOG_TAG, "ImageSyncer finished");
                        break;
                    // The end-of-run marker sends STATUS_FINISHED_ALL with the done value, which
                    // is 100 from syncNext. It returns early so that no STATUS_FINISHED is sent
                    // and syncNext is not called again, which ends the chain.
                    case DataSyncService.DEFAULT_NAME: {
                        Bundle bundle = new Bundle();
                        bundle.putString(UPDATE_NAME, todo);
                        bundle.putInt(UPDATE_DONE, done);
                        receiver.send(STATUS_FINISHED_ALL, bundle);
                        CnpLogger.i(LOG_TAG, "Sync All finished");
                        return;
                    }
                    default:
                        CnpLogger.e(LOG_TAG, "Unknown Syncer result");
                }
                // Reached for every named step and for unknown names. This per-step message is
                // sent before the next step begins.
                Bundle bundle = new Bundle();
                bundle.putString(UPDATE_NAME, todo);
                bundle.putInt(UPDATE_DONE, done);
                receiver.send(STATUS_FINISHED, bundle);

                // Passes this same callback on, so the next step reports here too. When syncNext
                // skips a step whose feature is absent, it calls finished directly, which calls
                // syncNext again. A row of skipped steps therefore nests on the stack, one
                // finished/syncNext pair per step. For example, with no sensor feature, finished
                // with Sensors sets _sensor_status to 1, sends STATUS_FINISHED, and calls
                // syncNext, which moves on to the label step.
                DataSyncService.this.syncNext(this);
            }
        };

        // Sent before the worker thread starts, so the receiver sees it ahead of any setup,
        // session or step message.
        receiver.send(STATUS_STARTING_ALL, Bundle.EMPTY);

        new Thread(new Runnable() {
            public void run() {
                try {
                    CnpLogger.d(LOG_TAG, "Service Check Session!");
                    // This has the same outcome mapping as in syncSetup, except that the offline
                    // case here is not logged.
                    CnpSetupConnector.getSetup(DataSyncService.this, new CnpSetupConnector.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            syncSession(pcb, receiver);
                        }

                        @Override
                        public void onOffline(String message) {
                            receiver.send(STATUS_OFFLINE, Bundle.EMPTY);
                        }

                        @Override
                        public void onFail(int errCode, String errMessage) {
                            receiver.send(STATUS_INVALID_SESSION, Bundle.EMPTY);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions that escape getSetup are reported silently to ACRA. They are then
                    // sent as STATUS_ERROR naming syncAll with the exception text, and the service
                    // is asked to stop.
                    e.printStackTrace();
                    {
                        ACRA.getErrorReporter().handleSilentException(e);
                        Bundle bundle = new Bundle();
                        bundle.putString(UPDATE_NAME, "syncAll");
                        bundle.putString(Intent.EXTRA_TEXT, e.toString());
                        receiver.send(STATUS_ERROR, bundle);
                        CnpLogger.d(LOG_TAG, "Service Stopping!");
                        stopSelf();
                    }
                }
            }
        }).start();
    }

    /**
     * Stores the receiver for syncNext first, because syncNext has no other way to report an
     * IOException. It then asks CnpSessionConnector to check the session and starts the step chain
     * only when the check accepts it.
     */
    protected void syncSession(final ProcessCallback pcb, final ResultReceiver receiver) {
        _receiver = receiver;
        try {
            CnpLogger.d(LOG_TAG, "Service Check Session!");

            CnpSessionConnector.checkValidity(DataSyncService.this,
                    new CnpSessionConnector.SuccessCallback() {
                @Override
                public void onSuccess(CnpSession session) {
                    // The session is rejected only when the stored cache info does not fit this
                    // session and no local store holds unsent changes. With valid cache info the
                    // sync proceeds. With invalid cache info but pending changes (isInSync false),
                    // it also proceeds, so local changes can still be synced. A rejection carries
                    // the mismatch text from PreferencesStore.
                    if (!PreferencesStore.validCacheInfo(DataSyncService.this, session) && isInSync(DataSyncService.this)) {
                        CnpLogger.d(LOG_TAG, "Wrong Session!");
                        Bundle bundle = new Bundle();
                        bundle.putString(Intent.EXTRA_TEXT, "Wrong Session! " + PreferencesStore.getCacheInfoProblem(DataSyncService.this, session));
                        receiver.send(STATUS_INVALID_SESSION, bundle);
                    } else {
                        CnpLogger.d(LOG_TAG, "Service Session Ok!");
                        // Accepting the session sets its field, sends STATUS_SESSION_LOADED and
                        // starts the first pending step.
                        _session_status = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString(Intent.EXTRA_TEXT, "Got Session!");
                        receiver.send(STATUS_SESSION_LOADED, bundle);
                        DataSyncService.this.syncNext(pcb);
                    }
                }

                @Override
                public void onOffline(String message) {
                    // Offline and failed checks end the run with an empty bundle. syncNext is not
                    // called, so no step starts.
                    receiver.send(STATUS_OFFLINE, Bundle.EMPTY);
                }

                @Override
                public void onFail(int errCode, String errMessage) {
                    receiver.send(STATUS_INVALID_SESSION, Bundle.EMPTY);
                }
            });
        } catch (Exception e) {
            // Exceptions raised while starting the check, or inside a callback run on this call,
            // are reported silently to ACRA and sent as STATUS_ERROR naming syncSession, and the
            // service is asked to stop.
            e.printStackTrace();
            {
                ACRA.getErrorReporter().handleSilentException(e);
                Bundle bundle = new Bundle();
                bundle.putString(UPDATE_NAME, "syncSession");
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                receiver.send(STATUS_ERROR, bundle);
                CnpLogger.d(LOG_TAG, "Service Stopping!");
                this.stopSelf();
            }
        }
    }

    /**
     * Starts the first step, in the fixed order below, whose status field is not 1. It does not
     * wait for that step; the step's finished call re-enters syncNext. Tickets come after every
     * feature-gated step, and images come last. Once all fields are 1, it reports the end-of-run
     * marker instead.
     */
    protected void syncNext(ProcessCallback pcb) {
        Context context = this;
        try {
            // Features are read again on each call. Each gated step checks one key, and when the
            // key is absent it marks the step done by calling finished itself, with 20, without
            // contacting the server.
            final Set<String> features = CnpSession.getFeatures(context);
            if (_language_status != 1) {
                pcb.processed(TYPE_MAIN_SYNC, "Syncing Language", 0, 20);
                LanguageSyncer.getChanges(this, pcb);
            } else if (_workplaces_status != 1) {
                pcb.processed(TYPE_MAIN_SYNC, "Syncing Workplaces", 0, 20);
                PlacesSyncer.syncChanges(this, pcb);
            } else if (_map_status != 1) {
                pcb.processed(TYPE_MAIN_SYNC, "Syncing Maps", 1, 20);
                MapsSyncer.getChanges(this, pcb);
            } else if (_tickettypes_status != 1) {
                pcb.processed(TYPE_MAIN_SYNC, "Syncing Ticket Types", 3, 20);
                TicketTypesSyncer.getChanges(this, pcb);
            } else if (_ticketprototypes_status != 1) {
                pcb.processed(TYPE_MAIN_SYNC, "Syncing Ticket Prototypes", 4, 20);
                TicketPrototypeSyncer.getChanges(this, pcb);
            } else if (_sensor_status != 1) {
                // Gated on the sensor key. The skip name Sensors is the one syncAll's finished
                // maps to _sensor_status.
                if (features.contains("sensor")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing Sensor", 0, 20);
                    SensorsSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("Sensors", 20);
                }
            } else if (_label_status != 1) {
                if (features.contains("label")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing Label", 5, 20);
                    LabelSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("Label", 20);
                }
            } else if (_furniture_status != 1) {
                if (features.contains("furniture")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing Furniture", 6, 20);
                    FurnitureSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("Furniture", 20);
                }
            } else if (_furnitureType_status != 1) {
                // Furniture types use the same furniture key as furniture, so both steps run or
                // both are skipped. Facility types, the second check-tree step, B1300 contracts,
                // time recording and the audit and walkabout groups pair up the same way.
                if (features.contains("furniture")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing Furniture Types", 7, 20);
                    FurnitureTypeSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("FurnitureType", 20);
                }
            } else if (_facility_status != 1) {
                if (features.contains("facilities")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing Facilities", 8, 20);
                    FacilitySyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("Facility", 20);
                }
            } else if (_facilityType_status != 1) {
                if (features.contains("facilities")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing Facility Types", 9, 20);
                    FacilityTypeSyncer.getChanges(this, pcb);
                }else{
                    // The skip name here is FacilityTypeSyncer, matching the case label in
                    // syncAll's finished. With the shorter name Facility, the facility field would
                    // be marked instead.
                    pcb.finished("FacilityTypeSyncer", 20);
                }
            } else if (_wpCheckTreeSetup_status != 1) {
                if (features.contains("checktree")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing CheckTree Setup", 10, 20);
                    CheckTreeSetupSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("CheckTreeSetup", 20);
                }
            } else if (_wpCheckTreePoint_status != 1) {
                if (features.contains("checktree")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing CheckTree Points", 11, 20);
                    CheckTreePointSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("CheckTreePoint", 20);
                }
            } else if (_b1300_status != 1) {
                if (features.contains("b1300")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing B1300", 12, 20);
                    B1300Syncer.syncChanges(this, pcb);
                }else{
                    // The B1300 skip name is B1300Syncer, which is the case label syncAll's
                    // finished uses for _b1300_status.
                    pcb.finished("B1300Syncer", 20);
                }
            } else if (_b1300contract_status != 1) {
                if (features.contains("b1300")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing B1300 Contracts", 13, 20);
                    B1300ContractSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("B1300Contract", 20);
                }
            } else if (_timeRecordingBilling_status != 1) {
                if (features.contains("timeRecording")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing TimeRecordingBilling", 14, 20);
                    TimeRecordingBillingSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("TimeRecordingBilling", 20);
                }
            } else if (_timeRecording_status != 1) {
                if (features.contains("timeRecording")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing TimeRecording", 15, 20);
                    TimeRecordingSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("TimeRecording", 20);
                }
            } else if (_audit_status != 1) {
                if (features.contains("audit")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing Audit", 16, 20);
                    AuditSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("Audit", 20);
                }
            } else if (_auditAnswer_status != 1) {
                if (features.contains("audit")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing AuditAnswer", 17, 20);
                    AuditAnswerSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("AuditAnswer", 20);
                }
            } else if (_auditType_status != 1) {
                if (features.contains("audit")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing AuditType", 18, 20);
                    AuditTypeSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("AuditType", 20);
                }
            } else if (_auditTypeQuestion_status != 1) {
                if (features.contains("audit")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing AuditTypeQuestion", 19, 20);
                    AuditTypeQuestionSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("AuditTypeQuestion", 20);
                }
            } else if (_auditRequest_status != 1) {
                // The whole audit group, five steps, is gated on the single audit key.
                if (features.contains("audit")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing AuditRequest", 20, 20);
                    AuditRequestSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("AuditRequest", 20);
                }
            } else if (_walkabout_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkabout", 21, 20);
                    WalkaboutSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("Walkabout", 20);
                }
            } else if (_walkaboutAnswer_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkaboutAnswer", 23, 20);
                    WalkaboutAnswerSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("WalkaboutAnswer", 20);
                }
            } else if (_walkaboutAssign_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkaboutAssign", 24, 20);
                    WalkaboutAssignSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("WalkaboutAssign", 20);
                }
            } else if (_walkaboutCheck_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkaboutCheck", 25, 20);
                    WalkaboutCheckSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("WalkaboutCheck", 20);
                }
            } else if (_walkaboutCheckAnswer_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkaboutCheckAnswer", 26, 20);
                    WalkaboutCheckAnswerSyncer.syncChanges(this, pcb);
                }else{
                    pcb.finished("WalkaboutCheckAnswer", 20);
                }
            } else if (_walkaboutCheckType_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkaboutCheckType", 27, 20);
                    WalkaboutCheckTypeSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("WalkaboutCheckType", 20);
                }
            } else if (_walkaboutCheckTypeQuestion_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkaboutCheckTypeQuestion", 28, 20);
                    WalkaboutCheckTypeQuestionSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("WalkaboutCheckTypeQuestion", 20);
                }
            } else if (_walkaboutType_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkaboutType", 29, 20);
                    WalkaboutTypeSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("WalkaboutType", 20);
                }
            } else if (_walkaboutTypeAssign_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkaboutTypeAssign", 30, 20);
                    WalkaboutTypeAssignSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("WalkaboutTypeAssign", 20);
                }
            } else if (_walkaboutTypeCheckAssign_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkaboutTypeCheckAssign", 31, 20);
                    WalkaboutTypeCheckAssignSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("WalkaboutTypeCheckAssign", 20);
                }
            } else if (_walkaboutTypeQuestion_status != 1) {
                if (features.contains("walkabout")) {
                    pcb.processed(TYPE_MAIN_SYNC, "Syncing walkaboutTypeQuestion", 32, 20);
                    WalkaboutTypeQuestionSyncer.getChanges(this, pcb);
                }else{
                    pcb.finished("WalkaboutTypeQuestion", 20);
                }
            } else if (_tickets_status != 1) {
                pcb.processed(TYPE_MAIN_SYNC, "Syncing Tickets", 2, 20);
                TicketSyncer.syncChanges(this, pcb);
            } else if (_imageSyncer_status != 1) {
                // Image stage. New local images are handed to ImageSyncer.sendNew first. Then the
                // image lists of the entity syncers are merged into one list, registered with
                // CnpImageHandler, and fetched through getAll or getImportant depending on
                // _syncAllImages.
                pcb.processed(TYPE_IMAGE_WAIT, "Starting Image sync...", 33, 20);
                ImageSyncer.sendNew(this, pcb);
                ArrayList<CnpImage> cnpImgList = new ArrayList<>();
                cnpImgList.addAll(PlacesSyncer.getImageList(this));
                cnpImgList.addAll(MapsSyncer.getImageList(this));
                cnpImgList.addAll(FurnitureSyncer.getImageList(this));
                cnpImgList.addAll(FurnitureTypeSyncer.getImageList(this));
                cnpImgList.addAll(FacilitySyncer.getImageList(this));
                cnpImgList.addAll(TicketSyncer.getImageList(this));
                cnpImgList.addAll(TicketTypesSyncer.getImageList(this));
                cnpImgList.addAll(TicketPrototypeSyncer.getImageList(this));
                cnpImgList.addAll(B1300ContractSyncer.getImageList(this));
                cnpImgList.addAll(B1300Syncer.getImageList(this));
                cnpImgList.addAll(B1300ContractSyncer.getImageList(this));
                cnpImgList.addAll(CheckTreeSetupSyncer.getImageList(this));
                cnpImgList.addAll(TimeRecordingBillingSyncer.getImageList(this));
                cnpImgList.addAll(TimeRecordingSyncer.getImageList(this));
                cnpImgList.addAll(AuditAnswerSyncer.getImageList(this));
                // Registration happens before the fetch below is started, so the fetch sees the
                // images collected from the entity syncers.
                CnpImageHandler.addImages(this, cnpImgList);

                if (_syncAllImages)
                    ImageSyncer.getAll(this, pcb);
                else
                    ImageSyncer.getImportant(this, pcb);

            } else {
                // Reached only when every tested field is 1. In syncAll's callback, the marker
                // name ends the run with STATUS_FINISHED_ALL and done 100.
                pcb.finished(DataSyncService.DEFAULT_NAME, 100);
            }

        } catch(IOException e) {
            e.printStackTrace();
            if (_receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putString(UPDATE_NAME, "syncNext");
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                _receiver.send(STATUS_ERROR, bundle);
            }
        }
    }

    /**
     * Runs on the IntentService worker thread without a new thread. It calls empty on each
     * syncer's store and on the image handler, then confirms with STATUS_CACHE_EMPTY. An exception
     * from any empty call prevents the confirmation from being sent.
     */
    private  void emptyCache(ResultReceiver receiver) {
        LanguageSyncer.empty(this);
        OptionsSyncer.empty(this);
        SensorsSyncer.empty(this);

        MapsSyncer.empty(this);
        PlacesSyncer.empty(this);
        LabelSyncer.empty(this);

        FurnitureSyncer.empty(this);
        FurnitureTypeSyncer.empty(this);
        FacilitySyncer.empty(this);
        FacilityTypeSyncer.empty(this);

        TicketSyncer.empty(this);
        TicketTypesSyncer.empty(this);
        TicketPrototypeSyncer.empty(this);

        CheckTreeSetupSyncer.empty(this);
        CheckTreePointSyncer.empty(this);
        B1300Syncer.empty(this);
        B1300ContractSyncer.empty(this);
        TimeRecordingSyncer.empty(this);
        TimeRecordingBillingSyncer.empty(this);
        AuditSyncer.empty(this);
        AuditAnswerSyncer.empty(this);
        AuditTypeSyncer.empty(this);
        AuditTypeQuestionSyncer.empty(this);
        AuditRequestSyncer.empty(this);

        WalkaboutSyncer.empty(this);
        WalkaboutAssignSyncer.empty(this);
        WalkaboutAnswerSyncer.empty(this);
        WalkaboutCheckSyncer.empty(this);
        WalkaboutCheckAnswerSyncer.empty(this);
        WalkaboutCheckTypeSyncer.empty(this);
        WalkaboutCheckTypeQuestionSyncer.empty(this);

        WalkaboutTypeSyncer.empty(this);
        WalkaboutTypeAssignSyncer.empty(this);
        WalkaboutTypeCheckAssignSyncer.empty(this);
        WalkaboutTypeQuestionSyncer.empty(this);

        CnpImageHandler.empty(this);

        receiver.send(STATUS_CACHE_EMPTY, Bundle.EMPTY);
    }

    /**
     * Returns true only for a non-null context when none of the listed syncers reports pending
     * changes. The && chain stops at the first syncer that has changes, so later syncers are not
     * queried. A null context returns false. syncSession uses the result to decide whether a cache
     * mismatch rejects the session.
     */
    public static boolean isInSync(Context context ) {
        if (context == null)
            return false;
        return  !OptionsSyncer.hasChanges(context)
                && !SensorsSyncer.hasChanges(context)
                && !LanguageSyncer.hasChanges(context)
                && !MapsSyncer.hasChanges(context)
                && !PlacesSyncer.hasChanges(context)
                && !LabelSyncer.hasChanges(context)
                && !AuditSyncer.hasChanges(context)
                && !AuditAnswerSyncer.hasChanges(context)
                && !AuditTypeSyncer.hasChanges(context)
                && !AuditTypeQuestionSyncer.hasChanges(context)
                && !FurnitureSyncer.hasChanges(context)
                && !FurnitureTypeSyncer.hasChanges(context)
                && !FacilitySyncer.hasChanges(context)
                && !FacilityTypeSyncer.hasChanges(context)
                && !TicketSyncer.hasChanges(context)
                && !TicketTypesSyncer.hasChanges(context)
                && !TicketPrototypeSyncer.hasChanges(context)
                && !TimeRecordingSyncer.hasChanges(context)
                && !TimeRecordingBillingSyncer.hasChanges(context)
                && !CheckTreeSetupSyncer.hasChanges(context)
                && !CheckTreePointSyncer.hasChanges(context)
                && !B1300Syncer.hasChanges(context)
                && !B1300ContractSyncer.hasChanges(context)
                && !WalkaboutSyncer.hasChanges(context)
                && !WalkaboutAnswerSyncer.hasChanges(context)
                && !WalkaboutAssignSyncer.hasChanges(context)
                && !WalkaboutCheckSyncer.hasChanges(context)
                && !WalkaboutCheckAnswerSyncer.hasChanges(context)
                && !ImageSyncer.hasChanges(context);
    }

    /**
     * Appears in the Service Started log line in syncAll. It shows the session field and a subset
     * of the step status fields, which is enough to see where a run stands.
     */
    public String toString() {
        return "DataSyncService{" +
                "_session_status=" + _session_status +
                ", _option_status=" + _option_status +
                ", _sensor_status=" + _sensor_status +
                ", _language_status=" + _language_status +
                ", _workplaces_status=" + _workplaces_status +
                ", _map_status=" + _map_status +
                ", _tickets_status=" + _tickets_status +
                ", _ticketTypes_status=" + _tickettypes_status +
                ", _ticketPrototypes_status=" + _ticketprototypes_status +
                ", _label_status=" + _label_status +
                ", _furniture_status=" + _furniture_status +
                ", _furnitureType_status=" + _furnitureType_status +
                ", _facility_status=" + _facility_status +
                ", _facilityType_status=" + _facilityType_status +
                ", _b1300_status=" + _b1300_status +
                ", _b1300contract_status=" + _b1300contract_status +
                ", _wpCheckTreeSetup_status=" + _wpCheckTreeSetup_status +
                ", _audit_status=" + _audit_status +
                ", _auditAnswer_status=" + _auditAnswer_status +
                ", _auditType_status=" + _auditType_status +
                ", _auditTypeQuestion_status=" + _auditTypeQuestion_status +
                '}';
    }
}
