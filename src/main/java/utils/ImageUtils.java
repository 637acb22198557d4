/*
 * Writes a text file into the app's private storage and never throws to the caller.
 */
package utils;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;

public class ImageUtils {

    /**
     * Replaces fileName in the app's own files folder with the text.
     */
    public static void saveFile(String text, String fileName, Context c) {
        try (FileOutputStream out = c.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            // Failures are only logged, so a caller such as saveList can't tell that a save was
            // lost.
            Log.e("tag1", "could not save " + fileName + " " + e.getMessage());
        }
    }
}
