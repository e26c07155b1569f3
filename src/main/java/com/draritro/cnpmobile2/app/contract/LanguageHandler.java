/*
 * Stores translation strings from server JSON as rows and reads them back, per module, as a key to
 * text map. Import takes name as the primary key and stores key, module, lang and fallback in
 * their own columns, with no payload column. getMapByModule chooses the translation or its
 * fallback for each key.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Language;
import com.draritro.cnpmobile2.app.db.DbLanguage;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageHandler {


    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();

        JSONObject payload = JsonHelper.readJSONObject(in);

        // All five fields are required, and a missing one throws JSONException.
        values.put(DbLanguage.PRI_ID, payload.getString("name"));
        values.put("key_", payload.getString("key"));
        values.put("module", payload.getString("module"));
        values.put("lang", payload.getString("lang"));
        values.put("fallback", payload.getString("fallback"));

        return values;
    }

    public static Language fromJson(String json) throws JSONException {

        JSONObject object = new JSONObject(json);

        Language result = Language.parse(object);
        return result;
    }


    /**
     * Parses column 1 of the current row as JSON, so the cursor must hold JSON in its second
     * column.
     */
    public static Language fromCursor(Cursor cursor) throws JSONException{
        return fromJson(cursor.getString(1));
    }

    public static int getChangesCount(Context context) {
        return 0;
    }

    public static Map<String,String> getMapByModule(Context context,String module)
    {
        Map<String,String> langMap = new HashMap<>();

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.LANGUAGE_URI
                , new String[]{"module", "key_", "lang", "fallback"}
                ,  " module = '"+module+"' "
                , null
                , "key_");

        // A null cursor or no rows gives an empty map.
        if (cursor==null) return langMap;
        if (cursor.getCount() < 1) return langMap;
        cursor.moveToFirst();


        do {
            String key = cursor.getString(1);
            // Bei leerer Übersetzung wird der Fallback genommen
            int type = cursor.getString(2).equals("") ? 3 : 2;
            // A duplicate key in the module keeps the text of the later row.
            langMap.put(key, cursor.getString(type));

        } while (cursor.moveToNext());

        cursor.close();


        return langMap;
    }

}
