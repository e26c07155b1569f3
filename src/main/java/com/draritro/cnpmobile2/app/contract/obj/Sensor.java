/*
 * Holds one immutable sensor record: its device and type, the last result with its time and
 * battery value, and the facility, furniture and workplace it is tied to. fromJson pulls one
 * object off a JsonReader and hands it to parse, and unParse writes the same keys back.
 * toContentValues copies the id, device, time, owner ids, workplace and changed flag into columns
 * and puts the whole JSON into "payload".
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.db.DbSensor;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Sensor {

    public static final String KEY_ID = "id";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_PLACE_ID = "placeId";
    public static final String KEY_FURNITURE_ID = "furnitureId";
    public static final String KEY_FACILITY_ID = "facilityId";
    public static final String KEY_LAST_RESULT = "lastResult";
    public static final String KEY_LAST_RESULT_TIME = "lastValueTimeU";
    public static final String KEY_BATTERY = "lastBattery";
    public static final String KEY_SENSOR_TYPE = "sensorType";
    /**
     * KEY_WORKPLACE_UUID_PATH is "workplacePath" and KEY_WORKPLACE_PATH is "workplacePath_"; each
     * field is written and read under its own constant, so keep that pairing when renaming either.
     */
    public static final String KEY_WORKPLACE_UUID_PATH = "workplacePath";
    public static final String KEY_WORKPLACE_PATH = "workplacePath_";
    public static final String KEY_WORKPLACE_UUID = "workplaceUuid";
    public static final String KEY_CHANGED = "changed";

    public final long id;
    public final String device;
    public final String sensorType;
    public final long lastValueTime;
    public final String lastResult;
    public final int battery;
    public final long furnitureId;
    public final long facilityId;
    public final String workplaceUuidPath;
    public final String workplacePath;
    public final UUID workplaceUuid;
    public final boolean changed;

    /**
     * The parameters take facilityId before furnitureId, the reverse of the field order; parse
     * passes its values in this parameter order.
     */
    public Sensor(long id, String device, String sensorType, long lastValueTime, String lastResult,
                  int battery, long facilityId, long furnitureId, UUID workplaceUuid, String workplaceUuidPath,
                  String workplacePath, boolean changed) {
        this.id = id;
        this.device = device;
        this.sensorType = sensorType;
        this.lastValueTime = lastValueTime;
        this.lastResult = lastResult;
        this.battery = battery;
        this.furnitureId = furnitureId;
        this.facilityId = facilityId;
        this.workplaceUuid = workplaceUuid;
        this.workplaceUuidPath = workplaceUuidPath;
        this.workplacePath = workplacePath;
        this.changed = changed;
    }

    public JSONObject unParse() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(KEY_ID, id);
        jo.put(KEY_DEVICE, device);
        jo.put(KEY_SENSOR_TYPE, sensorType);
        jo.put(KEY_LAST_RESULT_TIME, lastValueTime);
        jo.put(KEY_LAST_RESULT, lastResult);
        jo.put(KEY_BATTERY, battery);
        jo.put(KEY_FURNITURE_ID, furnitureId);
        jo.put(KEY_FACILITY_ID, facilityId);
        jo.put(KEY_WORKPLACE_UUID_PATH, workplaceUuidPath);
        jo.put(KEY_WORKPLACE_PATH, workplacePath);
        // changed is written as 1 or 0 rather than as a boolean; parse treats any value above 0 as
        // true.
        jo.put(KEY_CHANGED, (changed ? 1 : 0));
        // workplaceUuid must be non-null here and in toContentValues, or toString throws
        // NullPointerException.
        jo.put(KEY_WORKPLACE_UUID, workplaceUuid.toString());

        return jo;
    }

    public ContentValues toContentValues() throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbSensor.PRI_ID, id);
        values.put("deviceId", device);
        // lastValueTime goes to the "lastchanged" column; sensorType, lastResult, battery and
        // workplacePath are kept only inside the payload.
        values.put("lastchanged", lastValueTime);
        values.put("facility_id", facilityId);
        values.put("furniture_id", furnitureId);
        values.put("workplace_path", workplaceUuidPath);
        values.put("workplace_uuid", workplaceUuid.toString());
        values.put("changed", changed ? 1 : 0);
        try {
            // If unParse throws, the trace is printed and the row is returned without a payload.
            values.put("payload", unParse().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return values;
    }

    public static Sensor fromJson(JsonReader jsonReader) throws JSONException, IOException {
        return parse(JsonHelper.readJSONObject(jsonReader));
    }

    public static Sensor parse(JSONObject jo) throws JSONException{
        // id, device, sensorType, lastValueTimeU, lastResult, lastBattery and workplaceUuid are
        // required, and a missing one throws JSONException. id is read with getInt and widened to
        // long. Missing facility or furniture ids become 0, missing paths become "", and a missing
        // changed flag becomes false.
        return new Sensor(jo.getInt(KEY_ID),
                jo.getString(KEY_DEVICE),
                jo.getString(KEY_SENSOR_TYPE),
                jo.getLong(KEY_LAST_RESULT_TIME),
                jo.getString(KEY_LAST_RESULT),
                jo.getInt(KEY_BATTERY),
                jo.optInt(KEY_FACILITY_ID),
                jo.optInt(KEY_FURNITURE_ID),
                UUID.fromString(jo.getString(KEY_WORKPLACE_UUID)),
                jo.optString(KEY_WORKPLACE_UUID_PATH),
                jo.optString(KEY_WORKPLACE_PATH),
                jo.optInt(KEY_CHANGED) > 0
        );
    }
}
