package network;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Keeps diagnostic lines (failed sends, session notes) in a private file, dropping it once it grows too big. */
public class FallbackStorage {
    private static final long MAX_BYTES = 64 * 1024;

    /**
     * Synchronized, so lines appended from different threads of this process do not interleave.
     */
    public static synchronized void save(Context context, String line) {
        File file = new File(context.getFilesDir(), "fallback.log");
        // The size is checked before writing, so the file can pass 64 KiB by one line before it is
        // dropped. A missing file has length 0.
        if (file.length() > MAX_BYTES) {
            file.delete();
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
