/*
 * Stores map records as rows holding id, level and the full JSON payload, and reads them back as
 * CnpMap objects. getFromDb queries one level through a path segment on MAPS_URI.
 * getFromDbByLevelAndName searches that list by name. getImageList reads every map and turns each
 * one into a CnpImage reference.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.CnpMap;
import com.draritro.cnpmobile2.app.db.DbMaps;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsHandler {

    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();

        JSONObject payload = JsonHelper.readJSONObject(in);

        // id and level are required, and a missing one throws JSONException.
        values.put(DbMaps.PRI_ID, payload.getInt("id"));
        values.put("level", payload.getString("level"));

        values.put("payload", payload.toString());

        return values;

    }


    public static ArrayList<CnpMap> getFromDb(Context context,String mapLevel) {

        ArrayList<CnpMap> maps = new ArrayList<>();


        // The level is passed as a URI path segment with a null selection, so filtering by level
        // happens behind the provider.
        Uri mapsUri = CnpContentProvider.MAPS_URI.buildUpon().appendPath(mapLevel).build();
        Cursor cursor = context.getContentResolver().query(mapsUri
                , new String[]{"payload"}
                ,null
                , null
                , null);

        if (cursor.getCount() < 1) return maps;

        cursor.moveToFirst();
        try {

            do {
                JSONObject jsonO = new JSONObject(cursor.getString(0));
                CnpMap cMap = CnpMap.parse(jsonO);
                maps.add(cMap);

            } while (cursor.moveToNext());


        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
            return new ArrayList<CnpMap>();
        } finally {
            cursor.close();
        }

        return maps;
    }

    /**
     * Reloads and parses the whole level on each call, then returns the first map whose name
     * equals selectedMap exactly, or null.
     */
    public static CnpMap getFromDbByLevelAndName(Context context,String mapLevel,String selectedMap) {

        ArrayList<CnpMap> maps = getFromDb(context,mapLevel);

        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i).name.equals(selectedMap)) {
                return maps.get(i);
            }
        }
        return null;
    }

    public static List<CnpImage> getImageList(Context context) {

        ArrayList<CnpImage> cnpImages = new ArrayList<>();

        Uri uri = CnpContentProvider.MAPS_URI;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"payload"}, null, null, null);
        if (cursor.getCount()<1) return cnpImages;
            cursor.moveToFirst();
        CnpMap cnpMap;
        try {

            do {
                try {
                    cnpMap = CnpMap.parse(new JSONObject(cursor.getString(0)));
                    // Each image takes the map's picId cast to int and the reference "Maps|<id>",
                    // so map id 12 gives "Maps|12". The other arguments are fixed at "", 1 and 0.
                    cnpImages.add(new CnpImage((int) cnpMap.picId, "Maps|_ID_".replace("_ID_", "" + cnpMap.id), "", 1, 0));

                } catch (JSONException jex) {
                    // One unparsable row makes the whole method return an empty list, while the
                    // finally block still closes the cursor.
                    CnpLogger.e("PlaceHandler", "JSON exception for" + cursor.getString(0));

                    jex.printStackTrace();
                    return new ArrayList<>();
                }
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }

        return cnpImages;
    }





}
