/*
 * Writes a string as UTF-8 to a file in the app's private internal storage, replacing any previous
 * contents; failures are logged instead of thrown.
 */
package com.drateno.anti.utils;

import android.content.Context;

import com.drateno.android.sdk.kit.YLog;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public final class FileDataUtils {
    
    public static void writeFile(Context context, String file, String data){
        YLog.i("[Yodo1AntiAddiction][FileDataUtils]", "write, file: " + file + ", content: " + data);
        try {
            // MODE_PRIVATE truncates an existing file and keeps it readable only by this app.
            FileOutputStream outputStream = context.openFileOutput(file, Context.MODE_PRIVATE);
            OutputStreamWriter outWriter = new OutputStreamWriter(outputStream, "UTF-8");
            
            outWriter.write(data);
            // The writer buffers the encoded bytes, so it is flushed before the underlying stream
            // to push everything through.
            outWriter.flush();
            
            outputStream.flush();
            
            outWriter.close();
            outputStream.close();
            YLog.i("[Yodo1AntiAddiction][FileDataUtils]", "write end ...");
        } catch (Exception e) {
            YLog.e("[Yodo1AntiAddiction][FileDataUtils]", e);
        }
    }
}
