/*
 * Maps ticket type JSON from a stream to table columns and parses stored payload text back into
 * TicketType. Every column is read with getString, so a missing key throws JSONException. "active"
 * is stored as text. fromCursor reads the payload from column index 1. getChangesCount always
 * returns 0, so ticket types are never counted as local changes.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.contract.obj.TicketType;
import com.draritro.cnpmobile2.app.db.DbTicketTypes;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketTypeHandler {


    public static ContentValues toContentValues (JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);

        values.put(DbTicketTypes.PRI_ID, payload.getInt("id"));
        // Unlike the other keys, "id" is read as an int. The remaining columns, "active" included,
        // are stored as strings.
        values.put("instance", payload.getString("instance"));
        values.put("active", payload.getString("active"));
        values.put("typetype", payload.getString("typeType"));
        values.put("type", payload.getString("type"));
        values.put("subtype", payload.getString("subtype"));

        values.put("payload", payload.toString());
        return values;
    }

    public static TicketType fromJson(String json) throws JSONException {
        return TicketType.parse(new JSONObject(json));
    }

    public static TicketType fromCursor(Cursor cursor) throws JSONException {
        return fromJson(cursor.getString(1));
    }

    public static int getChangesCount(Context context){
        return 0;
    }
}
