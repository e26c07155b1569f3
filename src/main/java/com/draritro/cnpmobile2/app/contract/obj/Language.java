/*
 * Holds one immutable language entry of five strings and moves it between JSON and a database row.
 * fromJson reads a whole object from a JsonReader and hands it to parse, and unParse writes the
 * same keys back. toContentValues maps the same fields to table columns.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.db.DbLanguage;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Language {
    public final static String KEY_ID = "name";
    public final static String KEY_KEY = "key";
    public final static String KEY_MODULE = "module";
    public final static String KEY_LANG = "lang";
    public final static String KEY_FALLBACK = "fallback";
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    public final String name;
    public final String key;
    public final String module;
    public final String lang;
    public final String fallback;

    public Language(String name, String key, String module, String lang, String fallback) {
        this.name = name;
        this.key = key;
        this.module = module;
        this.lang = lang;
        this.fallback = fallback;
    }

    public JSONObject unParse() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(KEY_ID, name);
        jo.put(KEY_KEY, key);
        jo.put(KEY_MODULE, module);
        jo.put(KEY_LANG, lang);
        jo.put(KEY_FALLBACK, fallback);
        return jo;
    }

    public ContentValues toContentValues() throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbLanguage.PRI_ID, name);
        // The key goes to the column "key_", while JSON uses "key"; the entry's name fills the
        // DbLanguage.PRI_ID column.
        values.put("key_", key);
        values.put("module", module);
        values.put("lang", lang);
        values.put("fallback", fallback);

        return values;
    }

    public static Language fromJson(JsonReader jsonReader) throws JSONException, IOException {
        return parse(JsonHelper.readJSONObject(jsonReader));
    }

    public static Language parse(JSONObject jo) throws JSONException {
        // Every key is read with getString, so a missing key throws JSONException, and a numeric
        // value comes back as its string form.
        return new Language(jo.getString(KEY_ID),
                jo.getString(KEY_KEY),
                jo.getString(KEY_MODULE),
                jo.getString(KEY_LANG),
                jo.getString(KEY_FALLBACK));
    }
}
