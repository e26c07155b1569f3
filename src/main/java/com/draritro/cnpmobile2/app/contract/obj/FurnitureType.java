/*
 * Holds one furniture type as an immutable record and converts it to and from org.json objects.
 * parse reads a JSONObject and passes every value, in order, to the single constructor. For the
 * group, name, abbreviation and the twenty dynamic name/option pairs it prefers a
 * "<key>_translate" entry over the plain key. unParse writes the fields back under the same KEY_
 * constants, with booleans as 1 or 0. getImageList derives one image entry from firstImg and the
 * UUID, and equals and hashCode cover every field, so two instances parsed from the same JSON
 * compare equal; there are no setters, so a changed type means building a new object.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and final, so readers take values directly and nothing can alter an
 * instance after construction. The dynamic slots are a fixed twenty pairs of fields, so adding a
 * slot means touching the constants, fields, constructor, parse, unParse, toString, equals and
 * hashCode together.
 */
public class FurnitureType {

    /**
     * Tag passed to CnpLogger.d when parse logs its input.
     */
    private static final String LOG_TAG = "FurnitureType";

    /**
     * Read with optInt and written as 1 or 0, so an absent key parses as false.
     */
    public static final String KEY_EDIT_ABLE = "editAble";

    /**
     * JSON keys shared by parse and unParse; changing one string changes both the accepted input
     * and the produced output at once.
     */
    public static final String KEY_ID = "MOTID";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_STATUS = "status";
    public static final String KEY_LAST_CHANGED = "lastChanged";
    /**
     * UID and PID are read with getInt, so they are required like the other integer keys above; a
     * missing one makes parse throw JSONException.
     */
    public static final String KEY_UID = "UID";
    public static final String KEY_PID = "PID";
    public static final String KEY_CREATED = "created";
    public static final String KEY_FURNITURE_GROUP = "furnGroup";
    public static final String KEY_NAME = "name";
    public static final String KEY_ABBR = "abbr";
    public static final String KEY_NEEDS_QR = "needsQr";
    /**
     * Dimensions are optional: parse uses optDouble, which gives NaN for a missing or non-numeric
     * value.
     */
    public static final String KEY_DEF_LENGTH = "def_length";
    public static final String KEY_DEF_WIDTH = "def_width";
    public static final String KEY_DEF_HEIGHT = "def_height";
    /**
     * Unit strings are read with optString and no translation lookup, so a missing unit becomes an
     * empty string and any "_translate" variant of these keys is ignored.
     */
    public static final String KEY_DEF_LENGTH_UNIT = "def_length_unit";
    public static final String KEY_DEF_WIDTH_UNIT = "def_width_unit";
    public static final String KEY_DEF_HEIGHT_UNIT = "def_height_unit";

    /**
     * Twenty name/options key pairs numbered 1 to 20, where the NAME and OPTIONS keys of one
     * number form one slot. Each is read through getTranslatedOr, so "DYNNAME3_translate"
     * overrides "DYNNAME3" when both are present.
     */
    public static final String KEY_DYN_NAME1 = "DYNNAME1";
    public static final String KEY_DYN_OPTIONS1 = "DYNOPTIONS1";
    public static final String KEY_DYN_NAME2 = "DYNNAME2";
    public static final String KEY_DYN_OPTIONS2 = "DYNOPTIONS2";
    public static final String KEY_DYN_NAME3 = "DYNNAME3";
    public static final String KEY_DYN_OPTIONS3 = "DYNOPTIONS3";
    public static final String KEY_DYN_NAME4 = "DYNNAME4";
    public static final String KEY_DYN_OPTIONS4 = "DYNOPTIONS4";
    public static final String KEY_DYN_NAME5 = "DYNNAME5";
    public static final String KEY_DYN_OPTIONS5 = "DYNOPTIONS5";
    public static final String KEY_DYN_NAME6 = "DYNNAME6";
    public static final String KEY_DYN_OPTIONS6 = "DYNOPTIONS6";
    public static final String KEY_DYN_NAME7 = "DYNNAME7";
    public static final String KEY_DYN_OPTIONS7 = "DYNOPTIONS7";
    public static final String KEY_DYN_NAME8 = "DYNNAME8";
    public static final String KEY_DYN_OPTIONS8 = "DYNOPTIONS8";
    public static final String KEY_DYN_NAME9 = "DYNNAME9";
    public static final String KEY_DYN_OPTIONS9 = "DYNOPTIONS9";
    public static final String KEY_DYN_NAME10 = "DYNNAME10";
    public static final String KEY_DYN_OPTIONS10 = "DYNOPTIONS10";
    public static final String KEY_DYN_NAME11 = "DYNNAME11";
    public static final String KEY_DYN_OPTIONS11 = "DYNOPTIONS11";
    public static final String KEY_DYN_NAME12 = "DYNNAME12";
    public static final String KEY_DYN_OPTIONS12 = "DYNOPTIONS12";
    public static final String KEY_DYN_NAME13 = "DYNNAME13";
    public static final String KEY_DYN_OPTIONS13 = "DYNOPTIONS13";
    public static final String KEY_DYN_NAME14 = "DYNNAME14";
    public static final String KEY_DYN_OPTIONS14 = "DYNOPTIONS14";
    public static final String KEY_DYN_NAME15 = "DYNNAME15";
    public static final String KEY_DYN_OPTIONS15 = "DYNOPTIONS15";
    public static final String KEY_DYN_NAME16 = "DYNNAME16";
    public static final String KEY_DYN_OPTIONS16 = "DYNOPTIONS16";
    public static final String KEY_DYN_NAME17 = "DYNNAME17";
    public static final String KEY_DYN_OPTIONS17 = "DYNOPTIONS17";
    public static final String KEY_DYN_NAME18 = "DYNNAME18";
    public static final String KEY_DYN_OPTIONS18 = "DYNOPTIONS18";
    public static final String KEY_DYN_NAME19 = "DYNNAME19";
    public static final String KEY_DYN_OPTIONS19 = "DYNOPTIONS19";
    public static final String KEY_DYN_NAME20 = "DYNNAME20";
    public static final String KEY_DYN_OPTIONS20 = "DYNOPTIONS20";

    /**
     * Both optional on input: a missing firstImgId parses as 0 and a missing changed as false.
     */
    public static final String KEY_FIRST_IMG = "firstImgId";
    public static final String KEY_CHANGED = "changed";

    /**
     * Parsed from the required MOTID key with getInt.
     */
    public final int id;
    /**
     * Parsed with UUID.fromString, so parse fails with IllegalArgumentException when the string is
     * not in the standard hyphenated form; getImageList also uses it to build the image path.
     */
    public final UUID uuid;
    /**
     * Stored as a boolean but exchanged as an integer where any value above zero means true, so an
     * input of -1 parses as false.
     */
    public final boolean active;
    public final int status;
    /**
     * Required integers, like status and lastChanged, read with getInt; parse applies no range
     * check to them.
     */
    public final int created;
    public final int lastChanged;
    public final String furnitureGroup;
    public final String name;
    public final String abbr;
    /**
     * Required on input, because parse reads it with getInt, unlike changed and editAble which use
     * optInt.
     */
    public final boolean needsQr;
    /**
     * NaN when the key was absent on input; equals compares these with Double.compare, so NaN
     * matches NaN.
     */
    public final double def_length;
    public final double def_width;
    public final double def_height;
    public final String def_length_unit;
    public final String def_width_unit;
    public final String def_height_unit;
    /**
     * Never null after parse, because getTranslatedOr falls back to an empty string; code calling
     * the constructor directly can still pass null.
     */
    public final String dynName1;
    public final String dynOption1;
    public final String dynName2;
    public final String dynOption2;
    public final String dynName3;
    public final String dynOption3;
    public final String dynName4;
    public final String dynOption4;
    public final String dynName5;
    public final String dynOption5;
    public final String dynName6;
    public final String dynOption6;
    public final String dynName7;
    public final String dynOption7;
    public final String dynName8;
    public final String dynOption8;
    public final String dynName9;
    public final String dynOption9;
    public final String dynName10;
    public final String dynOption10;
    public final String dynName11;
    public final String dynOption11;
    public final String dynName12;
    public final String dynOption12;
    public final String dynName13;
    public final String dynOption13;
    public final String dynName14;
    public final String dynOption14;
    public final String dynName15;
    public final String dynOption15;
    public final String dynName16;
    public final String dynOption16;
    public final String dynName17;
    public final String dynOption17;
    public final String dynName18;
    public final String dynOption18;
    public final String dynName19;
    public final String dynOption19;
    public final String dynName20;
    public final String dynOption20;
    /**
     * Id passed as the first argument of the single CnpImage built by getImageList.
     */
    public final int firstImg;
    public final boolean changed;
    /**
     * Like active, needsQr and changed, this is true only for an input value above zero.
     */
    public final boolean editAble;
    public final int uid;
    public final int pid;

    /**
     * Assigns each argument to the field of the same name, with no checks or defaults. The
     * parameter order differs from the field order: uid and pid follow lastChanged, and the
     * dynamic pairs run name then option for slots 1 to 20. Because dozens of adjacent parameters
     * share the String type, swapping two still compiles, so callers such as parse must match this
     * order exactly.
     */
    public FurnitureType(int id, UUID uuid, boolean active, int status, int created, int lastChanged, int uid, int pid, String furnitureGroup, String name, String abbr, boolean needsQr, double def_length, double def_width, double def_height, String def_length_unit, String def_width_unit, String def_height_unit, String dynName1, String dynOption1, String dynName2, String dynOption2, String dynName3, String dynOption3, String dynName4, String dynOption4, String dynName5, String dynOption5, String dynName6, String dynOption6, String dynName7, String dynOption7, String dynName8, String dynOption8, String dynName9, String dynOption9, String dynName10, String dynOption10, String dynName11, String dynOption11, String dynName12, String dynOption12, String dynName13, String dynOption13, String dynName14, String dynOption14, String dynName15, String dynOption15, String dynName16, String dynOption16, String dynName17, String dynOption17, String dynName18, String dynOption18, String dynName19, String dynOption19, String dynName20, String dynOption20, int firstImg, boolean changed, boolean editAble) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.status = status;
        this.created = created;
        this.lastChanged = lastChanged;
        this.uid = uid;
        this.pid = pid;
        this.furnitureGroup = furnitureGroup;
        this.name = name;
        this.abbr = abbr;
        this.needsQr = needsQr;
        this.def_length = def_length;
        this.def_width = def_width;
        this.def_height = def_height;
        this.def_length_unit = def_length_unit;
        this.def_width_unit = def_width_unit;
        this.def_height_unit = def_height_unit;
        this.dynName1 = dynName1;
        this.dynOption1 = dynOption1;
        this.dynName2 = dynName2;
        this.dynOption2 = dynOption2;
        this.dynName3 = dynName3;
        this.dynOption3 = dynOption3;
        this.dynName4 = dynName4;
        this.dynOption4 = dynOption4;
        this.dynName5 = dynName5;
        this.dynOption5 = dynOption5;
        this.dynName6 = dynName6;
        this.dynOption6 = dynOption6;
        this.dynName7 = dynName7;
        this.dynOption7 = dynOption7;
        this.dynName8 = dynName8;
        this.dynOption8 = dynOption8;
        this.dynName9 = dynName9;
        this.dynOption9 = dynOption9;
        this.dynName10 = dynName10;
        this.dynOption10 = dynOption10;
        this.dynName11 = dynName11;
        this.dynOption11 = dynOption11;
        this.dynName12 = dynName12;
        this.dynOption12 = dynOption12;
        this.dynName13 = dynName13;
        this.dynOption13 = dynOption13;
        this.dynName14 = dynName14;
        this.dynOption14 = dynOption14;
        this.dynName15 = dynName15;
        this.dynOption15 = dynOption15;
        this.dynName16 = dynName16;
        this.dynOption16 = dynOption16;
        this.dynName17 = dynName17;
        this.dynOption17 = dynOption17;
        this.dynName18 = dynName18;
        this.dynOption18 = dynOption18;
        this.dynName19 = dynName19;
        this.dynOption19 = dynOption19;
        this.dynName20 = dynName20;
        this.dynOption20 = dynOption20;
        this.firstImg = firstImg;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Builds a new JSONObject from the fields under the same KEY_ constants that parse reads.
     * Translated text is written under the plain key only: input {"name": "A", "name_translate":
     * "B"} parses to name "B", and unParse then yields "name": "B" with no "_translate" key. A
     * null String field is not written, because org.json's put with a null value removes the key,
     * and parse later reads it as an empty string.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo_furn = new JSONObject();

        jo_furn.put(KEY_ID, this.id);
        jo_furn.put(KEY_UUID, this.uuid);
        // 1 for true, 0 for false; parse treats any value above zero as true, so this encoding
        // reads back as the same boolean.
        jo_furn.put(KEY_ACTIVE, this.active ? 1 : 0);
        jo_furn.put(KEY_STATUS, this.status);
        jo_furn.put(KEY_CREATED, this.created);
        jo_furn.put(KEY_LAST_CHANGED, this.lastChanged);
        jo_furn.put(KEY_UID, this.uid);
        jo_furn.put(KEY_PID, this.pid);
        // These three are read back through getTranslatedOr; since no "_translate" key is written,
        // a re-parsed object keeps whatever text was selected at the first parse.
        jo_furn.put(KEY_FURNITURE_GROUP, this.furnitureGroup);
        jo_furn.put(KEY_NAME, this.name);
        jo_furn.put(KEY_ABBR, this.abbr);
        jo_furn.put(KEY_NEEDS_QR, this.needsQr ? 1 : 0);

        // When a dimension was missing on input it holds NaN, and the org.json put(String, double)
        // rejects non-finite numbers with a JSONException. A NaN dimension is therefore left out,
        // so parse reads it back as NaN again.
        if (!Double.isNaN(this.def_length)) jo_furn.put(KEY_DEF_LENGTH, this.def_length);
        if (!Double.isNaN(this.def_width)) jo_furn.put(KEY_DEF_WIDTH, this.def_width);
        if (!Double.isNaN(this.def_height)) jo_furn.put(KEY_DEF_HEIGHT, this.def_height);
        // Units are put even when the matching dimension was skipped as NaN, so a unit can appear
        // without its value.
        jo_furn.put(KEY_DEF_LENGTH_UNIT, this.def_length_unit);
        jo_furn.put(KEY_DEF_WIDTH_UNIT, this.def_width_unit);
        jo_furn.put(KEY_DEF_HEIGHT_UNIT, this.def_height_unit);

        // Slots are written in pairs, name then options, for 1 through 20, matching the order
        // parse reads them.
        jo_furn.put(KEY_DYN_NAME1, this.dynName1);
        jo_furn.put(KEY_DYN_OPTIONS1, this.dynOption1);
        jo_furn.put(KEY_DYN_NAME2, this.dynName2);
        jo_furn.put(KEY_DYN_OPTIONS2, this.dynOption2);
        jo_furn.put(KEY_DYN_NAME3, this.dynName3);
        jo_furn.put(KEY_DYN_OPTIONS3, this.dynOption3);
        jo_furn.put(KEY_DYN_NAME4, this.dynName4);
        jo_furn.put(KEY_DYN_OPTIONS4, this.dynOption4);
        jo_furn.put(KEY_DYN_NAME5, this.dynName5);
        jo_furn.put(KEY_DYN_OPTIONS5, this.dynOption5);
        jo_furn.put(KEY_DYN_NAME6, this.dynName6);
        jo_furn.put(KEY_DYN_OPTIONS6, this.dynOption6);
        jo_furn.put(KEY_DYN_NAME7, this.dynName7);
        jo_furn.put(KEY_DYN_OPTIONS7, this.dynOption7);
        jo_furn.put(KEY_DYN_NAME8, this.dynName8);
        jo_furn.put(KEY_DYN_OPTIONS8, this.dynOption8);
        jo_furn.put(KEY_DYN_NAME9, this.dynName9);
        jo_furn.put(KEY_DYN_OPTIONS9, this.dynOption9);
        jo_furn.put(KEY_DYN_NAME10, this.dynName10);
        jo_furn.put(KEY_DYN_OPTIONS10, this.dynOption10);
        jo_furn.put(KEY_DYN_NAME11, this.dynName11);
        jo_furn.put(KEY_DYN_OPTIONS11, this.dynOption11);
        jo_furn.put(KEY_DYN_NAME12, this.dynName12);
        jo_furn.put(KEY_DYN_OPTIONS12, this.dynOption12);
        jo_furn.put(KEY_DYN_NAME13, this.dynName13);
        jo_furn.put(KEY_DYN_OPTIONS13, this.dynOption13);
        jo_furn.put(KEY_DYN_NAME14, this.dynName14);
        jo_furn.put(KEY_DYN_OPTIONS14, this.dynOption14);
        jo_furn.put(KEY_DYN_NAME15, this.dynName15);
        jo_furn.put(KEY_DYN_OPTIONS15, this.dynOption15);
        jo_furn.put(KEY_DYN_NAME16, this.dynName16);
        jo_furn.put(KEY_DYN_OPTIONS16, this.dynOption16);
        jo_furn.put(KEY_DYN_NAME17, this.dynName17);
        jo_furn.put(KEY_DYN_OPTIONS17, this.dynOption17);
        jo_furn.put(KEY_DYN_NAME18, this.dynName18);
        jo_furn.put(KEY_DYN_OPTIONS18, this.dynOption18);
        jo_furn.put(KEY_DYN_NAME19, this.dynName19);
        jo_furn.put(KEY_DYN_OPTIONS19, this.dynOption19);
        jo_furn.put(KEY_DYN_NAME20, this.dynName20);
        jo_furn.put(KEY_DYN_OPTIONS20, this.dynOption20);

        // Always written, so an object parsed without firstImgId produces an explicit 0 here.
        jo_furn.put(KEY_FIRST_IMG, this.firstImg);
        jo_furn.put(KEY_CHANGED, this.changed ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, this.editAble ? 1 : 0);

        return jo_furn;
    }

    /**
     * Returns the value under key + "_translate" when that key exists, else the plain key's value,
     * else an empty string. For {"abbr": "X"} it returns "X"; for {"abbr": "X", "abbr_translate":
     * "Y"} it returns "Y"; for {} it returns "". It is static and package-private, so code in this
     * package can call it without an instance.
     */
    static String getTranslatedOr(final JSONObject jo_furn, final String key) throws JSONException {
        // Checking has first keeps an absent translation away from getString, which throws
        // JSONException for a missing key.
        if (jo_furn.has(key + "_translate")) {
            return jo_furn.getString(key + "_translate");
        }
        // optString with an explicit default gives "" for a missing key, so this path never yields
        // null.
        return jo_furn.optString(key, "");
    }

    /**
     * Builds a FurnitureType from one JSON object by passing each value in order to the
     * constructor. MOTID, uuid, active, status, created, lastChanged, UID, PID and needsQr are
     * required: a missing value, or one not convertible to an int, throws JSONException, and a
     * malformed uuid throws IllegalArgumentException. Every other key is optional and falls back
     * to NaN, an empty string, 0 or false.
     */
    public static FurnitureType parse(final JSONObject jo_furn) throws JSONException {
        FurnitureType type;
        // Logs the entire input object before any field is read, so the log shows the JSON even
        // when parsing then fails.
        CnpLogger.d(LOG_TAG, "parse " + jo_furn);
                // Argument order must match the constructor's parameter list; the trailing
                // comments name the parameter each value fills. Booleans use a greater-than-zero
                // test, so {"active": 2} gives true and {"active": 0} gives false.
                type = new FurnitureType(jo_furn.getInt(KEY_ID), //id
                UUID.fromString(jo_furn.getString(KEY_UUID)), //uuid
                jo_furn.getInt(KEY_ACTIVE) > 0, //active
                jo_furn.getInt(KEY_STATUS), //status
                jo_furn.getInt(KEY_CREATED), //created
                jo_furn.getInt(KEY_LAST_CHANGED), //lastChanged
                jo_furn.getInt(KEY_UID), //uid,
                jo_furn.getInt(KEY_PID), //pid,
                getTranslatedOr(jo_furn, KEY_FURNITURE_GROUP), //furnitureGroup
                getTranslatedOr(jo_furn, KEY_NAME), //name
                getTranslatedOr(jo_furn, KEY_ABBR), //abbr
                jo_furn.getInt(KEY_NEEDS_QR) > 0, //needsQr
                jo_furn.optDouble(KEY_DEF_LENGTH), //def_length
                jo_furn.optDouble(KEY_DEF_WIDTH), //def_width
                jo_furn.optDouble(KEY_DEF_HEIGHT), //def_height
                jo_furn.optString(KEY_DEF_LENGTH_UNIT), //def_length_unit
                jo_furn.optString(KEY_DEF_WIDTH_UNIT), //def_width_unit
                jo_furn.optString(KEY_DEF_HEIGHT_UNIT), //def_height_unit
                getTranslatedOr(jo_furn, KEY_DYN_NAME1), //dynName1
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS1), //dynOption1
                getTranslatedOr(jo_furn, KEY_DYN_NAME2), //dynName2
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS2), //dynOption2
                getTranslatedOr(jo_furn, KEY_DYN_NAME3), //dynName3
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS3), //dynOption3
                getTranslatedOr(jo_furn, KEY_DYN_NAME4), //dynName4
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS4), //dynOption4
                getTranslatedOr(jo_furn, KEY_DYN_NAME5), //dynName5
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS5), //dynOption5
                getTranslatedOr(jo_furn, KEY_DYN_NAME6), //dynName6
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS6), //dynOption6
                getTranslatedOr(jo_furn, KEY_DYN_NAME7), //dynName7
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS7), //dynOption7
                getTranslatedOr(jo_furn, KEY_DYN_NAME8), //dynName8
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS8), //dynOption8
                getTranslatedOr(jo_furn, KEY_DYN_NAME9), //dynName9
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS9), //dynOption9
                getTranslatedOr(jo_furn, KEY_DYN_NAME10), //dynName10
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS10), //dynOption10
                getTranslatedOr(jo_furn, KEY_DYN_NAME11), //dynName11
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS11), //dynOption11
                getTranslatedOr(jo_furn, KEY_DYN_NAME12), //dynName12
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS12), //dynOption12
                getTranslatedOr(jo_furn, KEY_DYN_NAME13), //dynName13
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS13), //dynOption13
                getTranslatedOr(jo_furn, KEY_DYN_NAME14), //dynName14
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS14), //dynOption14
                getTranslatedOr(jo_furn, KEY_DYN_NAME15), //dynName15
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS15), //dynOption15
                getTranslatedOr(jo_furn, KEY_DYN_NAME16), //dynName16
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS16), //dynOption16
                getTranslatedOr(jo_furn, KEY_DYN_NAME17), //dynName17
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS17), //dynOption17
                getTranslatedOr(jo_furn, KEY_DYN_NAME18), //dynName18
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS18), //dynOption18
                getTranslatedOr(jo_furn, KEY_DYN_NAME19), //dynName19
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS19), //dynOption19
                getTranslatedOr(jo_furn, KEY_DYN_NAME20), //dynName20
                getTranslatedOr(jo_furn, KEY_DYN_OPTIONS20), //dynOption20
                jo_furn.optInt(KEY_FIRST_IMG), //firstImg
                jo_furn.optInt(KEY_CHANGED) > 0,  //changed
                jo_furn.optInt(KEY_EDIT_ABLE) > 0  //editAble
        );
        return type;
    }

    /**
     * Template for the image path; "_UUID_" is replaced by the type's UUID string.
     */
    private static final String CNP_IMG_PATH = "/FurnitureTypes/_UUID_";

    /**
     * Returns a new single-element list on each call, so a caller may modify it without affecting
     * later calls. The entry is built from firstImg even when it is 0, as happens when firstImgId
     * was missing on input.
     */
    public List<CnpImage> getImageList() {

        List<CnpImage> cnpImages = new ArrayList<>();
        // For UUID 123e4567-e89b-12d3-a456-426614174000 the path becomes
        // "/FurnitureTypes/123e4567-e89b-12d3-a456-426614174000"; the remaining constructor
        // arguments are fixed values.
        cnpImages.add(new CnpImage(firstImg,
                CNP_IMG_PATH.replace("_UUID_", uuid.toString()),
                "",
                1,
                0));
        return cnpImages;
    }

    /**
     * Human-readable dump for logging; its format is not JSON and nothing in this class parses it
     * back, so unParse is the form for data exchange.
     */
    @Override
    public String toString() {
        return "FurnitureTypeObj{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", status=" + status +
                ", created=" + created +
                ", lastChanged=" + lastChanged +
                ", furnitureGroup='" + furnitureGroup + '\'' +
                ", name='" + name + '\'' +
                ", abbr='" + abbr + '\'' +
                ", needsQr=" + needsQr +
                ", def_length=" + def_length +
                ", def_width=" + def_width +
                ", def_height=" + def_height +
                ", def_length_unit='" + def_length_unit + '\'' +
                ", def_width_unit='" + def_width_unit + '\'' +
                ", def_height_unit='" + def_height_unit + '\'' +
                ", dynName1='" + dynName1 + '\'' +
                ", dynOption1='" + dynOption1 + '\'' +
                ", dynName2='" + dynName2 + '\'' +
                ", dynOption2='" + dynOption2 + '\'' +
                ", dynName3='" + dynName3 + '\'' +
                ", dynOption3='" + dynOption3 + '\'' +
                ", dynName4='" + dynName4 + '\'' +
                ", dynOption4='" + dynOption4 + '\'' +
                ", dynName5='" + dynName5 + '\'' +
                ", dynOption5='" + dynOption5 + '\'' +
                ", dynName6='" + dynName6 + '\'' +
                ", dynOption6='" + dynOption6 + '\'' +
                ", dynName7='" + dynName7 + '\'' +
                ", dynOption7='" + dynOption7 + '\'' +
                ", dynName8='" + dynName8 + '\'' +
                ", dynOption8='" + dynOption8 + '\'' +
                ", dynName9='" + dynName9 + '\'' +
                ", dynOption9='" + dynOption9 + '\'' +
                ", dynName10='" + dynName10 + '\'' +
                ", dynOption10='" + dynOption10 + '\'' +
                ", dynName11='" + dynName11 + '\'' +
                ", dynOption11='" + dynOption11 + '\'' +
                ", dynName12='" + dynName12 + '\'' +
                ", dynOption12='" + dynOption12 + '\'' +
                ", dynName13='" + dynName13 + '\'' +
                ", dynOption13='" + dynOption13 + '\'' +
                ", dynName14='" + dynName14 + '\'' +
                ", dynOption14='" + dynOption14 + '\'' +
                ", dynName15='" + dynName15 + '\'' +
                ", dynOption15='" + dynOption15 + '\'' +
                ", dynName16='" + dynName16 + '\'' +
                ", dynOption16='" + dynOption16 + '\'' +
                ", dynName17='" + dynName17 + '\'' +
                ", dynOption17='" + dynOption17 + '\'' +
                ", dynName18='" + dynName18 + '\'' +
                ", dynOption18='" + dynOption18 + '\'' +
                ", dynName19='" + dynName19 + '\'' +
                ", dynOption19='" + dynOption19 + '\'' +
                ", dynName20='" + dynName20 + '\'' +
                ", dynOption20='" + dynOption20 + '\'' +
                ", firstImg=" + firstImg +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }

    /**
     * Two instances are equal only when they have the same runtime class and every field matches,
     * including changed, editAble and firstImg, so a copy differing only in lastChanged or changed
     * is not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain FurnitureType, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        FurnitureType that = (FurnitureType) o;
        // Primitive fields are checked first with ==, then object fields with Objects.equals,
        // which treats two nulls as equal. The doubles go through Double.compare, where NaN equals
        // NaN, so two types that both lack dimensions compare equal, while 0.0 and -0.0 differ.
        return id == that.id &&
                active == that.active &&
                status == that.status &&
                created == that.created &&
                lastChanged == that.lastChanged &&
                uid == that.uid &&
                pid == that.pid &&
                needsQr == that.needsQr &&
                Double.compare(that.def_length, def_length) == 0 &&
                Double.compare(that.def_width, def_width) == 0 &&
                Double.compare(that.def_height, def_height) == 0 &&
                firstImg == that.firstImg &&
                changed == that.changed &&
                editAble == that.editAble &&
                Objects.equals(uuid, that.uuid) &&
                Objects.equals(furnitureGroup, that.furnitureGroup) &&
                Objects.equals(name, that.name) &&
                Objects.equals(abbr, that.abbr) &&
                Objects.equals(def_length_unit, that.def_length_unit) &&
                Objects.equals(def_width_unit, that.def_width_unit) &&
                Objects.equals(def_height_unit, that.def_height_unit) &&
                Objects.equals(dynName1, that.dynName1) &&
                Objects.equals(dynOption1, that.dynOption1) &&
                Objects.equals(dynName2, that.dynName2) &&
                Objects.equals(dynOption2, that.dynOption2) &&
                Objects.equals(dynName3, that.dynName3) &&
                Objects.equals(dynOption3, that.dynOption3) &&
                Objects.equals(dynName4, that.dynName4) &&
                Objects.equals(dynOption4, that.dynOption4) &&
                Objects.equals(dynName5, that.dynName5) &&
                Objects.equals(dynOption5, that.dynOption5) &&
                Objects.equals(dynName6, that.dynName6) &&
                Objects.equals(dynOption6, that.dynOption6) &&
                Objects.equals(dynName7, that.dynName7) &&
                Objects.equals(dynOption7, that.dynOption7) &&
                Objects.equals(dynName8, that.dynName8) &&
                Objects.equals(dynOption8, that.dynOption8) &&
                Objects.equals(dynName9, that.dynName9) &&
                Objects.equals(dynOption9, that.dynOption9) &&
                Objects.equals(dynName10, that.dynName10) &&
                Objects.equals(dynOption10, that.dynOption10) &&
                Objects.equals(dynName11, that.dynName11) &&
                Objects.equals(dynOption11, that.dynOption11) &&
                Objects.equals(dynName12, that.dynName12) &&
                Objects.equals(dynOption12, that.dynOption12) &&
                Objects.equals(dynName13, that.dynName13) &&
                Objects.equals(dynOption13, that.dynOption13) &&
                Objects.equals(dynName14, that.dynName14) &&
                Objects.equals(dynOption14, that.dynOption14) &&
                Objects.equals(dynName15, that.dynName15) &&
                Objects.equals(dynOption15, that.dynOption15) &&
                Objects.equals(dynName16, that.dynName16) &&
                Objects.equals(dynOption16, that.dynOption16) &&
                Objects.equals(dynName17, that.dynName17) &&
                Objects.equals(dynOption17, that.dynOption17) &&
                Objects.equals(dynName18, that.dynName18) &&
                Objects.equals(dynOption18, that.dynOption18) &&
                Objects.equals(dynName19, that.dynName19) &&
                Objects.equals(dynOption19, that.dynOption19) &&
                Objects.equals(dynName20, that.dynName20) &&
                Objects.equals(dynOption20, that.dynOption20);
    }

    /**
     * Hashes the same fields that equals compares, so equal objects give equal hashes.
     * Objects.hash boxes each double as a Double, whose hash treats NaN and signed zeros the same
     * way Double.compare does.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, status, created, lastChanged, uid, pid, furnitureGroup, name, abbr, needsQr, def_length, def_width, def_height, def_length_unit, def_width_unit, def_height_unit, dynName1, dynOption1, dynName2, dynOption2, dynName3, dynOption3, dynName4, dynOption4, dynName5, dynOption5, dynName6, dynOption6, dynName7, dynOption7, dynName8, dynOption8, dynName9, dynOption9, dynName10, dynOption10, dynName11, dynOption11, dynName12, dynOption12, dynName13, dynOption13, dynName14, dynOption14, dynName15, dynOption15, dynName16, dynOption16, dynName17, dynOption17, dynName18, dynOption18, dynName19, dynOption19, dynName20, dynOption20, firstImg, changed, editAble);
    }
}
