/*
 * Shared constants for preferences, server endpoints and size limits, plus resolution of the UI
 * language code. The language is chosen from the device locale on the first call and cached in a
 * public static field for all later calls.
 */
package com.draritro.cnpmobile2.app;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Setup {
    public static final String PREFS_NAME = "com.draritro.cnpmobile.preferences";
    public static final String UPDATE_LINK = "https://mobile.service.example/public/update.php";
    public static final String ACRA_SERVICE = "https://mobile.service.example/acra/log.php";
    public static final String DATA_UPLOAD = "http://mobile.service.example/data/upload.php?serial=__SERIAL__";
    public static final String DATA_IMG_UPLOAD = "http://mobile.service.example/data/upload_img.php?serial=__SERIAL__";
    public static final String DEFAULT_SERVER_ADDRESS = "http://appserver.example:8080";
    public static final String SERVICE_VERSION = "1";
    public static String language;
    public static final int MAP_MAX_SIZE = 14000;
    public static final int IMAGE_DOWNLOAD_MAX_SIZE = 600;

    /**
     * LANG_PLATFORM and LANG_LISTED are parallel lists: the platform code at index i maps to the
     * app's own code at the same index, for example "ces" to "cze".
     */
    static final List<String> LANG_SUPPORTED = Collections.unmodifiableList(Arrays.asList("eng","deu","cze","pol","bul","rum","tur", "gre", "esp", "hun", "slo", "svn", "geo"));
    private static final List<String> LANG_PLATFORM = Arrays.asList("ces", "ron", "ell", "spa", "slk", "slv", "kat");
    private static final List<String> LANG_LISTED = Arrays.asList("cze", "rum", "gre", "esp", "slo", "svn", "geo");

    public static String getLanguage() {
        String localLang = Locale.getDefault().getISO3Language();
        int platformIndex = LANG_PLATFORM.indexOf(localLang);
        if (platformIndex >= 0) {
            localLang = LANG_LISTED.get(platformIndex);
        }
        // Only the first call with language still null decides; after that the cached value wins
        // even if the locale changed. Example: device "hun" is already supported and is kept,
        // while "fra" falls back to "eng".
        if(language == null) {
            if (LANG_SUPPORTED.contains(localLang)) {
                language = localLang;
            } else {
                language = "eng";
            }
        }
        return language;
    }

}
