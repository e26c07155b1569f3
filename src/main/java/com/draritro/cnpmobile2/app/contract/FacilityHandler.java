/*
 * Stores and reads Facility records through the app's content provider. The full record is kept as
 * JSON text in the payload column, and selected fields are copied into separate columns used for
 * filtering. Writes go through toContentValues, which fills both; reads query by column and
 * rebuild each object by parsing payload. The changed column marks local edits: getChangesCount
 * and getChangesAsJson collect those rows, while getLastChangeServer looks only at rows that are
 * not changed. The copy methods duplicate a facility with its images and insert the copy only
 * after its first image has been remapped.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Facility;
import com.draritro.cnpmobile2.app.db.DbFacility;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityHandler {

    private final static String LOG_TAG = "FacilityHandler";

    /**
     * Booleans are stored as 1 or 0 and both UUIDs as strings. payload holds the whole object from
     * unParse, and the reads in this class rebuild facilities from that column alone.
     */
    public static ContentValues toContentValues(Facility f) throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbFacility.PRI_ID, f.FAID);
        values.put("uuid", f.uuid.toString());
        values.put("active", f.active ? 1 : 0);
        values.put("lastChange", f.lastChanged);
        values.put("FATID", f.FATID);
        values.put("map_level", f.map_floor);
        values.put("workplace_uuid", f.workplaceUuid.toString());
        values.put("workplace_path", f.workplaceUuidPath);
        values.put("barcode", f.barcode);
        values.put("status", f.status);
        values.put("condition", f.condition);
        values.put("PID", f.pid);
        values.put("NAME", f.name);
        values.put("changed", f.changed ? 1 : 0);
        values.put("payload", f.unParse().toString());
        return values;
    }

    /**
     * Parses one JSON object from the reader before converting it, so the columns and the payload
     * come from the same Facility.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        return toContentValues(Facility.parse(JsonHelper.readJSONObject(in)));
    }

    public static Facility fromJson(String string) throws JSONException {
        return Facility.parse(new JSONObject(string));
    }

    /**
     * Reads the single value in the first column of the provider's count projection.
     */
    public static int getCount(Context context) {

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI,CnpContentProvider.getCountRowsProjection(),null,null,null);
        cursor.moveToFirst();
        int res = cursor.getInt(0);
        cursor.close();

        return res;
    }

    /**
     * Applies no filter, so rows changed locally count as well, unlike in getLastChangeServer.
     */
    public static Date getLastChange(Context context) {
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI,CnpContentProvider.getLastChangeRowsProjection("lastChange"),null,null,null);
        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0)*1000); // * 1000 for unix timestamp
        cursor.close();
        return d;
    }

    /**
     * Uses the same changed > 0 filter as getChangesAsJson, but reads only the row count.
     */
    public static int getChangesCount(Context context) {

            Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI,new String[]{"uuid","payload"}," changed > 0 ",null,DbFacility.PRI_ID);
            int cnt = cursor.getCount();
            cursor.close();
            return cnt;
        }

    /**
     * Returns only rows with active = 1, each parsed from its payload; no match gives an empty
     * list.
     */
    public static List<Facility> getAll(Context context) {
        List<Facility> facilities = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI,new String[]{"payload"}," active = ? ",new String[]{"1"},null);
        if(cursor.getCount() < 1) {
            return facilities;
        }
        cursor.moveToFirst();

        do {
            facilities.add(Facility.fromJsonString(cursor.getString(0)));
        } while(cursor.moveToNext());

        cursor.close();
        return facilities;
    }

    /**
     * Expects the payload in column 0 at the cursor's current position, as in the queries here
     * that project payload first.
     */
    public static Facility fromCursor(Cursor cursor) throws JSONException {
        return Facility.fromJsonString(cursor.getString(0));
    }

    /**
     * Same as getLastChange, but restricted to rows with changed = 0, i.e. rows not edited
     * locally.
     */
    public static Date getLastChangeServer(Context context) {
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI,CnpContentProvider.getLastChangeRowsProjection("lastChange"),"changed= 0",null,null);
        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0)*1000); // * 1000 for unix timestamp
        cursor.close();
        return d;
    }

    /**
     * Only the first row matching the UUID is parsed. No match and an unreadable payload both give
     * null, so a caller cannot tell them apart. The finally block closes the cursor on the parse
     * path.
     */
    public static Facility get(Context context, UUID uuid) {


        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI,new String[]{"payload"}, "uuid = '"+uuid+"'",null,null);

        if(cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();

        Facility f;
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            f = Facility.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return f;
    }

    /**
     * Same lookup as get, keyed by the primary id column; the barcode path uses it for decoded
     * ids.
     */
    public static Facility getById(Context context, long faId) {
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI,new String[]{"payload"}, DbFacility.PRI_ID+" = "+faId,null,null);

        if(cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();
        Facility f;
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            f = Facility.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return f;
    }

    /**
     * Produces an id that is never positive by going one below the lowest stored id. A lowest id
     * of -3 gives -4, a lowest id of 0 gives -1, and any positive lowest id also gives -1.
     */
    public static long getNextNewId(Context context) {
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI, CnpContentProvider.getLowestIdProjection(DbFacility.PRI_ID),null,null,null);
        cursor.moveToFirst();
        if(cursor.getCount() < 1) {
            return -1;
        }
        long i = cursor.getLong(0);
        cursor.close();

        return i <= 0 ? i-1 : -1; // one below the lowest id if that is not positive, else -1
    }

    /**
     * Updates the row addressed by the UUID appended to the URI, passing an empty selection and no
     * arguments. A JSONException while building the values is only logged, and then nothing is
     * written.
     */
    public static void save(Context context, Facility facility) {
        Uri uri = CnpContentProvider.FACILITY_UUID_URI.buildUpon().appendPath(facility.uuid.toString()).build();
        try {
            context.getContentResolver().update(uri,toContentValues(facility),"",new String[]{});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserts a new row; as in save, a conversion failure is only logged.
     */
    public static void saveNew(Context context, Facility facility) {
        Uri uri = CnpContentProvider.FACILITY_URI;
        try {
            context.getContentResolver().insert(uri,toContentValues(facility));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON object that maps each changed row's uuid to its parsed payload, reading rows
     * in primary id order. A row whose payload fails to parse is logged and skipped, and the rest
     * are kept. Two rows with the same uuid leave only the later one.
     */
    public static JSONObject getChangesAsJson(Context context) {

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI,new String[]{"uuid","payload"}," changed > 0 ",null,DbFacility.PRI_ID);

        if(cursor.getCount() < 1) {
            cursor.close();
            return new JSONObject();
        }
        JSONObject result = new JSONObject();
        cursor.moveToFirst();
        do {
            try {
                CnpLogger.i(LOG_TAG,"Found change:"+cursor.getString(0));
                result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());
        cursor.close();
        return result;
    }

    /**
     * Read Facility records from local database for a specific level
     * @param mapLevel: e.g. 1
     */
    public static ArrayList<Facility> getFromDbForLevel(Context context,String mapLevel) {
        ArrayList<Facility> facilities = new ArrayList<>();

        // The level is bound as a query argument and compared with the map_level column.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI,new String[]{"payload", "map_level"},"map_level = ?",new String[]{mapLevel},null);

        if(cursor.getCount() < 1) {
            return facilities;
        }

        cursor.moveToFirst();
        JSONObject jsonO;
        try {
            // One unreadable payload abandons the whole level: an empty list is returned, not the
            // rows parsed so far.
            do {
                jsonO = new JSONObject(cursor.getString(0));
                facilities.add(Facility.parse(jsonO));
            } while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        finally {
            cursor.close();
        }
        return facilities;
    }

    /**
     * Set FirstImg is for overwriting the CNP ID (cnpPicId) from the CnpImages table!!!
     */
    public static boolean setFirstImage(Context context,UUID facilityUuid,int cnpPicId) {
        CnpLogger.i(LOG_TAG,"setFirstImage for Uuid "+facilityUuid+", cnpPicId: "+cnpPicId);
        // Read, modify, write: fetch by UUID, replace the first image, then save. An unknown UUID
        // returns false. true only means that save was called, since save logs and drops
        // conversion failures.
        Facility f = get(context,facilityUuid);
        if(f == null) {
            return false;
        }
        f = Facility.setFirstImg(f,cnpPicId);
        FacilityHandler.save(context,f);
        return true;
    }

    private static Facility _dbGetByBarcodeOrInvNo(Context context,String barCode)   {

        // The barcode is used as a LIKE pattern, so % or _ in it act as wildcards. Only the first
        // matching row is parsed.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_URI,new String[]{"payload"},"barcode LIKE ? ",new String[]{barCode},null);

        if(cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();

        Facility f;
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));

            f = Facility.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return f;
    }
    public static Facility getByBarcodeOrInvNo(Context context,String barCode)    {
        Facility facility = null;

        // Codes with the cnp3 prefix carry a Base64 body. The decoded text is split on |, and the
        // third field is taken as the facility id, so decoded a|b|42 looks up id 42. Bad Base64,
        // fewer than three fields or a non-numeric id are caught and logged, and the result stays
        // null.
        if(barCode.startsWith("<cnp3>")) {
            CnpLogger.d(LOG_TAG,"New Barcode old Version <== "+barCode);
            String client = PreferencesStore.getSession(context).client;
            try {
                String content  = new String(Base64.decode(barCode.substring("<cnp3>".length()),Base64.DEFAULT));
                long faId = Long.parseLong(content.split("\\|")[2]);
                CnpLogger.d(LOG_TAG,"New Barcode old Version <== "+barCode+" === "+content+" # "+faId);
                facility = FacilityHandler.getById(context,faId);

            } catch (Exception e) {
                CnpLogger.d(LOG_TAG,"New Barcode Base 64 decode failed <== "+barCode);
            }

        } else {
            facility = _dbGetByBarcodeOrInvNo(context,barCode);

            // Other codes are matched directly, then retried once without a trailing &. For
            // example, ABC123& is tried again as ABC123 when the first lookup finds nothing.
            if(facility == null && barCode.endsWith("&")) {
                String trimmed = barCode.substring(0,barCode.length()-1);
                CnpLogger.d(LOG_TAG,"Check trimmed: "+trimmed);
                facility = _dbGetByBarcodeOrInvNo(context,trimmed);
            }
        }
        return facility;
    }

    /**
     * Matches images by the path Facility| plus the UUID plus %, the same pattern the copy methods
     * use for the source facility.
     */
    public static List<CnpImage> getFacilityImageList(Context context, Facility sourceFacility) {
        String imagePath   = "Facility|" + sourceFacility.uuid.toString() + "%";
        return CnpImageHandler.getForPath(context,imagePath);
    }

    /**
     * Copies the facility, then copies each of its images under Facility| plus the new UUID, | and
     * the file name. If a copied image was the source's first image, the new image id becomes the
     * copy's first image. saveNew comes last so the insert already carries that first image;
     * saving before the loop would store the copy without it.
     */
    public static void copyFacilityAndImages(Context context, Facility sourceFacility) {

        Facility newFacility = Facility.copyToNew(context,sourceFacility);

        String imagePath = "Facility|" + sourceFacility.uuid.toString() + "%";
        String newImagePathPre = "Facility|" + newFacility.uuid.toString() + "|";

        int cnpPicId;
        // fetch all images belonging to the source facility

        List<CnpImage> imagesTemp = CnpImageHandler.getForPath(context,imagePath);

        for (CnpImage cnpImage: imagesTemp) {
            String newImagePath = newImagePathPre + cnpImage.getFileName();
            CnpLogger.d(LOG_TAG,"got Image "+cnpImage.cnpPicId+": "+cnpImage.cnpPath);
            cnpPicId = CnpImage.copyTo(context,cnpImage,newImagePath);
            if(cnpImage.cnpPicId == sourceFacility.firstImg) {
                newFacility = Facility.setFirstImg(newFacility, cnpPicId);
            }
        }
        saveNew(context,newFacility);
    }
        /**
         * Same as copyFacilityAndImages, but copies only images whose id is in cnpImages. If the
         * source's first image is not selected, the first image is not remapped and stays as
         * Facility.copyToNew left it.
         */
        public static void copyFacilityAndSelectedImages(Context context, Facility sourceFacility,List<Integer> cnpImages) {

            Facility newFacility = Facility.copyToNew(context,sourceFacility);

            String imagePath = "Facility|" + sourceFacility.uuid.toString() + "%";
            String newImagePathPre = "Facility|" + newFacility.uuid.toString() + "|";

            int cnpPicId;
            // fetch all images belonging to the source facility

            List<CnpImage> imagesTemp = CnpImageHandler.getForPath(context,imagePath);

            for (CnpImage cnpImage: imagesTemp) {
                String newImagePath = newImagePathPre + cnpImage.getFileName();

                if(cnpImages.contains(cnpImage.cnpPicId)) {
                    CnpLogger.d(LOG_TAG, "got Image " + cnpImage.cnpPicId + ": " + cnpImage.cnpPath);
                    cnpPicId = CnpImage.copyTo(context, cnpImage, newImagePath);

                    if (cnpImage.cnpPicId == sourceFacility.firstImg) {
                        newFacility = Facility.setFirstImg(newFacility, cnpPicId);
                    }
                }
            }
            saveNew(context,newFacility);
        }
}
