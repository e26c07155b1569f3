/*
 * Exposes the app's local SQLite tables to the rest of the app through content URIs under one
 * authority. A static UriMatcher turns each URI path into an int code, and each of query,
 * bulkInsert, insert, delete and update switches on that code to pick a table, a join, or a row
 * filter. Collection paths act on whole tables; "/<key>" paths act on one row chosen by the last
 * path segment, mostly a uuid. A few codes above 1000 run read-only joins of facilities, audit
 * requests, audits and walkabout assignments. Every call that changes data notifies the URI it was
 * given, and every query cursor watches that same URI, so loaders on it reload.
 */
package com.draritro.cnpmobile2.app.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.db.CnpMobileDb;
import com.draritro.cnpmobile2.app.db.DbAudit;
import com.draritro.cnpmobile2.app.db.DbAuditAnswer;
import com.draritro.cnpmobile2.app.db.DbAuditRequest;
import com.draritro.cnpmobile2.app.db.DbAuditType;
import com.draritro.cnpmobile2.app.db.DbAuditTypeQuestion;
import com.draritro.cnpmobile2.app.db.DbB1300;
import com.draritro.cnpmobile2.app.db.DbB1300Contract;
import com.draritro.cnpmobile2.app.db.DbCheckTreePoint;
import com.draritro.cnpmobile2.app.db.DbCheckTreeSetup;
import com.draritro.cnpmobile2.app.db.DbFacility;
import com.draritro.cnpmobile2.app.db.DbFacilityType;
import com.draritro.cnpmobile2.app.db.DbFurniture;
import com.draritro.cnpmobile2.app.db.DbFurnitureType;
import com.draritro.cnpmobile2.app.db.DbImageQueue;
import com.draritro.cnpmobile2.app.db.DbLabel;
import com.draritro.cnpmobile2.app.db.DbLanguage;
import com.draritro.cnpmobile2.app.db.DbMaps;
import com.draritro.cnpmobile2.app.db.DbOptions;
import com.draritro.cnpmobile2.app.db.DbPlaces;
import com.draritro.cnpmobile2.app.db.DbSensor;
import com.draritro.cnpmobile2.app.db.DbTicketPrototype;
import com.draritro.cnpmobile2.app.db.DbTicketTypes;
import com.draritro.cnpmobile2.app.db.DbTickets;
import com.draritro.cnpmobile2.app.db.DbTimeRecording;
import com.draritro.cnpmobile2.app.db.DbTimeRecordingBilling;
import com.draritro.cnpmobile2.app.db.DbWalkabout;
import com.draritro.cnpmobile2.app.db.DbWalkaboutAnswer;
import com.draritro.cnpmobile2.app.db.DbWalkaboutAssign;
import com.draritro.cnpmobile2.app.db.DbWalkaboutCheck;
import com.draritro.cnpmobile2.app.db.DbWalkaboutCheckAnswer;
import com.draritro.cnpmobile2.app.db.DbWalkaboutCheckType;
import com.draritro.cnpmobile2.app.db.DbWalkaboutCheckTypeQuestion;
import com.draritro.cnpmobile2.app.db.DbWalkaboutType;
import com.draritro.cnpmobile2.app.db.DbWalkaboutTypeAssign;
import com.draritro.cnpmobile2.app.db.DbWalkaboutTypeCheckAssign;
import com.draritro.cnpmobile2.app.db.DbWalkaboutTypeQuestion;

import java.util.Date;

/**
 * Android instantiates the provider and calls onCreate before any other method, so the shared
 * database helper field is set up before query, insert, delete or update can reach it; bulkInsert
 * instead opens and closes a helper of its own on each call.
 */
public class CnpContentProvider extends ContentProvider {

    /**
     * Tag passed to CnpLogger by query, delete and update, so their log lines (the matched code,
     * the delete code, and the update row count) can be filtered together.
     */
    private static final String LOG_TAG = "CnpContentProvider";



    ///////////////////// URIs & Tables
    // used for the UriMatcher
    private static final int LANGUAGE = 3;

    /**
     * Codes come in families: a collection code and the next number for a single row picked by the
     * last path segment (MAPS 10 and MAPS_LEVEL 11, PLACES 20 and PLACE_UUID 21). Each code must
     * be unique, because the switch statements in every method rely on it alone to tell paths
     * apart.
     */
    private static final int MAPS = 10;
    private static final int MAPS_LEVEL = 11;

    private static final int PLACES = 20;
    private static final int PLACE_UUID = 21;

    private static final int FURNITURE = 30;
    private static final int FURNITURE_UUID = 31;
    private static final int FURNITURE_TYPE = 35;
    private static final int FURNITURE_TYPE_UUID = 36;
    /**
     * Matched by "furniture_type/groups"; query answers this one with its own early return that
     * groups furniture types by furnGroup.
     */
    private static final int FURNITURE_GROUP_TYPES = 37;
    private static final int FURNITURE_GROUP = 38;
    /**
     * Read-only code for furniture left-joined to its furniture type; no insert, update or delete
     * case accepts it.
     */
    private static final int FURNITURE_AND_TYPE = 39;

    private static final int FACILITY = 40;
    private static final int FACILITY_UUID = 41;
    private static final int FACILITY_TYPE = 42;
    private static final int FACILITY_TYPE_UUID = 43;

    private static final int TICKETS = 50;
    private static final int TICKET_UUID = 51;
    private static final int TICKET_TYPES = 60;
    private static final int TICKET_TYPE_ID = 61;
    private static final int TICKET_TYPE_UUID = 62;
    private static final int TICKET_PROTOTYPES = 65;
    private static final int TICKET_PROTOTYPE_UUID = 66;

    /**
     * The single-row code here is keyed by the cnpPath column, not by uuid, in query, update and
     * delete alike.
     */
    private static final int IMAGE_QUEUE = 70;
    private static final int IMAGE_QUEUE_PATH = 71;
    private static final int IMAGE_QUEUE_ID = 72;

    private static final int CHECKTREE_POINTS = 80;
    private static final int CHECKTREE_POINT_UUID = 81;
    private static final int CHECKTREE_SETUPS = 82;
    private static final int CHECKTREE_SETUP_UUID = 83;

    /**
     * The contract codes are matched under "b1300_contract" and the tree codes under "b1300";
     * bulkInsert and delete accept only the two collection codes, and update accepts only
     * B1300_TREE_UUID.
     */
    private static final int B1300_CONTRACT = 91;
    private static final int B1300_CONTRACT_UUID = 92;
    private static final int B1300_TREE = 93;
    private static final int B1300_TREE_UUID = 94;

    private static final int AUDITS = 200;
    private static final int AUDIT_UUID = 201;
    private static final int AUDIT_ANSWERS = 210;
    private static final int AUDIT_ANSWER_UUID = 211;
    private static final int AUDIT_TYPES = 220;
    private static final int AUDIT_TYPE_UUID = 221;
    private static final int AUDIT_TYPE_QUESTIONS = 230;
    private static final int AUDIT_TYPE_QUESTION_UUID = 231;
    private static final int AUDIT_REQUESTS = 240;
    private static final int AUDIT_REQUEST = 241;

    private static final int AUDIT_REQUEST_AUDIT_AUDIT_TYPE = 1001; // special join of audit requests with audits
    private static final int FACILITY_AUDIT = 1002; // special join with factility
    private static final int FACILITY_AUDIT_EXISTS = 1003; // special join with factility
    private static final int FACILITY_AUDIT_MISSING = 1004; // special join with factility

    private static final int WALKABOUT = 310;
    private static final int WALKABOUT_UUID = 311;
    private static final int WALKABOUT_ANSWER = 320;
    private static final int WALKABOUT_ANSWER_UUID = 321;
    private static final int WALKABOUT_ASSIGN = 330;
    private static final int WALKABOUT_TYPE = 350;
    private static final int WALKABOUT_TYPE_ASSIGN = 360;
    private static final int WALKABOUT_TYPE_CHECK_ASSIGN = 370;
    private static final int WALKABOUT_TYPE_QUESTION = 380;

    private static final int WALKABOUT_CHECK = 410;
    private static final int WALKABOUT_CHECK_UUID = 411;
    private static final int WALKABOUT_CHECK_ANSWER = 430;
    private static final int WALKABOUT_CHECK_ANSWER_UUID = 431;
    private static final int WALKABOUT_CHECK_TYPE = 440;
    private static final int WALKABOUT_CHECK_TYPE_QUESTION = 450;

    private static final int WALKABOUT_ASSIGN_FACILITY = 1104; // special join with factility

    /**
     * TIMERECORDING_UUID is also accepted by insert and bulkInsert, where the key segment is not
     * read; a row is still written to the time recording table.
     */
    private static final int TIMERECORDINGS = 110;
    private static final int TIMERECORDING_UUID = 111;
    private static final int TIMERECORDING_BILLINGS = 112;
    private static final int TIMERECORDING_BILLING_ID = 113;

    private static final int LABEL = 120;
    private static final int LABEL_UUID = 121;

    /**
     * Options and sensors have collection codes only: they can be queried, bulk inserted and
     * truncated, but not addressed by key.
     */
    private static final int OPTION = 910;

    private static final int SENSOR = 920;


    // authority is the symbolic name for your provider
    // To avoid conflicts with other providers, you should use
    // Internet domain ownership (in reverse) as the basis of your provider authority.
    private static final String AUTHORITY = "com.draritro.cnpmobile2.contentprovider";


    /**
     * Each base path becomes the first segment after the authority. The language, sensor, option
     * and maps entries in the static block use literal strings rather than these constants, so
     * renaming one of those four paths means changing both places.
     */
    private static final String LANGUAGE_BASE_PATH = "language";
    private static final String SENSOR_BASE_PATH = "sensor";
    private static final String OPTION_BASE_PATH = "option";
    private static final String MAPS_BASE_PATH = "maps";

    private static final String PLACE_BASE_PATH = "place";

    private static final String FURNITURE_BASE_PATH = "furniture";
    /**
     * Query-only path for the furniture and furniture type join.
     */
    private static final String FURNITURE_AND_TYPE_BASE_PATH = "furniture_and_type";
    private static final String FURNITURE_TYPE_BASE_PATH = "furniture_type";

    private static final String FACILITY_BASE_PATH = "facility";
    private static final String FACILITY_TYPE_BASE_PATH = "facility_type";
    /**
     * Three query-only paths over the same facility and audit join; they differ only in the HAVING
     * clause (none, requests exist, audit missing) and in whether the facility type join is
     * limited to active types.
     */
    private static final String FACILITY_AND_AUDIT_BASE_PATH = "facilityAudit";
    private static final String FACILITY_AND_AUDIT_EXISTS_BASE_PATH = "facilityAuditExists";
    private static final String FACILITY_AND_AUDIT_MISSING_BASE_PATH = "facilityAuditMissing";

    private static final String TICKET_BASE_PATH = "ticket";
    private static final String TICKET_TYPES_BASE_PATH = "ticket_types";
    private static final String TICKET_PROTOTYPE_BASE_PATH = "ticket_prototypes";

    private static final String TIME_RECORDING_BASE_PATH = "time_recording";
    private static final String TIME_RECORDING_BILLING_BASE_PATH = "time_recording_billing";

    private static final String LABEL_BASE_PATH = "label";


    private static final String AUDIT_BASE_PATH = "audit";
    private static final String AUDIT_ANSWER_BASE_PATH = "auditAnswer";
    private static final String AUDIT_TYPE_BASE_PATH = "auditType";
    /**
     * Registered for AUDIT_TYPE_QUESTIONS and AUDIT_TYPE_QUESTION_UUID, and used to build
     * AUDIT_TYPE_QUESTION_URI.
     */
    private static final String AUDIT_ANSWER_TYPE_QUESTION_PATH = "auditTypeQuestion";
    private static final String AUDIT_REQUEST_PATH = "auditRequest";

    private static final String AUDIT_REQUEST_AND_AUDIT_BASE_PATH = "AuditRequestAudit";


    private static final String WALKABOUT_BASE_PATH = "walkabout";
    private static final String WALKABOUT_CHECK_BASE_PATH = "walkaboutCheck";
    private static final String WALKABOUT_ANSWER_BASE_PATH = "walkaboutAnswer";
    private static final String WALKABOUT_CHECK_ANSWER_BASE_PATH = "walkaboutCheckAnswer";
    private static final String WALKABOUT_CHECK_TYPE_BASE_PATH = "walkaboutCheckType";
    private static final String WALKABOUT_CHECK_TYPE_QUESTION_BASE_PATH = "walkaboutCheckTypeQuestion";
    private static final String WALKABOUT_ASSIGN_BASE_PATH = "walkaboutAssign";
    private static final String WALKABOUT_ASSIGN_FACILITY_BASE_PATH = "walkaboutAssignFacility";
    private static final String WALKABOUT_TYPE_BASE_PATH = "walkaboutType";
    private static final String WALKABOUT_TYPE_ASSIGN_BASE_PATH = "walkaboutTypeAssign";
    private static final String WALKABOUT_TYPE_CHECK_ASSIGN_BASE_PATH = "walkaboutTypeCheckAssign";
    private static final String WALKABOUT_TYPE_QUESTION_BASE_PATH = "walkaboutTypeQuestion";

    private static final String B1300_CONTRACT_BASE_PATH = "b1300_contract";
    private static final String B1300_BASE_PATH = "b1300";

    private static final String IMAGE_QUEUE_BASE_PATH = "image_queue";

    /**
     * These two paths back the CHECKTREE_POINTS and CHECKTREE_SETUPS codes.
     */
    private static final String CHECKTREE_POINTS_BASE_PATH = "audit_points";
    private static final String CHECKTREE_SETUPS_BASE_PATH = "audit_setups";

    public static final Uri LANGUAGE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + LANGUAGE_BASE_PATH);
    public static final Uri OPTION_URI = Uri.parse("content://" + AUTHORITY
            + "/" + OPTION_BASE_PATH);
    public static final Uri SENSOR_URI = Uri.parse("content://" + AUTHORITY
            + "/" + SENSOR_BASE_PATH);
    public static final Uri MAPS_URI = Uri.parse("content://" + AUTHORITY
            + "/" + MAPS_BASE_PATH);
    public static final Uri PLACE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + PLACE_BASE_PATH);
    public static final Uri LABEL_URI = Uri.parse("content://" + AUTHORITY
            + "/" + LABEL_BASE_PATH);
    /**
     * The trailing slash lets callers append a key by string concatenation, for example
     * LABEL_UUID_URI + uuid, which gives label/<uuid> and matches LABEL_UUID.
     */
    public static final Uri LABEL_UUID_URI = Uri.parse("content://" + AUTHORITY
            + "/" + LABEL_BASE_PATH + "/");
    public static final Uri FURNITURE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FURNITURE_BASE_PATH);
    public static final Uri FURNITURE_UUID_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FURNITURE_BASE_PATH + "/");
    public static final Uri FURNITURE_TYPE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FURNITURE_TYPE_BASE_PATH);
    /**
     * Matches FURNITURE_GROUP_TYPES rather than FURNITURE_TYPE_UUID, because "groups" is
     * registered ahead of the wildcard under the same parent.
     */
    public static final Uri FURNITURE_TYPE_GROUP_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FURNITURE_TYPE_BASE_PATH + "/groups");
    public static final Uri FURNITURE_AND_TYPE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FURNITURE_AND_TYPE_BASE_PATH);
    public static final Uri FACILITY_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FACILITY_BASE_PATH);
    public static final Uri FACILITY_UUID_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FACILITY_BASE_PATH + "/");
    public static final Uri FACILITY_TYPE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FACILITY_TYPE_BASE_PATH);
    /**
     * Query-only URI for audit requests joined with their audit type and with two sets of audits,
     * one per status value.
     */
    public static final Uri AUDIT_REQUEST_AUDIT_AUDIT_TYPE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + AUDIT_REQUEST_AND_AUDIT_BASE_PATH);
    public static final Uri FACILITY_AND_AUDIT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FACILITY_AND_AUDIT_BASE_PATH);
    public static final Uri FACILITY_AND_AUDIT_EXISTS_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FACILITY_AND_AUDIT_EXISTS_BASE_PATH);
    public static final Uri FACILITY_AND_AUDIT_MISSING_URI = Uri.parse("content://" + AUTHORITY
            + "/" + FACILITY_AND_AUDIT_MISSING_BASE_PATH);
    public static final Uri TICKET_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TICKET_BASE_PATH);
    public static final Uri TICKET_UUID_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TICKET_BASE_PATH + "/");
    public static final Uri TICKET_TYPES_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TICKET_TYPES_BASE_PATH);
    public static final Uri TICKET_PROTOTYPE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TICKET_PROTOTYPE_BASE_PATH);

    public static final Uri TIME_RECORDING_BILLING_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TIME_RECORDING_BILLING_BASE_PATH);
    public static final Uri TIME_RECORDING_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TIME_RECORDING_BASE_PATH);

    /**
     * Both checktree URIs end in a slash so a uuid can be appended, giving audit_points/<uuid> for
     * CHECKTREE_POINT_UUID.
     */
    public static final Uri CHECKTREE_POINT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + CHECKTREE_POINTS_BASE_PATH + "/");
    public static final Uri CHECKTREE_SETUP_URI = Uri.parse("content://" + AUTHORITY
            + "/" + CHECKTREE_SETUPS_BASE_PATH + "/");

    public static final Uri B1300_URI = Uri.parse("content://" + AUTHORITY
            + "/" + B1300_BASE_PATH);
    /**
     * Same trailing-slash form: B1300_CONTRACT_URI + uuid matches B1300_CONTRACT_UUID.
     */
    public static final Uri B1300_CONTRACT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + B1300_CONTRACT_BASE_PATH + "/");

    public static final Uri AUDIT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + AUDIT_BASE_PATH);
    public static final Uri AUDIT_ANSWER_URI = Uri.parse("content://" + AUTHORITY
            + "/" + AUDIT_ANSWER_BASE_PATH);
    public static final Uri AUDIT_TYPE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + AUDIT_TYPE_BASE_PATH);
    public static final Uri AUDIT_TYPE_QUESTION_URI = Uri.parse("content://" + AUTHORITY
            + "/" + AUDIT_ANSWER_TYPE_QUESTION_PATH);
    public static final Uri AUDIT_REQUEST_URI = Uri.parse("content://" + AUTHORITY
            + "/" + AUDIT_REQUEST_PATH);


    public static final Uri WALKABOUT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_BASE_PATH);
    public static final Uri WALKABOUT_ANSWER_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_ANSWER_BASE_PATH);
    public static final Uri WALKABOUT_ASSIGN_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_ASSIGN_BASE_PATH);
    public static final Uri WALKABOUT_ASSIGN_FACILITY_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_ASSIGN_FACILITY_BASE_PATH);
    public static final Uri WALKABOUT_CHECK_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_CHECK_BASE_PATH);
    public static final Uri WALKABOUT_CHECK_ANSWER_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_CHECK_ANSWER_BASE_PATH);
    public static final Uri WALKABOUT_CHECK_TYPE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_CHECK_TYPE_BASE_PATH);
    public static final Uri WALKABOUT_CHECK_TYPE_QUESTION_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_CHECK_TYPE_QUESTION_BASE_PATH);
    public static final Uri WALKABOUT_TYPE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_TYPE_BASE_PATH);
    public static final Uri WALKABOUT_TYPE_ASSIGN_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_TYPE_ASSIGN_BASE_PATH);
    public static final Uri WALKABOUT_TYPE_CHECK_ASSIGN_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_TYPE_CHECK_ASSIGN_BASE_PATH);
    public static final Uri WALKABOUT_TYPE_QUESTION_URI = Uri.parse("content://" + AUTHORITY
            + "/" + WALKABOUT_TYPE_QUESTION_BASE_PATH);

    public static final Uri IMAGE_QUEUE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + IMAGE_QUEUE_BASE_PATH);
    public static final Uri IMAGE_QUEUE_CNPPATH_URI = Uri.parse("content://" + AUTHORITY
            + "/" + IMAGE_QUEUE_BASE_PATH + "/");

    /**
     * Built once for the class and filled in the static block. A URI that fits no pattern yields
     * NO_MATCH (-1), which falls into the default branch of every switch and raises
     * IllegalArgumentException.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // "*" matches exactly one segment of any text. That segment is read back with
        // uri.getLastPathSegment() as the row key.
        sURIMatcher.addURI(AUTHORITY, "language", LANGUAGE);
        sURIMatcher.addURI(AUTHORITY, "sensor", SENSOR);
        sURIMatcher.addURI(AUTHORITY, "option", OPTION);
        sURIMatcher.addURI(AUTHORITY, "maps", MAPS);
        sURIMatcher.addURI(AUTHORITY, "maps/*", MAPS_LEVEL);
        sURIMatcher.addURI(AUTHORITY, PLACE_BASE_PATH, PLACES);
        sURIMatcher.addURI(AUTHORITY, PLACE_BASE_PATH + "/*", PLACE_UUID);
        sURIMatcher.addURI(AUTHORITY, FURNITURE_BASE_PATH, FURNITURE);
        sURIMatcher.addURI(AUTHORITY, FURNITURE_BASE_PATH + "/*", FURNITURE_UUID);
        sURIMatcher.addURI(AUTHORITY, FURNITURE_TYPE_BASE_PATH, FURNITURE_TYPE);
        sURIMatcher.addURI(AUTHORITY, FURNITURE_TYPE_BASE_PATH + "/groups", FURNITURE_GROUP_TYPES);
        sURIMatcher.addURI(AUTHORITY, FURNITURE_TYPE_BASE_PATH + "/*", FURNITURE_TYPE_UUID);
        sURIMatcher.addURI(AUTHORITY, FURNITURE_AND_TYPE_BASE_PATH, FURNITURE_AND_TYPE);
        sURIMatcher.addURI(AUTHORITY, LABEL_BASE_PATH, LABEL);
        sURIMatcher.addURI(AUTHORITY, LABEL_BASE_PATH + "/*", LABEL_UUID);
        sURIMatcher.addURI(AUTHORITY, FACILITY_BASE_PATH, FACILITY);
        sURIMatcher.addURI(AUTHORITY, FACILITY_BASE_PATH + "/*", FACILITY_UUID);
        sURIMatcher.addURI(AUTHORITY, FACILITY_TYPE_BASE_PATH, FACILITY_TYPE);
        sURIMatcher.addURI(AUTHORITY, FACILITY_TYPE_BASE_PATH + "/*", FACILITY_TYPE_UUID);
        sURIMatcher.addURI(AUTHORITY, TICKET_BASE_PATH, TICKETS);
        sURIMatcher.addURI(AUTHORITY, TICKET_BASE_PATH + "/*", TICKET_UUID);
        sURIMatcher.addURI(AUTHORITY, TICKET_TYPES_BASE_PATH, TICKET_TYPES);
        sURIMatcher.addURI(AUTHORITY, TICKET_TYPES_BASE_PATH + "/*", TICKET_TYPE_UUID);
        sURIMatcher.addURI(AUTHORITY, TICKET_PROTOTYPE_BASE_PATH, TICKET_PROTOTYPES);
        sURIMatcher.addURI(AUTHORITY, TICKET_PROTOTYPE_BASE_PATH + "/*", TICKET_PROTOTYPE_UUID);
        sURIMatcher.addURI(AUTHORITY, TIME_RECORDING_BASE_PATH, TIMERECORDINGS);
        sURIMatcher.addURI(AUTHORITY, TIME_RECORDING_BASE_PATH + "/*", TIMERECORDING_UUID);
        sURIMatcher.addURI(AUTHORITY, TIME_RECORDING_BILLING_BASE_PATH, TIMERECORDING_BILLINGS);
        sURIMatcher.addURI(AUTHORITY, TIME_RECORDING_BILLING_BASE_PATH + "/*", TIMERECORDING_BILLING_ID);
        sURIMatcher.addURI(AUTHORITY, CHECKTREE_POINTS_BASE_PATH, CHECKTREE_POINTS);
        sURIMatcher.addURI(AUTHORITY, CHECKTREE_POINTS_BASE_PATH + "/*", CHECKTREE_POINT_UUID);
        sURIMatcher.addURI(AUTHORITY, CHECKTREE_SETUPS_BASE_PATH, CHECKTREE_SETUPS);
        sURIMatcher.addURI(AUTHORITY, CHECKTREE_SETUPS_BASE_PATH + "/*", CHECKTREE_SETUP_UUID);
        // The "b1300" collection maps to B1300_TREE, and "b1300/<uuid>" maps to B1300_TREE_UUID.
        sURIMatcher.addURI(AUTHORITY, B1300_BASE_PATH, B1300_TREE);
        sURIMatcher.addURI(AUTHORITY, B1300_BASE_PATH + "/*", B1300_TREE_UUID);
        sURIMatcher.addURI(AUTHORITY, B1300_CONTRACT_BASE_PATH, B1300_CONTRACT);
        sURIMatcher.addURI(AUTHORITY, B1300_CONTRACT_BASE_PATH + "/*", B1300_CONTRACT_UUID);
        sURIMatcher.addURI(AUTHORITY, AUDIT_BASE_PATH, AUDITS);
        sURIMatcher.addURI(AUTHORITY, AUDIT_BASE_PATH + "/*", AUDIT_UUID);
        sURIMatcher.addURI(AUTHORITY, AUDIT_ANSWER_BASE_PATH, AUDIT_ANSWERS);
        sURIMatcher.addURI(AUTHORITY, AUDIT_ANSWER_BASE_PATH + "/*", AUDIT_ANSWER_UUID);
        sURIMatcher.addURI(AUTHORITY, AUDIT_TYPE_BASE_PATH, AUDIT_TYPES);
        sURIMatcher.addURI(AUTHORITY, AUDIT_TYPE_BASE_PATH + "/*", AUDIT_TYPE_UUID);
        sURIMatcher.addURI(AUTHORITY, AUDIT_REQUEST_PATH, AUDIT_REQUESTS);
        sURIMatcher.addURI(AUTHORITY, AUDIT_REQUEST_PATH + "/*", AUDIT_REQUEST);
        sURIMatcher.addURI(AUTHORITY, AUDIT_ANSWER_TYPE_QUESTION_PATH, AUDIT_TYPE_QUESTIONS);
        sURIMatcher.addURI(AUTHORITY, AUDIT_ANSWER_TYPE_QUESTION_PATH + "/*", AUDIT_TYPE_QUESTION_UUID);
        sURIMatcher.addURI(AUTHORITY, IMAGE_QUEUE_BASE_PATH, IMAGE_QUEUE);
        sURIMatcher.addURI(AUTHORITY, IMAGE_QUEUE_BASE_PATH + "/*", IMAGE_QUEUE_PATH);
        sURIMatcher.addURI(AUTHORITY, AUDIT_REQUEST_AND_AUDIT_BASE_PATH, AUDIT_REQUEST_AUDIT_AUDIT_TYPE);
        sURIMatcher.addURI(AUTHORITY, FACILITY_AND_AUDIT_BASE_PATH, FACILITY_AUDIT);
        sURIMatcher.addURI(AUTHORITY, FACILITY_AND_AUDIT_EXISTS_BASE_PATH, FACILITY_AUDIT_EXISTS);
        sURIMatcher.addURI(AUTHORITY, FACILITY_AND_AUDIT_MISSING_BASE_PATH, FACILITY_AUDIT_MISSING);

        // Apart from walkabout, walkabout answer, walkabout check and walkabout check answer, the
        // walkabout tables are registered as collections only.
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_BASE_PATH, WALKABOUT);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_BASE_PATH + "/*", WALKABOUT_UUID);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_ANSWER_BASE_PATH, WALKABOUT_ANSWER);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_ANSWER_BASE_PATH + "/*", WALKABOUT_ANSWER_UUID);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_ASSIGN_BASE_PATH + "", WALKABOUT_ASSIGN);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_ASSIGN_FACILITY_BASE_PATH + "", WALKABOUT_ASSIGN_FACILITY);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_CHECK_BASE_PATH + "", WALKABOUT_CHECK);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_CHECK_BASE_PATH + "/*", WALKABOUT_CHECK_UUID);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_CHECK_ANSWER_BASE_PATH, WALKABOUT_CHECK_ANSWER);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_CHECK_ANSWER_BASE_PATH + "/*", WALKABOUT_CHECK_ANSWER_UUID);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_CHECK_TYPE_BASE_PATH + "", WALKABOUT_CHECK_TYPE);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_CHECK_TYPE_QUESTION_BASE_PATH + "", WALKABOUT_CHECK_TYPE_QUESTION);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_TYPE_BASE_PATH + "", WALKABOUT_TYPE);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_TYPE_ASSIGN_BASE_PATH + "", WALKABOUT_TYPE_ASSIGN);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_TYPE_CHECK_ASSIGN_BASE_PATH + "", WALKABOUT_TYPE_CHECK_ASSIGN);
        sURIMatcher.addURI(AUTHORITY, WALKABOUT_TYPE_QUESTION_BASE_PATH + "", WALKABOUT_TYPE_QUESTION);



    }

    /**
     * Projection for a row count; the single result column is named "count".
     */
    public static String[] getCountRowsProjection() {
        String[] projection = { "count(*) AS count" };
        return projection;
    }

    /**
     * Projection giving the smallest value of the named column as "minId". The column name is
     * concatenated into the SQL as is, so it must be a plain column name.
     */
    public static String[] getLowestIdProjection(String ColumnName) {
        String[] projection = { "min("+ColumnName+") AS minId" };
        return projection;
    }

    /**
     * Projection giving the largest value of the named column. It is aliased "count" like the
     * row-count projection, so callers read both results from a column of that name.
     */
    public static String[] getLastChangeRowsProjection(String ColumnName) {
        String[] projection = { "max("+ColumnName+") AS count" };
        return projection;
    }

    // database
    CnpMobileDb _cnpMobileDb;

    /**
     * Only constructs the helper; it is not asked for a database here. The same helper instance
     * then serves query, insert, delete and update.
     */
    @Override
    public boolean onCreate() {

        _cnpMobileDb = new CnpMobileDb(getContext());
        return false;
    }

    /**
     * Picks the table or join and any fixed row filter from the matched code, then runs one
     * SQLiteQueryBuilder query. The caller's selection and selectionArgs are ANDed with any filter
     * added by appendWhere. The caller's projection is applied to whatever table or join was
     * chosen, so column names must fit that table or join.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Uisng SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Uri needed for setNotificationUri()
        Uri notifyUri = uri;
        // Left null for plain tables; the join cases set groupBy so there is one row per base
        // record, and two facility cases also set a HAVING filter.
        String groupBy = null;
        String having = null;

        // The code is logged before the switch, so a URI that fails to match shows up as -1 in the
        // log just before the exception.
        int uriType = sURIMatcher.match(uri);
        CnpLogger.d(LOG_TAG, "Query "+uriType);
        switch (uriType) {
            case LANGUAGE:
                queryBuilder.setTables(DbLanguage.TABLE_NAME);
                break;
            case MAPS:
                queryBuilder.setTables(DbMaps.TABLE_NAME);
                break;
            case MAPS_LEVEL:
                queryBuilder.setTables(DbMaps.TABLE_NAME);
                // appendWhereEscapeString adds the last segment as a quoted SQL literal, so maps/2
                // yields the condition level== '2'. SQLite accepts "==" as equality.
                queryBuilder.appendWhere("level== ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case PLACES:
                queryBuilder.setTables(DbPlaces.TABLE_NAME);
                // Collection queries on places and several other tables add active= 1, so rows
                // marked inactive are hidden unless fetched by uuid.
                queryBuilder.appendWhere("active= 1" );
                break;
            case PLACE_UUID:
                queryBuilder.setTables(DbPlaces.TABLE_NAME);
                queryBuilder.appendWhere("uuid== ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case FURNITURE:
                queryBuilder.setTables(DbFurniture.TABLE_NAME);
                queryBuilder.appendWhere("active= 1" );
                break;
            case FURNITURE_UUID:
                queryBuilder.setTables(DbFurniture.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case FURNITURE_TYPE:
                queryBuilder.setTables(DbFurnitureType.TABLE_NAME);
                queryBuilder.appendWhere("active= 1" );
                break;
            case FURNITURE_TYPE_UUID:
                queryBuilder.setTables(DbFurnitureType.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case FURNITURE_GROUP_TYPES:
                queryBuilder.setTables(DbFurnitureType.TABLE_NAME);
                // This case runs its own query with GROUP BY furnGroup and no HAVING, and returns
                // here, so the shared query after the switch is skipped for it.
                SQLiteDatabase db = _cnpMobileDb.getReadableDatabase();

                Cursor cursor = queryBuilder.query(db, projection, selection,
                        selectionArgs, "furnGroup", null, sortOrder);
                // make sure that potential listeners are getting notified
                cursor.setNotificationUri(getContext().getContentResolver(), uri);

                return cursor;
            case FURNITURE_GROUP:
                queryBuilder.setTables(DbFurnitureType.TABLE_NAME);
                break;
            case FURNITURE_AND_TYPE:
                // The LEFT OUTER JOIN keeps furniture that has no matching type, with null type
                // columns. Grouping by the furniture key yields one row per furniture item even
                // when the join finds several type rows.
                queryBuilder.setTables(DbFurniture.TABLE_NAME+" f LEFT OUTER JOIN "+DbFurnitureType.TABLE_NAME+" ft ON ft."+DbFurnitureType.PRI_ID+"=f.MOTID");
                groupBy = "f." + DbFurniture.PRI_ID;
                break;
            case FACILITY:
                queryBuilder.setTables(DbFacility.TABLE_NAME);
                queryBuilder.appendWhere("active= 1" );
                break;
            case FACILITY_UUID:
                queryBuilder.setTables(DbFacility.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case FACILITY_TYPE:
                queryBuilder.setTables(DbFacilityType.TABLE_NAME);
                queryBuilder.appendWhere("active= 1" );
                break;
            case FACILITY_TYPE_UUID:
                queryBuilder.setTables(DbFacilityType.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case TICKETS:
                queryBuilder.setTables(DbTickets.TABLE_NAME);
                queryBuilder.appendWhere("active= 1" );
                break;
            case TICKET_UUID:
                queryBuilder.setTables(DbTickets.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case TICKET_TYPES:
                queryBuilder.setTables(DbTicketTypes.TABLE_NAME);
                queryBuilder.appendWhere("active= 1");
                break;
            case TICKET_PROTOTYPES:
                queryBuilder.setTables(DbTicketPrototype.TABLE_NAME);
                queryBuilder.appendWhere("active= 1" );
                break;
            case TICKET_PROTOTYPE_UUID:
                queryBuilder.setTables(DbTicketPrototype.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case TIMERECORDINGS:
                queryBuilder.setTables(DbTimeRecording.TABLE_NAME);
                queryBuilder.appendWhere("active= 1");
                break;
            case TIMERECORDING_UUID:
                queryBuilder.setTables(DbTimeRecording.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case TIMERECORDING_BILLINGS:
                // The billing table is named by a string literal here, while bulkInsert and delete
                // reach it through DbTimeRecordingBilling; both must refer to the same table.
                queryBuilder.setTables("timerecording_billing");
                queryBuilder.appendWhere("active= 1");
                break;
            case TIMERECORDING_BILLING_ID:
                queryBuilder.setTables("timerecording_billing");
                // The id segment is bound as a quoted string literal, so time_recording_billing/7
                // filters on id= '7'.
                queryBuilder.appendWhere("id= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            // Checktree, b1300, audit, label, image queue and walkabout collections add no active
            // filter and return every row that meets the caller's selection.
            case CHECKTREE_POINTS:
                queryBuilder.setTables(DbCheckTreePoint.TABLE_NAME);
                break;
            case CHECKTREE_POINT_UUID:
                queryBuilder.setTables(DbCheckTreePoint.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case CHECKTREE_SETUPS:
                queryBuilder.setTables(DbCheckTreeSetup.TABLE_NAME);
                break;
            case CHECKTREE_SETUP_UUID:
                queryBuilder.setTables(DbCheckTreeSetup.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case B1300_TREE:
                queryBuilder.setTables(DbB1300.TABLE_NAME);
                break;
            case B1300_TREE_UUID:
                queryBuilder.setTables(DbB1300.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case B1300_CONTRACT:
                queryBuilder.setTables(DbB1300Contract.TABLE_NAME);
                break;
            case B1300_CONTRACT_UUID:
                queryBuilder.setTables(DbB1300Contract.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case AUDITS:
                queryBuilder.setTables(DbAudit.TABLE_NAME);
                break;
            case AUDIT_UUID:
                queryBuilder.setTables(DbAudit.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case AUDIT_ANSWERS:
                queryBuilder.setTables(DbAuditAnswer.TABLE_NAME);
                break;
            case AUDIT_ANSWER_UUID:
                queryBuilder.setTables(DbAuditAnswer.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case AUDIT_TYPES:
                queryBuilder.setTables(DbAuditType.TABLE_NAME);
                break;
            case AUDIT_TYPE_UUID:
                queryBuilder.setTables(DbAuditType.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case AUDIT_TYPE_QUESTIONS:
                queryBuilder.setTables(DbAuditTypeQuestion.TABLE_NAME);
                break;
            case AUDIT_TYPE_QUESTION_UUID:
                queryBuilder.setTables(DbAuditTypeQuestion.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case AUDIT_REQUESTS:
                queryBuilder.setTables(DbAuditRequest.TABLE_NAME);
                break;
            case AUDIT_REQUEST:
                queryBuilder.setTables(DbAuditRequest.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case IMAGE_QUEUE:
                queryBuilder.setTables(DbImageQueue.TABLE_NAME);
                break;
            case IMAGE_QUEUE_PATH:
                queryBuilder.setTables(DbImageQueue.TABLE_NAME);
                // Image queue rows are addressed by their cnpPath value, so image_queue/<path>
                // returns the rows whose cnpPath equals that segment.
                queryBuilder.appendWhere("cnpPath= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case LABEL:
                queryBuilder.setTables(DbLabel.TABLE_NAME);
                break;
            case LABEL_UUID:
                queryBuilder.setTables(DbLabel.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case AUDIT_REQUEST_AUDIT_AUDIT_TYPE:
                // Each audit request row is joined to its active audit type, to active audits of
                // that type with status 10 as "a", and to active audits of that type with status 0
                // as "aw", both matched on auditAssignUuid. Because these are LEFT joins, requests
                // without such audits are kept with null columns.
                queryBuilder.setTables(DbAuditRequest.TABLE_NAME+" ar LEFT OUTER JOIN "+
                                DbAuditType.TABLE_NAME+" at ON at.uuid=ar.auditTypeUuid AND "+
                                "at.active=1 LEFT OUTER JOIN "+
                                DbAudit.TABLE_NAME+" a ON a.auditAssignUuid=ar.auditAssignUuid AND "+
                                "at.uuid= a.auditTypeUuid AND "+
                                "a.active=1 AND "+
                                "a.status=10 LEFT OUTER JOIN "+
                                DbAudit.TABLE_NAME+" aw ON aw.auditAssignUuid=ar.auditAssignUuid AND "+
                                "at.uuid= aw.auditTypeUuid AND "+
                                "aw.active=1 "+
                                " AND aw.status=0 "
                );
                // Grouping by the request key collapses the audit matches to one row per request.
                // Columns that are not aggregated then come from one of the grouped rows, so
                // callers wanting "any a row" should use aggregates in the projection.
                groupBy = "ar."+DbAuditRequest.PRI_ID;
                break;
            case FACILITY_AUDIT:
                // Facilities joined to their active assigned audit requests, their active facility
                // type, the request's active audit type, and active status-10 audits of that type
                // for the same facility. All joins are LEFT, so facilities without requests still
                // appear.
                queryBuilder.setTables(
                        DbFacility.TABLE_NAME+" f "+
                                "LEFT OUTER JOIN "+DbAuditRequest.TABLE_NAME+" ar ON "+
                                "ar.auditAssignUuid=f.uuid AND "+
                                " ar.active=1 "+
                                " AND "+
                                " ar.assigned=1 "+
                                "LEFT OUTER JOIN "+DbFacilityType.TABLE_NAME+" ft ON "+
                                "ft."+ DbFacilityType.PRI_ID +"=f.FATID "+
                                " AND "+
                                "ft.active=1 "+
                                "LEFT OUTER JOIN "+DbAuditType.TABLE_NAME+" at ON "+
                                "at.uuid"+
                                "=ar.auditTypeUuid AND "+
                                "at.uuid"+
                                "= ar.auditTypeUuid AND "+
                                "at.active=1 "+
                                "LEFT OUTER JOIN "+DbAudit.TABLE_NAME+" a ON "+
                                "a.auditAssignUuid=f.uuid AND "+
                                "at.uuid= "+
                                "a.auditTypeUuid AND "+
                                "a.active=1 AND "+
                                "a.status=10 "
                );
                // One row per facility, however many requests and audits matched it.
                groupBy = "f."+DbFacility.PRI_ID;
                break;
            case FACILITY_AUDIT_EXISTS:
                queryBuilder.setTables(
                        DbFacility.TABLE_NAME+" f "+
                                "LEFT OUTER JOIN "+DbAuditRequest.TABLE_NAME+" ar ON "+
                                "ar.auditAssignUuid=f.uuid AND "+
                                " ar.active=1 "+
                                " AND "+
                                " ar.assigned=1 "+
                                "LEFT OUTER JOIN "+DbFacilityType.TABLE_NAME+" ft ON "+
                                "ft."+ DbFacilityType.PRI_ID +"=f.FATID "+
                                " AND "+
                                "ft.active=1 "+
                                "LEFT OUTER JOIN "+DbAuditType.TABLE_NAME+" at ON "+
                                "at.uuid"+
                                "=ar.auditTypeUuid AND "+
                                "at.active=1 "+
                                "LEFT OUTER JOIN "+DbAudit.TABLE_NAME+" a ON "+
                                "a.auditAssignUuid=f.uuid AND "+
                                "at.uuid= "+
                                "a.auditTypeUuid AND "+
                                "a.active=1 AND "+
                                "a.status=10 "
                );
                groupBy = "f."+DbFacility.PRI_ID;
                // COUNT(ar.uuid) skips nulls, so facilities whose request join found nothing count
                // 0 and are dropped; only facilities with at least one active assigned request
                // remain.
                having = " COUNT(ar.uuid)>0 ";
                break;
            case FACILITY_AUDIT_MISSING:
                // Same join as FACILITY_AUDIT_EXISTS, except the facility type join here has no
                // active condition.
                queryBuilder.setTables(
                        DbFacility.TABLE_NAME+" f "+
                                "LEFT OUTER JOIN "+DbAuditRequest.TABLE_NAME+" ar ON "+
                                "ar.auditAssignUuid=f.uuid AND "+
                                " ar.active=1 "+
                                " AND "+
                                " ar.assigned=1 "+
                                "LEFT OUTER JOIN "+DbFacilityType.TABLE_NAME+" ft ON "+
                                "ft."+ DbFacilityType.PRI_ID +"=f.FATID "+
                                "LEFT OUTER JOIN "+DbAuditType.TABLE_NAME+" at ON "+
                                "at.uuid"+
                                "=ar.auditTypeUuid AND "+
                                "at.active=1 "+
                                "LEFT OUTER JOIN "+DbAudit.TABLE_NAME+" a ON "+
                                "a.auditAssignUuid=f.uuid AND "+
                                "at.uuid= "+
                                "a.auditTypeUuid AND "+
                                "a.active=1 AND "+
                                "a.status=10 "
                );
                groupBy = "f."+DbFacility.PRI_ID;
                // The cutoff is the current time in whole seconds: 1700000000123 ms becomes
                // 1700000000. SQL evaluates AND before OR, so a facility passes if it has a
                // request and no auditValidUntil, or if its latest auditValidUntil is earlier than
                // now. For example, a latest value of 100 with a cutoff of 200 passes through the
                // second branch.
                having = " COUNT(ar.uuid)>0 AND MAX(a.auditValidUntil) IS NULL OR MAX(a.auditValidUntil) < "+(new Date().getTime()/1000);
                break;
            case WALKABOUT:
                queryBuilder.setTables(DbWalkabout.TABLE_NAME);
                break;
            case WALKABOUT_UUID:
                queryBuilder.setTables(DbWalkabout.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case WALKABOUT_ANSWER:
                queryBuilder.setTables(DbWalkaboutAnswer.TABLE_NAME);
                break;
            case WALKABOUT_ANSWER_UUID:
                queryBuilder.setTables(DbWalkaboutAnswer.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case WALKABOUT_ASSIGN:
                queryBuilder.setTables(DbWalkaboutAssign.TABLE_NAME);
                break;
            case WALKABOUT_ASSIGN_FACILITY:
                // Each walkabout assignment is left-joined to its facility through faId, and only
                // active facilities match; assignments without one keep null facility columns.
                queryBuilder.setTables(DbWalkaboutAssign.TABLE_NAME+" ass LEFT OUTER JOIN "+
                                DbFacility.TABLE_NAME+" fa ON ass.faId=fa."+DbFacility.PRI_ID+" AND "+
                                " fa.active=1 "
                );
                // Grouping by the assignment key gives one row per assignment.
                groupBy = "ass."+DbWalkaboutAssign.PRI_ID;
                break;
            case WALKABOUT_CHECK:
                queryBuilder.setTables(DbWalkaboutCheck.TABLE_NAME);
                break;
            case WALKABOUT_CHECK_UUID:
                queryBuilder.setTables(DbWalkaboutCheck.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case WALKABOUT_CHECK_ANSWER:
                queryBuilder.setTables(DbWalkaboutCheckAnswer.TABLE_NAME);
                break;
            case WALKABOUT_CHECK_ANSWER_UUID:
                queryBuilder.setTables(DbWalkaboutCheckAnswer.TABLE_NAME);
                queryBuilder.appendWhere("uuid= ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case WALKABOUT_CHECK_TYPE:
                queryBuilder.setTables(DbWalkaboutCheckType.TABLE_NAME);
                break;
            case WALKABOUT_CHECK_TYPE_QUESTION:
                queryBuilder.setTables(DbWalkaboutCheckTypeQuestion.TABLE_NAME);
                break;
            case WALKABOUT_TYPE:
                queryBuilder.setTables(DbWalkaboutType.TABLE_NAME);
                break;
            case WALKABOUT_TYPE_ASSIGN:
                queryBuilder.setTables(DbWalkaboutTypeAssign.TABLE_NAME);
                break;
            case WALKABOUT_TYPE_CHECK_ASSIGN:
                queryBuilder.setTables(DbWalkaboutTypeCheckAssign.TABLE_NAME);
                break;
            case WALKABOUT_TYPE_QUESTION:
                queryBuilder.setTables(DbWalkaboutTypeQuestion.TABLE_NAME);
                break;
            case SENSOR:
                queryBuilder.setTables(DbSensor.TABLE_NAME);
                break;
            case OPTION:
                queryBuilder.setTables(DbOptions.TABLE_NAME);
                break;
            // Codes that are registered but have no case here, such as TICKET_TYPE_UUID, also land
            // in this branch and throw.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }


        // Make the query.
        SQLiteDatabase db = _cnpMobileDb.getReadableDatabase();
        // groupBy and having are null unless a join case set them, in which case they become the
        // query's GROUP BY and HAVING.
        Cursor cursor = queryBuilder.query(db, projection, selection,
                selectionArgs, groupBy, having, sortOrder);

        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), notifyUri);

        // The cursor watches the request URI, so a later notifyChange on that exact URI from
        // insert, update, delete or bulkInsert tells its observers to reload.
        return cursor;
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }


    /**
     * Hands the whole array to the matching Db helper's insertOrUpdate on one writable database
     * opened for this call, and returns the count that helper reports.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        int numInserted  = 0;

        int uriType = sURIMatcher.match(uri);

        // A separate helper from the shared field, opened here and closed in the finally block.
        // Each table helper below is given yet another new helper, but is passed this call's
        // writable database to do the writing.
        CnpMobileDb db = new CnpMobileDb(getContext());
        SQLiteDatabase sdb = db.getWritableDatabase();

        try {
            switch (uriType) {
                case PLACES:
                    // How rows are merged (insert versus update) is decided inside each helper's
                    // insertOrUpdate, not here.
                    numInserted = (new DbPlaces(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case FURNITURE:
                    numInserted = (new DbFurniture(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case FURNITURE_TYPE:
                    numInserted = (new DbFurnitureType(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case LABEL:
                    numInserted = (new DbLabel(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case FACILITY:
                    numInserted = (new DbFacility(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case FACILITY_TYPE:
                    numInserted = (new DbFacilityType(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case TICKETS:
                    numInserted = (new DbTickets(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case TICKET_TYPES:
                    numInserted = (new DbTicketTypes(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case TICKET_PROTOTYPES:
                    numInserted = (new DbTicketPrototype(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case TIMERECORDINGS:
                    numInserted = (new DbTimeRecording(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                // The key segment is not used; the array goes to the time recording table just as
                // it does for TIMERECORDINGS.
                case TIMERECORDING_UUID:
                    numInserted = (new DbTimeRecording(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case TIMERECORDING_BILLINGS:
                    numInserted = (new DbTimeRecordingBilling(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case MAPS:
                    numInserted = (new DbMaps(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case CHECKTREE_POINTS:
                    numInserted = (new DbCheckTreePoint(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case CHECKTREE_SETUPS:
                    numInserted = (new DbCheckTreeSetup(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case B1300_CONTRACT:
                    numInserted = (new DbB1300Contract(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case B1300_TREE:
                    numInserted = (new DbB1300(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case AUDITS:
                    numInserted = (new DbAudit(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case AUDIT_ANSWERS:
                    numInserted = (new DbAuditAnswer(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case AUDIT_TYPES:
                    numInserted = (new DbAuditType(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case AUDIT_REQUESTS:
                    numInserted = (new DbAuditRequest(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case AUDIT_TYPE_QUESTIONS:
                    numInserted = (new DbAuditTypeQuestion(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT:
                    numInserted = (new DbWalkabout(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT_ANSWER:
                    numInserted = (new DbWalkaboutAnswer(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT_ASSIGN:
                    numInserted = (new DbWalkaboutAssign(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT_CHECK:
                    numInserted = (new DbWalkaboutCheck(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT_CHECK_ANSWER:
                    numInserted = (new DbWalkaboutCheckAnswer(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT_CHECK_TYPE:
                    numInserted = (new DbWalkaboutCheckType(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT_CHECK_TYPE_QUESTION:
                    numInserted = (new DbWalkaboutCheckTypeQuestion(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT_TYPE:
                    numInserted = (new DbWalkaboutType(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT_TYPE_ASSIGN:
                    numInserted = (new DbWalkaboutTypeAssign(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT_TYPE_CHECK_ASSIGN:
                    numInserted = (new DbWalkaboutTypeCheckAssign(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case WALKABOUT_TYPE_QUESTION:
                    numInserted = (new DbWalkaboutTypeQuestion(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case LANGUAGE:
                    numInserted = (new DbLanguage(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case OPTION:
                    numInserted = (new DbOptions(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case SENSOR:
                    numInserted = (new DbSensor(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                case IMAGE_QUEUE:
                    numInserted = (new DbImageQueue(new CnpMobileDb(getContext()))).insertOrUpdate(sdb, values);
                    break;
                // Thrown inside the try, so the finally block still closes the database before the
                // exception leaves.
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } finally {
            // Runs on success and on failure. When insertOrUpdate throws, the exception skips the
            // notifyChange below.
            sdb.close();
            db.close();
        }

        // make sure has been notified
        getContext().getContentResolver().notifyChange(uri, null);

        // This is whatever number the helper returned, not the length of values.
        return numInserted;
    }

    /**
     * Writes one row with SQLiteDatabase.insert into the table chosen by a collection code,
     * notifies the URI, and returns that URI with the new row id appended.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = sURIMatcher.match(uri);

        long id;

        // Uses the shared helper's writable database, which is left open for later calls.
        SQLiteDatabase sqlDB = _cnpMobileDb.getWritableDatabase();
        switch (uriType) {
            case PLACES:
                id = sqlDB.insert(DbPlaces.TABLE_NAME, null, values);
                break;
            case FURNITURE:
                id = sqlDB.insert(DbFurniture.TABLE_NAME, null, values);
                break;
            case FACILITY:
                id = sqlDB.insert(DbFacility.TABLE_NAME, null, values);
                break;
            case TICKETS:
                id = sqlDB.insert(DbTickets.TABLE_NAME, null, values);
                break;
            // The key segment is not read; the values are inserted as a new time recording row.
            case TIMERECORDING_UUID:
                id = sqlDB.insert(DbTimeRecording.TABLE_NAME, null, values);
                break;
            case CHECKTREE_POINTS:
                id = sqlDB.insert(DbCheckTreePoint.TABLE_NAME, null, values);
                break;
            case CHECKTREE_SETUPS:
                id = sqlDB.insert(DbCheckTreeSetup.TABLE_NAME, null, values);
                break;
            case AUDITS:
                id = sqlDB.insert(DbAudit.TABLE_NAME, null, values);
                break;
            case AUDIT_ANSWERS:
                id = sqlDB.insert(DbAuditAnswer.TABLE_NAME, null, values);
                break;
            case AUDIT_REQUESTS:
                id = sqlDB.insert(DbAuditRequest.TABLE_NAME, null, values);
                break;
            case IMAGE_QUEUE:
                // CONFLICT_IGNORE makes a row that breaks a constraint be skipped without raising;
                // the call then returns -1 as the id.
                id = sqlDB.insertWithOnConflict(DbImageQueue.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case TICKET_PROTOTYPES:
                id = sqlDB.insert(DbTicketPrototype.TABLE_NAME, null, values);
                break;
            case WALKABOUT:
                id = sqlDB.insert(DbWalkabout.TABLE_NAME, null, values);
                break;
            case WALKABOUT_ANSWER:
                id = sqlDB.insert(DbWalkaboutAnswer.TABLE_NAME, null, values);
                break;
            case WALKABOUT_ASSIGN:
                id = sqlDB.insert(DbWalkaboutAssign.TABLE_NAME, null, values);
                break;
            case WALKABOUT_CHECK:
                id = sqlDB.insert(DbWalkaboutCheck.TABLE_NAME, null, values);
                break;
            case WALKABOUT_CHECK_ANSWER:
                id = sqlDB.insert(DbWalkaboutCheckAnswer.TABLE_NAME, null, values);
                break;
            // Only the collection codes listed above accept inserts; every other code, join codes
            // included, throws.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // make sure has been notified
        getContext().getContentResolver().notifyChange(uri, null);
        // The row id from insert is appended as is, for example ticket/42, or ".../-1" when the
        // insert reported an error.
        return Uri.parse(uri + "/" + id);
    }

    /**
     * The selection and selectionArgs are not read. A collection code empties the whole table
     * through its helper's truncate(), and image_queue/<path> removes entries by path. The method
     * returns 1 whatever was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        CnpLogger.i(LOG_TAG, "delete type "+uriType);


        // Single-row codes other than IMAGE_QUEUE_PATH are not handled here, so deleting by uuid
        // throws IllegalArgumentException.
        switch (uriType) {
            case PLACES:
                new DbPlaces(_cnpMobileDb).truncate();
                break;
            case FURNITURE:
                new DbFurniture(_cnpMobileDb).truncate();
                break;
            case FURNITURE_TYPE:
                new DbFurnitureType(_cnpMobileDb).truncate();
                break;
            case FACILITY:
                new DbFacility(_cnpMobileDb).truncate();
                break;
            case FACILITY_TYPE:
                new DbFacilityType(_cnpMobileDb).truncate();
                break;
            case TICKETS:
                new DbTickets(_cnpMobileDb).truncate();
                break;
            case TICKET_TYPES:
                new DbTicketTypes(_cnpMobileDb).truncate();
                break;
            case TICKET_PROTOTYPES:
                new DbTicketPrototype(_cnpMobileDb).truncate();
                break;
            case TIMERECORDINGS:
                new DbTimeRecording(_cnpMobileDb).truncate();
                break;
            case TIMERECORDING_BILLINGS:
                new DbTimeRecordingBilling(_cnpMobileDb).truncate();
                break;
            case MAPS:
                new DbMaps(_cnpMobileDb).truncate();
                break;
            case CHECKTREE_POINTS:
                new DbCheckTreePoint(_cnpMobileDb).truncate();
                break;
            case CHECKTREE_SETUPS:
                new DbCheckTreeSetup(_cnpMobileDb).truncate();
                break;
            case B1300_CONTRACT:
                new DbB1300Contract(_cnpMobileDb).truncate();
                break;
            case B1300_TREE:
                new DbB1300(_cnpMobileDb).truncate();
                break;
            case AUDITS:
                new DbAudit(_cnpMobileDb).truncate();
                break;
            case AUDIT_ANSWERS:
                new DbAuditAnswer(_cnpMobileDb).truncate();
                break;
            case AUDIT_TYPES:
                new DbAuditType(_cnpMobileDb).truncate();
                break;
            case AUDIT_TYPE_QUESTIONS:
                new DbAuditTypeQuestion(_cnpMobileDb).truncate();
                break;
            case AUDIT_REQUESTS:
                new DbAuditRequest(_cnpMobileDb).truncate();
                break;
            case IMAGE_QUEUE:
                new DbImageQueue(_cnpMobileDb).truncate();
                break;
            case IMAGE_QUEUE_PATH:
                try {
                    String path = uri.getLastPathSegment();
                    DbImageQueue dbImageQueue = new DbImageQueue(_cnpMobileDb);
                    // A NumberFormatException from deleteByPath is caught and dropped, so the call
                    // still notifies and returns 1.
                    dbImageQueue.deleteByPath(path);
                } catch (NumberFormatException e) {
                    // avoid somthing stupid
                }

                break;
            case LABEL:
                new DbLabel(_cnpMobileDb).truncate();
                break;
            case WALKABOUT:
                new DbWalkabout(_cnpMobileDb).truncate();
                break;
            case WALKABOUT_ANSWER:
                new DbWalkaboutAnswer(_cnpMobileDb).truncate();
                break;
            case WALKABOUT_ASSIGN:
                new DbWalkaboutAssign(_cnpMobileDb).truncate();
                break;
            case WALKABOUT_CHECK:
                new DbWalkaboutCheck(_cnpMobileDb).truncate();
                break;
            case WALKABOUT_CHECK_ANSWER:
                new DbWalkaboutCheckAnswer(_cnpMobileDb).truncate();
                break;
            case WALKABOUT_CHECK_TYPE:
                new DbWalkaboutCheckType(_cnpMobileDb).truncate();
                break;
            case WALKABOUT_CHECK_TYPE_QUESTION:
                new DbWalkaboutCheckTypeQuestion(_cnpMobileDb).truncate();
                break;
            case WALKABOUT_TYPE:
                new DbWalkaboutType(_cnpMobileDb).truncate();
                break;
            case WALKABOUT_TYPE_ASSIGN:
                new DbWalkaboutTypeAssign(_cnpMobileDb).truncate();
                break;
            case WALKABOUT_TYPE_CHECK_ASSIGN:
                new DbWalkaboutTypeCheckAssign(_cnpMobileDb).truncate();
                break;
            case WALKABOUT_TYPE_QUESTION:
                new DbWalkaboutTypeQuestion(_cnpMobileDb).truncate();
                break;
            case LANGUAGE:
                new DbLanguage(_cnpMobileDb).truncate();
                break;
            case OPTION:
                new DbOptions(_cnpMobileDb).truncate();
                break;
            case SENSOR:
                new DbSensor(_cnpMobileDb).truncate();
                break;
            default:
                throw new IllegalArgumentException("Unknown URI(" +uriType+ "): " + uri);
        }


        // Notifies only the URI given, so cursors watching a different URI for the same table are
        // not told about the change.
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    /**
     * Updates by key for the uuid and cnpPath codes, binding the last segment as the single "?"
     * argument. Two collection codes pass the caller's selection through instead. It logs and
     * returns the row count SQLite reports.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int uriType = sURIMatcher.match(uri);
        CnpLogger.d(LOG_TAG, "update " + uriType);
        SQLiteDatabase sqlDB = _cnpMobileDb.getWritableDatabase();
        int rowsUpdated = 0;
        // Collection codes other than CHECKTREE_POINTS and IMAGE_QUEUE, and all join codes, throw
        // here.
        switch (uriType) {
            case FURNITURE_UUID:
                // The uuid is bound as a parameter rather than built into the SQL, so any text in
                // the segment is compared literally; a uuid that matches nothing returns 0.
                rowsUpdated = sqlDB.update(DbFurniture.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case FACILITY_UUID:
                rowsUpdated = sqlDB.update(DbFacility.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case TICKET_UUID:
                rowsUpdated = sqlDB.update(DbTickets.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case TIMERECORDING_UUID:
                rowsUpdated = sqlDB.update(DbTimeRecording.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case LABEL_UUID:
                rowsUpdated = sqlDB.update(DbLabel.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            // The caller's selection is used as is; SQLiteDatabase.update with a null selection
            // changes every row in the table.
            case CHECKTREE_POINTS:
                rowsUpdated = sqlDB.update(DbCheckTreePoint.TABLE_NAME, values, selection, selectionArgs);
                break;
            case CHECKTREE_POINT_UUID:
                rowsUpdated = sqlDB.update(DbCheckTreePoint.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case B1300_TREE_UUID:
                rowsUpdated = sqlDB.update(DbB1300.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case AUDIT_UUID:
                rowsUpdated = sqlDB.update(DbAudit.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case AUDIT_ANSWER_UUID:
                rowsUpdated = sqlDB.update(DbAuditAnswer.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case AUDIT_REQUEST:
                rowsUpdated = sqlDB.update(DbAuditRequest.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case WALKABOUT_UUID:
                rowsUpdated = sqlDB.update(DbWalkabout.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case WALKABOUT_ANSWER_UUID:
                rowsUpdated = sqlDB.update(DbWalkaboutAnswer.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case WALKABOUT_CHECK_UUID:
                rowsUpdated = sqlDB.update(DbWalkaboutCheck.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case WALKABOUT_CHECK_ANSWER_UUID:
                rowsUpdated = sqlDB.update(DbWalkaboutCheckAnswer.TABLE_NAME, values, "uuid= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case IMAGE_QUEUE_PATH:
                rowsUpdated = sqlDB.update(DbImageQueue.TABLE_NAME, values, "cnpPath= ? ", new String[]{uri.getLastPathSegment()});
                break;
            case IMAGE_QUEUE:
                // Same pass-through as CHECKTREE_POINTS, so image queue rows can be updated by any
                // condition the caller supplies.
                rowsUpdated = sqlDB.update(DbImageQueue.TABLE_NAME, values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri + "\nuriType: "+uriType);
        }
        // Logs the code, the last path segment and the row count, which makes updates that matched
        // 0 rows visible.
        CnpLogger.i(LOG_TAG, "Updated : "+uriType+"/"+uri.getLastPathSegment()+" rowCnt="+rowsUpdated);
        // Notifies even when no row changed, so observers of this URI reload after every update
        // call.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

}
