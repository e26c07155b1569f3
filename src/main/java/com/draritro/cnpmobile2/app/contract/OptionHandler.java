/*
 * Reads option records by parsing JSON with Option.parse and letting the Option object build its
 * own ContentValues. fromCursor and fromJson rebuild an Option from stored JSON text.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.contract.obj.Option;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionHandler {

    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        Option o = Option.parse(JsonHelper.readJSONObject(in));
        return  o.toContentValues();
    }

    public static Option fromJson(String json) throws JSONException {

        JSONObject object = new JSONObject(json);
        Option result = Option.parse(object);
        return result;
    }

    /**
     * Parses column 1 of the current row, so the cursor must hold the JSON in its second column.
     */
    public static Option fromCursor(Cursor cursor) throws JSONException{
        return fromJson(cursor.getString(1));
    }

    /**
     * Returns 0 whatever is stored.
     */
    public static int getChangesCount(Context context) {
        return 0;
    }



}
