/*
 * Wraps check-tree setup records that arrive as JSON, and reads them back from the content
 * provider's setup table. An instance holds one raw JSON object and its id. It parses that object
 * into a CheckTreeSetup lazily on the first get() call and caches the result. The static methods
 * work on stored rows: toContentValues flattens a JSON record into a row whose payload column
 * keeps the full JSON. The query helpers filter rows by active, typeUuid, blockUuid or
 * workplaceTypeId and parse the payload column back into CheckTreeSetup objects. Rows with changed
 * above zero are the local edits that getChangesAsJson collects.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.CheckTreeSetup;
import com.draritro.cnpmobile2.app.db.DbCheckTreeSetup;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTreeSetupHandler {

	/**
	 * Set once get() has run _parse, so later calls return the cached _AuditSetup without parsing
	 * again; it stays true even when parsing failed.
	 */
	private boolean _isParsed = false;
	private final static String LOG_TAG ="WpCheckTreeSetup";
	private JSONObject _jsonObj = null;
	private final int _id;
	private CheckTreeSetup _AuditSetup;

	/**
	 * Reads one whole JSON object from the stream; getInt("id") throws JSONException when the id
	 * is missing or not numeric, so no handler is built for such a record.
	 */
	public CheckTreeSetupHandler(JsonReader jr) throws IOException, JSONException {
		_isParsed= false;
		final JSONObject jo_furn = JsonHelper.readJSONObject(jr);
		_id= jo_furn.getInt("id");
		_jsonObj= jo_furn;
	}

	public CheckTreeSetupHandler(JSONObject jo_furn) throws JSONException {
		_id= jo_furn.getInt("id");
		_jsonObj= jo_furn;
		_isParsed= false;
	}

	/**
	 * Parses only on the first call; if CheckTreeSetup.parse threw, the error was printed, the
	 * flag is still set, and this and every later call return null.
	 */
	public CheckTreeSetup get() {
		if (!_isParsed) {
			_parse();
			_isParsed= true;
		}
		return _AuditSetup;
	}

	public String getPayload() {
		return _jsonObj.toString();
	}

	/**
	 * JSONException from parsing is caught and printed here, so get() never throws it and
	 * _AuditSetup keeps its previous value.
	 */
	private void _parse() {
		try {
			if (_jsonObj == null) _fetchPayload();
			_AuditSetup = CheckTreeSetup.parse(_jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void _fetchPayload() {}

	/**
	 * Maps wire names to column names: auditAssignTypeId is stored as workplaceTypeId and
	 * lastChangeU as lastChange. changed is 0 because a row taken from incoming JSON has no local
	 * edits. Every listed key is required, since each getX throws JSONException when its key is
	 * absent.
	 */
	public static ContentValues toContentValues(JsonReader jr) throws IOException, JSONException {
		JSONObject jo_setup = JsonHelper.readJSONObject(jr);
		ContentValues cv = new ContentValues();
		cv.put(DbCheckTreeSetup.PRI_ID, jo_setup.getInt("id"));
		cv.put("uuid", jo_setup.getString("uuid"));
		cv.put("active", jo_setup.getInt("active"));
		cv.put("lastChange", jo_setup.getLong("lastChangeU"));
		cv.put("instance", jo_setup.getString("instance"));
		cv.put("workplaceTypeId", jo_setup.getString("auditAssignTypeId"));
		cv.put("typeUuid", jo_setup.getString("typeUuid"));
		cv.put("typeName", jo_setup.getString("typeName"));
		cv.put("blockUuid", jo_setup.getString("blockUuid"));
		cv.put("rank", jo_setup.getString("rank"));
		cv.put("changed", 0);
		cv.put("payload", jo_setup.toString());
		return cv;
	}
	
	public static CheckTreeSetup fromJson(String jsonStr) throws JSONException {
		JSONObject jo_setup= new JSONObject(jsonStr);
		return CheckTreeSetup.parse(jo_setup);
	}

	/**
	 * The provider's count projection yields one row whose first column holds the number of setup
	 * rows.
	 */
	public static int getCount(Context context) {
		Cursor cursor = context.getContentResolver().query(CnpContentProvider.CHECKTREE_SETUP_URI,
				CnpContentProvider.getCountRowsProjection(), null, null, null);
		cursor.moveToFirst();
		int res= cursor.getInt(0);
		cursor.close();
		return res;
	}

	/**
	 * The stored lastChange is multiplied by 1000 to give Date its milliseconds, e.g. a stored 60
	 * becomes 60000 ms. All rows are considered, including locally changed ones.
	 */
	public static Date getLastChange(Context context) {
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				CnpContentProvider.getLastChangeRowsProjection("lastChange"),
				null,null,null
		);
		cursor.moveToFirst();
		Date d= new Date(cursor.getLong(0)*1000);
		cursor.close();
		return d;
	}

	/**
	 * Counts rows with local edits; the uuid/payload projection and the id ordering match
	 * getChangesAsJson but do not affect the count.
	 */
	public static int getChangesCount(Context context) {
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				new String[]{ "uuid", "payload" },
				" changed > 0 ",null,
				DbCheckTreeSetup.PRI_ID
		);
		int cnt= cursor.getCount();
		cursor.close();
		return cnt;
	}

	/**
	 * Builds one JSON object keyed by each changed row's uuid, whose value is that row's payload
	 * parsed back into JSON. A row whose payload fails to parse is printed and left out. With no
	 * changed rows, an empty object is returned.
	 */
	public static JSONObject getChangesAsJson(Context context) {
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				new String[]{"uuid", "payload" },
				" changed > 0 ",null,
				DbCheckTreeSetup.PRI_ID
		);
		if (cursor.getCount()< 1) {
			cursor.close();
			return new JSONObject();
		}

		JSONObject result= new JSONObject();

		cursor.moveToFirst();
		do {
			try {
				CnpLogger.i(LOG_TAG,"Found change:" +cursor.getString(0));
				result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} while(cursor.moveToNext());
		cursor.close();

		return result;
	}

	/**
	 * Same as getLastChange but limited to rows with changed = 0, so local edits do not move the
	 * result.
	 */
	public static Date getLastChangeServer(Context context) {
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				CnpContentProvider.getLastChangeRowsProjection("lastChange"),
				"changed= 0",null,null
		);
		cursor.moveToFirst();
		Date d= new Date(cursor.getLong(0)*1000);
		cursor.close();
		return d;
	}

	/**
	 * Returns the typeName of the first active row with this type, or null when no active row
	 * matches.
	 */
	public static String getWpTypeName(Context context, UUID typeUuid) {
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				new String[] { "typeName"
				},
				"active > 0 AND typeUuid= ? ", new String[] { typeUuid.toString() }, null
		);
		if (cursor.getCount()< 1) return null;
		cursor.moveToFirst();
		String res= cursor.getString(0);
		cursor.close();
		return res;
	}

	/**
	 * An empty blockName is reported as "Main". Returns null when no active row has this block,
	 * and "" when the payload fails to parse.
	 */
	public static String getBlockName(Context context, UUID blockUuid) {
		String res= "";
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				new String[] { "payload"
				},
				"active > 0 AND blockUuid= ? ", new String[] { blockUuid.toString() }, null
		);
		if (cursor.getCount()< 1) return null;
		cursor.moveToFirst();
		try {
			CheckTreeSetup newElm= CheckTreeSetup.parse(new JSONObject(cursor.getString(0)));
			res= newElm.blockName.equals("") ? "Main" : newElm.blockName;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cursor.close();
		return res;
	}

	/**
	 * Maps each block uuid found among the active rows of one type to its block name; rows whose
	 * payload fails to parse are printed and skipped, and no match gives an empty map.
	 */
	public static Map<UUID, String> getWpTypeBlocks(Context context, UUID typeUuid) {
		Map<UUID, String> result= new HashMap<UUID, String>() {};
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				new String[] { "payload"
				},
				"active > 0 AND typeUuid= ? ", new String[] { typeUuid.toString() }, null
		);
		if (cursor.getCount()< 1) return result;
		cursor.moveToFirst();
		do {
			try {
				CheckTreeSetup newElm= CheckTreeSetup.parse(new JSONObject(cursor.getString(0)));
				if (!result.containsKey(newElm.blockUuid)) result.put(UUID.fromString(newElm.blockUuid), newElm.blockName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} while(cursor.moveToNext());
		cursor.close();
		return result;
	}

	/**
	 * Maps each module uuid of one type to its parsed setup, keeping the first row seen for a
	 * duplicate uuid.
	 */
	public static Map<UUID, CheckTreeSetup> getWpTypeModules(Context context, UUID typeUuid) {
		Map<UUID, CheckTreeSetup> result= new HashMap<UUID, CheckTreeSetup>() {};
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				new String[] { "payload"
				},
				"active > 0 AND typeUuid= ? ", new String[] { typeUuid.toString() }, null
		);
		if (cursor.getCount()< 1) return result;
		cursor.moveToFirst();
		do {
			try {
				CheckTreeSetup newElm= CheckTreeSetup.parse(new JSONObject(cursor.getString(0)));
				if (!result.containsKey(newElm.uuid)) result.put(newElm.uuid, newElm);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} while(cursor.moveToNext());
		cursor.close();
		return result;
	}

	/**
	 * Returns the active modules of one block, sorted by the rank column ascending; the rank value
	 * was stored as a string taken from the JSON.
	 */
	public static List<CheckTreeSetup> getBlockModules(Context context, UUID blockUuid) {
		List<CheckTreeSetup> result= new ArrayList<CheckTreeSetup>() {};
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				new String[]{"payload"
				},
				"active > 0 AND blockUuid= ? ", new String[] { blockUuid.toString() }, "rank ASC"
		);
		if (cursor.getCount()< 1) return result;
		cursor.moveToFirst();
		do {
			try {
				CheckTreeSetup newElm= CheckTreeSetup.parse(new JSONObject(cursor.getString(0)));
				result.add(newElm);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} while(cursor.moveToNext());
		cursor.close();
		return result;
	}

	/**
	 * workplaceTypeId holds the string from auditAssignTypeId, so placeType is bound as text, e.g.
	 * 3 binds as "3". Each type uuid appears once, with the name from the first row seen for it.
	 */
	public static  Map<UUID, String> getTypes(Context context, int placeType) {
		final Map<UUID, String> typeMap= new HashMap<UUID, String>(){};
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				new String[]{
						"payload"
				},
				"active > 0 AND workplaceTypeId= ? ", new String[] { "" + placeType }, null
		);

		if (cursor.getCount()< 1) return typeMap;
		cursor.moveToFirst();

		do{
			try {
				CheckTreeSetup newElm= CheckTreeSetup.parse(new JSONObject(cursor.getString(0)));
				if (!typeMap.containsKey(UUID.fromString(newElm.typeUuid))) typeMap.put(UUID.fromString(newElm.typeUuid), newElm.typeName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} while (cursor.moveToNext());

		cursor.close();

		return typeMap;
	}	

	/**
	 * Returns the instance value of the first active row with this type, or "" when there is none.
	 */
	public static String getInstanceByType(Context context, UUID typeUuid) {
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				new String[]{
						"instance"
				}, "active > 0 AND typeUuid= ?",
				new String[] { typeUuid.toString() }, null
		);
		cursor.moveToFirst();
		if (cursor.getCount()< 1) return "";
		String res= cursor.getString(0);
		cursor.close();
		return res;
	}

	/**
	 * The main block is the one whose blockName is empty; the loop stops at the first such row,
	 * and null is returned when no row has an empty name.
	 */
	public static UUID getMainBlockByType(Context context, UUID typeUuid) {
		UUID res= null;
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.CHECKTREE_SETUP_URI,
				new String[] { "payload"
				},
				"active > 0 AND typeUuid= ? ", new String[] { typeUuid.toString() }, null
		);
		cursor.moveToFirst();
		if (cursor.getCount()< 1) return null;
		do {
			try {
				CheckTreeSetup newElm= CheckTreeSetup.parse(new JSONObject(cursor.getString(0)));
				if (newElm.blockName.equals("")) res= UUID.fromString(newElm.blockUuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} while(res == null && cursor.moveToNext());
		cursor.close();
		return res;
	}
}
