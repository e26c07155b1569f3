/*
 * Copies JSON from a streaming JsonReader into org.json objects. readJSONArray and readJSONObject
 * call each other for nested arrays and objects, so each finished value is a complete tree. Whole
 * numbers are narrowed to int or long, and tokens of any other kind, such as null, are skipped.
 * readFlag reads a flag stored either as a boolean or as a number.
 */
package com.draritro.cnpmobile2.app.utils;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper
{
	private static final String LOG_TAG = "JsonHelper";

	public static JSONArray readJSONArray(JsonReader in) throws IOException, JSONException
	// -----------------------------------------------
	{
		JSONArray result = new JSONArray();
		in.beginArray();
		while (in.hasNext()) {
			JsonToken nextToken = in.peek();
			if (nextToken == JsonToken.BEGIN_OBJECT) {
				result.put(readJSONObject(in));
			} else if (nextToken == JsonToken.BEGIN_ARRAY) {
				result.put(readJSONArray(in));
			} else if (nextToken == JsonToken.BOOLEAN) {
				result.put(in.nextBoolean());
			} else if (nextToken == JsonToken.NUMBER) {
				double nr = in.nextDouble();
				// Numbers are read as double and stored in the narrowest type that keeps the
				// value: 3.0 becomes int 3, 5000000000.0 becomes long, and 2.5 stays double.
				if (nr == (int)nr) result.put((int)nr);
				else if (nr == (long)nr) result.put((long)nr);
				else result.put(nr);
			}  else if (nextToken == JsonToken.STRING) {
				result.put(in.nextString());
			} else {
				// Null tokens end up here, so null elements are dropped and later elements shift
				// down one index.
				in.skipValue();
			}
		}
		in.endArray();
		return result;
	}

	public static JSONObject readJSONObject(JsonReader in) throws IOException, JSONException
	// -----------------------------------------------
	{
		JSONObject result = new JSONObject();
		in.beginObject();
		while (in.hasNext()) {
			String name = in.nextName();
			JsonToken nextToken = in.peek();
			if (nextToken == JsonToken.BEGIN_OBJECT) {
				result.put(name, readJSONObject(in));
			} else if (nextToken == JsonToken.BEGIN_ARRAY) {
				result.put(name, readJSONArray(in));
			} else if (nextToken == JsonToken.BOOLEAN) {
				result.put(name, in.nextBoolean());
			} else if (nextToken == JsonToken.NUMBER) {
				double nr = in.nextDouble();
				if (nr == (int)nr) result.put(name, (int)nr);
				else if (nr == (long)nr) result.put(name, (long)nr);
				else result.put(name, nr);
			} else if (nextToken == JsonToken.STRING) {
				result.put(name, in.nextString());
			} else {
				// Keys whose value is null are left out of the result, so has(name) is false for
				// them afterwards.
				in.skipValue();
			}
		}
		in.endObject();
		return result;
	}

	/**
	 * A flag the server sends as 1/0 and unParse writes back as a JSON boolean: either form is read.
	 */
	public static boolean readFlag(JSONObject json, String key) throws JSONException
	{
		// A missing key throws JSONException here.
		Object value = json.get(key);
		if (value instanceof Boolean) return (Boolean) value;
		// Any number above zero counts as true, so 0 and negative values give false.
		return json.getInt(key) > 0;
	}
}
