/*
 * Holds one immutable option entry of four strings and converts it to and from JSON and a database
 * row; fromJson reads one object from a JsonReader and passes it to parse, which reverses unParse.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.db.DbOptions;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Option {
    public final static String KEY_ID = "name";
    public final static String KEY_KEY = "key";
    public final static String KEY_MODULE = "module";
    public final static String KEY_VALUE = "value";
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    public final String name;
    public final String key;
    public final String module;
    /**
     * Carries the option's value: unParse writes it under "value" and toContentValues writes it
     * into the "value" column.
     */
    public final String lang;

    public Option(String name, String key, String module, String lang) {
        this.name = name;
        this.key = key;
        this.module = module;
        this.lang = lang;
    }

    public JSONObject unParse() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(KEY_ID, name);
        jo.put(KEY_KEY, key);
        jo.put(KEY_MODULE, module);
        jo.put(KEY_VALUE, lang);
        return jo;
    }

    public ContentValues toContentValues() throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbOptions.PRI_ID, name);
        // The key is stored in the column "key_", while JSON uses "key"; name fills the
        // DbOptions.PRI_ID column.
        values.put("key_", key);
        values.put("module", module);
        values.put("value", lang);

        return values;
    }

    public static Option fromJson(JsonReader jsonReader) throws JSONException, IOException {
        return parse(JsonHelper.readJSONObject(jsonReader));
    }


    public static Option parse(JSONObject jo) throws JSONException {
        // All four keys are required; a missing one makes getString throw JSONException.
        return new Option(jo.getString(KEY_ID),
                jo.getString(KEY_KEY),
                jo.getString(KEY_MODULE),
                jo.getString(KEY_VALUE));
    }
}
