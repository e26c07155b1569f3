/*
 * Holds one immutable map record and round-trips it through JSON using the KEY_ constants, which
 * both unParse and parse use. toContentValues gives id and level their own columns and stores the
 * full unParse JSON as "payload". fromJson reads a single object from a streaming JsonReader via
 * JsonHelper and hands it to parse, so both entry points apply the same field rules.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.db.DbMaps;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CnpMap {

    public static final String CNP_IMG_PATH = "Maps|_ID_";

    public static final String KEY_ID = "id";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_NAME = "name";
    public static final String KEY_PICTURE_ID = "picId";
    public static final String KEY_ICON_SIZE = "iconSize";
    public static final String KEY_X0 = "x0";
    public static final String KEY_Y0 = "y0";
    public static final String KEY_DX = "dx";
    public static final String KEY_DY = "dy";
    public static final String KEY_ORI_WIDTH = "oriWidth";
    public static final String KEY_ORI_HEIGHT = "oriHeight";



    public final int id;
    public final String level;
    public final String name;
    public final long picId;
    public final int iconSize;
    public final double x0;
    public final double y0;
    public final double dx;
    public final double dy;
    public final double oriWidth;
    public final double oriHeight;

    public CnpMap(int id, String level, String name, long picId, int iconSize, double x0, double y0, double dx, double dy, double oriWidth, double oriHeight) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.picId = picId;
        this.iconSize = iconSize;
        this.x0 = x0;
        this.y0 = y0;
        this.dx = dx;
        this.dy = dy;
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
    }

    /**
     * Writes all eleven fields under their keys. org.json's put rejects NaN or infinite doubles
     * with JSONException, so a non-finite coordinate or size makes this method throw.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo_furn = new JSONObject();
        jo_furn.put(KEY_ID, this.id);
        jo_furn.put(KEY_LEVEL, this.level);
        jo_furn.put(KEY_NAME, this.name);
        jo_furn.put(KEY_PICTURE_ID, this.picId);
        jo_furn.put(KEY_ICON_SIZE, this.iconSize);
        jo_furn.put(KEY_X0, this.x0);
        jo_furn.put(KEY_Y0, this.y0);
        jo_furn.put(KEY_DX, this.dx);
        jo_furn.put(KEY_DY, this.dy);
        jo_furn.put(KEY_ORI_WIDTH, this.oriWidth);
        jo_furn.put(KEY_ORI_HEIGHT, this.oriHeight);

        return jo_furn;
    }

    /**
     * Unlike the CheckTreeSetup version, a JSONException from unParse propagates to the caller
     * instead of being caught here.
     */
    public ContentValues toContentValues() throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbMaps.PRI_ID, this.id);
        values.put("level", this.level);
        values.put("payload", this.unParse().toString());
        return values;
    }

    /**
     * Consumes one JSON object from the reader's current position; IOException comes from reading
     * the stream.
     */
    public static CnpMap fromJson(JsonReader reader) throws JSONException, IOException {
        return parse(JsonHelper.readJSONObject(reader));
    }

    /**
     * Every key is required: a missing key, or a value that can't be coerced to the needed type,
     * throws JSONException. Numeric values written by unParse read back through getInt, getLong
     * and getDouble.
     */
    public static CnpMap parse(JSONObject jo_furn) throws JSONException {
        return new CnpMap(
                jo_furn.getInt(KEY_ID),
                jo_furn.getString(KEY_LEVEL),
                jo_furn.getString(KEY_NAME),
                jo_furn.getLong(KEY_PICTURE_ID),
                jo_furn.getInt(KEY_ICON_SIZE),
                jo_furn.getDouble(KEY_X0),
                jo_furn.getDouble(KEY_Y0),
                jo_furn.getDouble(KEY_DX),
                jo_furn.getDouble(KEY_DY),
                jo_furn.getDouble(KEY_ORI_WIDTH),
                jo_furn.getDouble(KEY_ORI_HEIGHT)
        );
    }
}
