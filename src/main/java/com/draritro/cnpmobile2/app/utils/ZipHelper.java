package com.draritro.cnpmobile2.app.utils;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip file: add() puts in a file, or a directory with everything below it, under its
 * own name; done() closes the file. Errors are logged, not thrown, and a missing path is skipped.
 */
public final class ZipHelper {

    private static final String LOG_TAG = "ZipHelper";

    private ZipOutputStream _out;

    public ZipHelper(String zipFilePath) {
        try {
            _out = new ZipOutputStream(new FileOutputStream(zipFilePath));
        } catch (IOException e) {
            CnpLogger.e(LOG_TAG, "can't create " + zipFilePath + ": " + e);
        }
    }

    public void add(String path) {
        File file = new File(path);
        if (_out == null || !file.exists()) {
            CnpLogger.e(LOG_TAG, "skip " + path);
            return;
        }
        try {
            add(file, file.getName());
        } catch (IOException e) {
            CnpLogger.e(LOG_TAG, "can't add " + path + ": " + e);
        }
    }

    private void add(File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                add(child, name + "/" + child.getName());
            }
            return;
        }
        _out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                _out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            _out.closeEntry();
        }
    }

    public void done() {
        if (_out == null) {
            return;
        }
        try {
            _out.close();
        } catch (IOException e) {
            CnpLogger.e(LOG_TAG, "can't close zip: " + e);
        }
        _out = null;
    }
}
