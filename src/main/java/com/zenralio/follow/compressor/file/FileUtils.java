/*
 * Manages the video compressor's temp folder on external storage: createApplicationFolder makes
 * it, and saveTempFile copies content from a Uri into it. Both build the same path from
 * applicationDir and the folder names in Config. saveTempFile does not create the folder, so
 * createApplicationFolder must run first; otherwise opening the output fails and null is returned.
 */
package com.zenralio.follow.compressor.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.compressor.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    private static File applicationDir() {
        return new File(Environment.getExternalStorageDirectory(), Config.VIDEO_COMPRESSOR_APPLICATION_DIR_NAME);
    }

    /**
     * Makes the compressed-videos folder and its temp folder under the application folder on external
     * storage.
     */
    public static void createApplicationFolder() {
        File tempDir = new File(applicationDir(), Config.VIDEO_COMPRESSOR_TEMP_DIR);
        // mkdirs also creates the missing parent application folder, an existing folder is left as
        // it is, and a failure is only logged.
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            Log.d(TAG, "createApplicationFolder: could not create " + tempDir);
        }
    }

    /**
     * Copies the content behind uri into the temp folder under fileName. Returns the copy, or null
     * when the content can't be read or written.
     */
    public static File saveTempFile(String fileName, Context context, Uri uri) {
        File file = new File(new File(applicationDir(), Config.VIDEO_COMPRESSOR_TEMP_DIR), fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for a provider that gives no stream; that case
            // returns null before any file is created.
            if (in == null) {
                return null;
            }
            // FileOutputStream truncates an existing file with this name, so a repeated fileName
            // overwrites the earlier copy.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return file;
        } catch (IOException e) {
            Log.d(TAG, "saveTempFile: " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "saveTempFile: " + e);
            }
        }
    }
}
