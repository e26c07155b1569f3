package com.draritro.cnpmobile2.app.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class IoHelper {

    private IoHelper() {
    }

    /**
     * Reads the whole stream as text and closes it; line breaks are dropped, as in the syncers'
     * own readStream.
     */
    public static String streamToString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
        String line = r.readLine();
        while (line != null) {
            sb.append(line);
            line = r.readLine();
        }
        is.close();
        return sb.toString();
    }
}
