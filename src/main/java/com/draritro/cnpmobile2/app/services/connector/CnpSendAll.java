package com.draritro.cnpmobile2.app.services.connector;

import android.content.Context;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.utils.PhoneHelper;
import com.draritro.cnpmobile2.app.utils.ZipHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class CnpSendAll {
    private final static String LOG_TAG = "CnpSendAll";
    private final static String TWO_HYPHEN = "--";
    private final static String BOUNDARY = "gc0p4Jq0M2Yt08jU534c0p";
    private final static String CRLF = "\r\n";

    public interface SuccessCallback {
        void onSuccess();

        void sendImage(String name);

        void onOffline(String err);

        void onFail(int code, String msg);
    }

    public static void sendImages(final Context ctx, final SuccessCallback successCallback) {

        final String lsDir = "//data/data/com.draritro.cnpmobile2.app/files/images";

        File f = new File(lsDir);
        File[] files = f.listFiles();
        // no images directory yet: nothing to upload
        if (files == null) {
            return;
        }

        for (File inFile : files) {
            if (!inFile.isDirectory()) {
                successCallback.sendImage(inFile.getName());
                try {

                    FileInputStream fileInputStream = new FileInputStream(inFile);
                    String fileName = inFile.getName();
                    String serial = PhoneHelper.getSerial(ctx);
                    URL url = new URL("http://mobile.upload-service.example/data/upload_img.php?serial=__SERIAL__".replace("__SERIAL__", serial));
                    HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                    httpUrlConnection.setRequestProperty("Accept", "text/plain");
                    httpUrlConnection.setRequestProperty("Service-Version", "1");
                    httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                    httpUrlConnection.setRequestProperty("CnpMobile", serial);
                    httpUrlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(ctx));

                    httpUrlConnection.setRequestMethod("POST");


                    httpUrlConnection.setUseCaches(false);
                    httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                    httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");

                    httpUrlConnection.setDoInput(true);
                    httpUrlConnection.setDoOutput(true);

                    DataOutputStream request = new DataOutputStream(httpUrlConnection.getOutputStream());

                    request.writeBytes(TWO_HYPHEN + BOUNDARY + CRLF);
                    request.writeBytes("Content-Disposition: form-data; name=\"dump\";filename=\""
                            + fileName + "\"");
                    request.writeBytes(CRLF);
                    request.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(fileName));
                    request.writeBytes(CRLF);
                    request.writeBytes("Content-Transfer-Encoding: binary");
                    request.writeBytes(CRLF);
                    request.writeBytes(CRLF);
                    request.flush();

                    byte[] buffer = new byte[1024 * 4];

                    // read file and write it into form...
                    int bytesRead;
                    while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                        request.write(buffer, 0, bytesRead);
                    }
                    request.flush();

                    // send multipart form data necesssary after file data...
                    request.writeBytes(CRLF);
                    request.writeBytes(TWO_HYPHEN + BOUNDARY + TWO_HYPHEN + CRLF);
                    request.flush();

                    fileInputStream.close();


                    httpUrlConnection.connect();


                    if (httpUrlConnection.getResponseCode() != 200) {
                        CnpLogger.i(LOG_TAG, "FAILED :  \n" + httpUrlConnection.getResponseMessage());
                        successCallback.onFail(996, "Upload Failed:" + httpUrlConnection.getResponseMessage() + "  continue...");
                    }

                } catch (final Exception e) {
                    CnpLogger.e(LOG_TAG, "Server Error " + e.getMessage());
                    successCallback.onFail(999, "Upload Failed:" + e.getMessage() + "  continue...");
                }


            }
        }
    }

    public static void sendAll(final Context ctx, boolean sendImages, final SuccessCallback successCallback) {

        if (sendImages) {
            sendImages(ctx, successCallback);
        }


        File f = new File(ctx.getCacheDir() + "/cnpMobile_" + PreferencesStore.getSerial(ctx) + ".zip");


        ZipHelper zipHelper = new ZipHelper(f.getAbsolutePath());
        zipHelper.add("//data/data/com.draritro.cnpmobile2.app/databases");
        zipHelper.add("//data/data/com.draritro.cnpmobile2.app/cnpMobile.log");
        zipHelper.add("//data/data/com.draritro.cnpmobile2.app/shared_prefs");
        zipHelper.done();


        try {

            FileInputStream fileInputStream = new FileInputStream(f);
            String fileName = f.getName();

            String serial = PhoneHelper.getSerial(ctx);
            URL url = new URL("http://mobile.upload-service.example/data/upload.php?serial=__SERIAL__".replace("__SERIAL__", serial));
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setRequestProperty("Accept", "text/plain");
            httpUrlConnection.setRequestProperty("Service-Version", "1");
            httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            httpUrlConnection.setRequestProperty("CnpMobile", serial);
            httpUrlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(ctx));

            httpUrlConnection.setRequestMethod("POST");


            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");

            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);

            DataOutputStream request = new DataOutputStream(httpUrlConnection.getOutputStream());

            request.writeBytes(TWO_HYPHEN + BOUNDARY + CRLF);
            request.writeBytes("Content-Disposition: form-data; name=\"dump\";filename=\""
                    + fileName + "\"");
            request.writeBytes(CRLF);
            request.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(fileName));
            request.writeBytes(CRLF);
            request.writeBytes("Content-Transfer-Encoding: binary");
            request.writeBytes(CRLF);
            request.writeBytes(CRLF);
            request.flush();

            byte[] buffer = new byte[1024 * 4];

            // read file and write it into form...
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                request.write(buffer, 0, bytesRead);
            }
            request.flush();

            // send multipart form data necesssary after file data...
            request.writeBytes(CRLF);
            request.writeBytes(TWO_HYPHEN + BOUNDARY + TWO_HYPHEN + CRLF);
            request.flush();

            fileInputStream.close();


            httpUrlConnection.connect();

            f.delete();
            if (httpUrlConnection.getResponseCode() != 200) {
                CnpLogger.i(LOG_TAG, "FAILED :  \n" + httpUrlConnection.getResponseMessage());
                successCallback.onFail(996, "Upload Failed:" + httpUrlConnection.getResponseMessage());
            }
            return;

        } catch (final Exception e) {
            CnpLogger.e(LOG_TAG, "Server Error " + e.getMessage());
            successCallback.onFail(999, "Upload Failed:" + e.getMessage());


        }
    }


    private static String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
