/*
 * Converts ticket JSON into rows of the tickets table served by the content provider, and turns
 * stored rows back into Ticket objects by parsing their "payload" column. An instance wraps a
 * single JSON payload and parses it into a Ticket the first time get() is called. The static
 * methods map an incoming JSON stream to column values, insert and update tickets, and read them
 * by uuid, floor or audit. They also return counts, last-change timestamps and a uuid-keyed JSON
 * of rows flagged as changed. The provider stores "lastChange" in seconds, and reads multiply it
 * by 1000 for Date.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.cnpmobile2.app.db.DbTickets;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketHandler {

    private static final String LOG_TAG = "TicketHandler";
    private static Uri TICKET_URI = CnpContentProvider.TICKET_URI;
    private static Uri TICKET_UUID_URI = CnpContentProvider.TICKET_UUID_URI;
    private Ticket _ticket;
    /**
     * Stays false until the first get() call, so Ticket.parse runs at most once per handler.
     */
    private boolean _isParsed = false;
    private final int _tid;
    private JSONObject _jsonObj = null;


    /**
     * Consumes one whole JSON object from the stream. A missing or non-numeric "tid" throws
     * JSONException before any field is assigned.
     */
    public TicketHandler(JsonReader in) throws IOException, JSONException {
        _isParsed = false;
        JSONObject payload = JsonHelper.readJSONObject(in);

        this._tid = payload.getInt("tid");
        this._jsonObj = payload;

    }

    public TicketHandler(JSONObject json) throws JSONException {

        this._tid = json.getInt("tid");
        this._jsonObj = json;
        this._isParsed = false;

    }


    /**
     * Filters the uuid column by text built from the UUID's string form and uses only the first
     * matching row. Returns null when no row matches or when the stored payload is not valid JSON.
     */
    public static Ticket get (Context context, UUID ticketUuid){
        Cursor cursor = context.getContentResolver().query(TICKET_URI, new String[]{ "payload" } , "uuid = '" + ticketUuid + "' ", new String[] {  }, null);
        if (cursor.getCount() < 1) {
            return null;
        } else {
            cursor.moveToFirst();
            try {
                JSONObject jsonO = new JSONObject(cursor.getString(0));
                return Ticket.parse(jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closes the cursor only on the path where at least one row was found.
                cursor.close();
            }
        }
    }


    /**
     * Parsed payload das Ticketobjekt
     * @return Ticket
     */
    public Ticket get () {
        if (!_isParsed) {
            _parse();
            // Set even when _parse caught a JSONException and left _ticket null, so later calls
            // return null without parsing again.
            _isParsed=true;
        }

        return _ticket;
    }

    public String getPayload() {
        return _jsonObj.toString();
    }

    private void _parse() {
        try {

            if (_jsonObj == null) {
               this._fetchPayload();
            }

            // A JSONException from Ticket.parse is caught below, leaving _ticket unchanged.
            _ticket = Ticket.parse(_jsonObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void _fetchPayload(){

    }

    /**
     * Builds one tickets row from a streamed JSON object. "tid", "uuid", "active" and "lastChange"
     * are read with get*, so a missing key throws JSONException. The remaining keys use opt* and
     * fall back to the defaults shown.
     */
    public static ContentValues toContentValues (JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);
        values.put(DbTickets.PRI_ID, payload.getInt("tid"));
        values.put("uuid", payload.getString("uuid"));
        values.put("active", payload.getInt("active"));
        values.put("lastChange", payload.getLong("lastChange")); // attention Time/1000

        values.put("map_floor", payload.optString("map_floor", ""));
        // optInt yields 0 when "status" is absent or not a number.
        values.put("status", payload.optInt("status"));
        values.put("instance", payload.optString("instance", ""));
        values.put("workplace_uuid", payload.optString("workplaceUuid", "00000000-0000-0000-0000-000000000000"));
        values.put("workplacePath", payload.optString("workplacePath", ""));
        values.put("building_uuid", payload.optString("buildingUuid", "00000000-0000-0000-0000-000000000000"));
        values.put("furniture_uuid", payload.optString("furnitureUuid", "00000000-0000-0000-0000-000000000000"));
        values.put("facility_uuid", payload.optString("facilityUuid", "00000000-0000-0000-0000-000000000000"));
        values.put("b1300_uuid", payload.optString("b1300Uuid", "00000000-0000-0000-0000-000000000000"));
        values.put("wpcheckpoint_uuid", payload.optString("wpCheckpointUuid", "00000000-0000-0000-0000-000000000000"));
        values.put("audit_uuid", payload.optString("auditUuid", "00000000-0000-0000-0000-000000000000"));

        // Stored as 1 or 0 because the change queries below select rows with "changed > 0".
        values.put("changed", payload.optBoolean("changed") ? 1 : 0);
        // The complete JSON text is kept so readers can rebuild a Ticket without the separate
        // columns.
        values.put("payload", payload.toString());
        return values;
    }

    /**
     * The raw string is logged before the null check, so a null argument logs "null" and returns
     * null.
     */
    public static Ticket fromJson(String json) throws JSONException {
        CnpLogger.i(LOG_TAG, "Parse ticket " + json);
        if (json == null ) {
            return null;
        }
        return Ticket.parse(new JSONObject(json));
    }

    /**
     * Expects the payload at column index 1, as in a projection like {"uuid", "payload"}.
     */
    public static Ticket fromCursor(Cursor cursor) throws JSONException {
        return fromJson(cursor.getString(1));
    }

    /**
     * Returns a JSONObject keyed by ticket uuid, holding every row with changed > 0, or an empty
     * object when there are none. A row with a null payload is replaced by the JSON text of an
     * empty ticket built from its id and uuid. That value is put as a string, not as a nested
     * object.
     */
    public static JSONObject getChangesAsJson(Context context){
        Cursor cursor = context.getContentResolver().query(TICKET_URI, new String[]{ "uuid", "payload", DbTickets.PRI_ID }, " changed > 0 ", null, DbTickets.PRI_ID);
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) cursor.close();
            return new JSONObject();
        } else {
            JSONObject result = new JSONObject();
            cursor.moveToFirst();
            do {
                try {
                    // Any JSONException for one row is caught inside the loop, so that row is
                    // skipped and the remaining rows are still processed.
                    CnpLogger.i(LOG_TAG, "Found change:" + cursor.getString(0) + "\n" + cursor.getString(1));
                    if(cursor.getString(1) != null)
                        result.put(cursor.getString(0), new JSONObject (cursor.getString(1)));
                    else {
                        CnpLogger.e(LOG_TAG, "Error in Ticket : " + cursor.getString(0) + " payload empty!" );
                        result.put(cursor.getString(0), Ticket.getEmptyTicket(cursor.getInt(2),UUID.fromString(cursor.getString(0))).unParse().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            cursor.close();
            return result;
        }
    }

    /**
     * Counts rows with changed > 0 through the same query that getChangesAsJson uses.
     */
    public static int getChangesCount(Context context){
        int cnt = 0;
        Cursor cursor = context.getContentResolver().query(
                        TICKET_URI,
                        new String[] { "uuid", "payload" },
                        " changed > 0 ",
                        null,
                        DbTickets.PRI_ID);
         cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Inserts at the collection URI. The row id comes from the values produced by
     * Ticket.toContentValues.
     */
    public static void saveNew(Context context, Ticket ticket) {
        Uri uri = TICKET_URI;
        context.getContentResolver().insert(uri, Ticket.toContentValues(ticket));
    }

    public static void save( Context context, Ticket ticket) {
        // Targets one ticket through a URI ending in its uuid, with an empty selection.
        Uri uri = TICKET_UUID_URI.buildUpon().appendPath(ticket.uuid.toString()).build();
        context.getContentResolver().update(
                uri,
                Ticket.toContentValues(ticket),"",new String[0]
                );
    }

    /**
     * Reads the single value produced by the provider's row-count projection.
     */
    public static int getCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                TICKET_URI,
                CnpContentProvider.getCountRowsProjection(),
                null,
                null, null);

        cursor.moveToFirst();
        int res = cursor.getInt(0);
        cursor.close();

        return res;
    }

    public static Date getLastChange(Context context) {

        Cursor cursor = context.getContentResolver().query(
                TICKET_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null,
                null,
                null);

        cursor.moveToFirst();
        // lastChange is stored in seconds, so a stored value of 1500 gives a Date 1,500,000 ms
        // after the epoch.
        Date d = new Date(1000l*cursor.getLong(0));

        cursor.close();
        return d;
    }

    /**
     * Same as getLastChange, restricted to rows with changed = 0, meaning rows not flagged as
     * changed on the device.
     */
    public static Date getLastChangeServer(Context context) {

        Cursor cursor = context.getContentResolver().query(
                TICKET_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                "changed= 0",
                null,
                null);

        cursor.moveToFirst();
        Date d = new Date(1000l*cursor.getLong(0));

        cursor.close();
        return d;
    }

    /**
     * Returns an id for a new local ticket that lies below every existing id.
     */
    public static long getNextNewId(Context context) {
        Cursor cursor = context.getContentResolver().query(
                TICKET_URI,
                CnpContentProvider.getLowestIdProjection(DbTickets.PRI_ID),
                null,
                null,
                null);
        cursor.moveToFirst();
        if (cursor.getCount() < 1) return -1l;
        else {
            long lowestId = cursor.getLong(0);
            cursor.close();
            // If the lowest id is -3 the result is -4. If the lowest id is 0 the result is -1. If
            // the lowest id is 5 (all ids positive) the result is also -1.
            return lowestId <= 0 ? lowestId-1 : -1l;
        }

    }


    /*
     * Database-Querys
     */
    public static List<Ticket> getAll(Context context) {
        // Parses every stored payload in cursor order. A JSONException ends the loop and returns
        // the tickets parsed before it.
        List<Ticket> tickets = new ArrayList<Ticket>();
        Cursor cursor = context.getContentResolver().query(
                    TICKET_URI,
                    new String[]{"payload"},
                    null,
                    null,
                    null);

        if (cursor == null || cursor.getCount() < 1) {
            return tickets;
        } else {
            cursor.moveToFirst();

            try {
                do {
                    JSONObject jsonO = new JSONObject(cursor.getString(0));
                    CnpLogger.d(LOG_TAG, "ticket json " + jsonO);
                    Ticket tp = Ticket.parse(jsonO);
                    tickets.add(tp);
                } while (cursor.moveToNext());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            return tickets;
        }
    }

    public static ArrayList<Ticket> getFromDbForLevel(Context context, String mapLevel) {
        ArrayList<Ticket> tickets = new ArrayList<>();
        // Selects only active rows on the given floor, with the floor passed as a bound argument.
        Cursor cursor = context.getContentResolver().query(TICKET_URI, new String[]{ "payload" } , "active = 1 AND map_floor = ?", new String[] { mapLevel }, null);
        if (cursor.getCount() < 1) {
            return tickets;
        } else {
            cursor.moveToFirst();
            try {
                do {
                    JSONObject jsonO;
                    try {
                        jsonO = new JSONObject(cursor.getString(0));
                        tickets.add(Ticket.parse(jsonO));
                    }catch (NullPointerException e){
                        CnpLogger.e(LOG_TAG, "!! invalid Data in DB NullPointer Exception");
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());
            } catch (JSONException e) {
                e.printStackTrace();
                // Any unparsable payload discards the whole result and returns an empty list.
                return new ArrayList<Ticket>();
            } finally {
                cursor.close();
            }

            return tickets;
        }
    }
    public static ArrayList getAuditTickets(Context context, UUID auditUuid) {
        ArrayList<Ticket> tickets = new ArrayList<>();
        // Works like getFromDbForLevel but filters active rows by audit_uuid, with the same
        // per-row null handling and the same empty result on a JSONException.
        Cursor cursor = context.getContentResolver().query(TICKET_URI, new String[]{ "payload" } , "active = 1 AND audit_uuid = ?" , new String[] { auditUuid.toString() }, null);
        if (cursor.getCount() < 1) {
            return tickets;
        } else {
            cursor.moveToFirst();
            try {
                do {
                    JSONObject jsonO;
                    try {
                        jsonO = new JSONObject(cursor.getString(0));
                        tickets.add(Ticket.parse(jsonO));
                    }catch (NullPointerException e){
                        CnpLogger.e(LOG_TAG, "!! invalid Data in DB NullPointer Exception");
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<Ticket>();
            } finally {
                cursor.close();
            }

            return tickets;
        }
    }


}
