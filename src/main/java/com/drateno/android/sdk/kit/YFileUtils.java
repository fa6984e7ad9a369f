package com.drateno.android.sdk.kit;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small text files on the shared storage (SD card) and in the app's external files folder.
 * Every method answers null or does nothing when the file or the storage can't be had.
 */
public class YFileUtils {

    private static String read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file's length at this moment, and a single read fills it.
            byte[] data = new byte[(int) file.length()];
            int n = in.read(data);
            // An empty file gives n of 0 or -1, so it answers null, not "".
            return n <= 0 ? null : new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            YLog.e("[YFileUtils]", "read " + file + ": " + e);
            return null;
        }
    }

    private static void write(File file, String data, boolean append) {
        if (file == null || data == null) {
            return;
        }
        try {
            // getParentFile is not null here, because both file builders put the name under a
            // non-null root folder.
            file.getParentFile().mkdirs();
            // append false truncates an existing file; append true adds to its end.
            try (FileOutputStream out = new FileOutputStream(file, append)) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            YLog.e("[YFileUtils]", "write " + file + ": " + e);
        }
    }

    private static File sdCardFile(String name) {
        File root = Environment.getExternalStorageDirectory();
        return root == null ? null : new File(root, name);
    }

    private static File externalStoreFile(Context context, String name, String dir) {
        // getExternalFilesDir answers null when external storage is not available, and a null dir
        // means the app's external files root.
        File root = context == null ? null : context.getExternalFilesDir(dir);
        return root == null ? null : new File(root, name);
    }

    /**
     * Reads name under the shared storage root. Answers null when the file is missing, empty or
     * unreadable.
     */
    public static String readFilesFromSDCard(Context context, String name) {
        return read(sdCardFile(name));
    }

    public static String readFilesFromExternalStore(Context context, String name, String dir) {
        return read(externalStoreFile(context, name, dir));
    }

    public static void writeFilesToSDCard(Context context, String data, String name) {
        write(sdCardFile(name), data, false);
    }

    public static void writeFileToExternalStore(Context context, String data, String name, boolean append, String dir) {
        write(externalStoreFile(context, name, dir), data, append);
    }
}
