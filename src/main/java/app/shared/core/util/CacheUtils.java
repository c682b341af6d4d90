/*
 * Measures and empties the app's internal cache directory by walking it recursively; getCacheSize
 * formats the byte total.
 */
package app.shared.core.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** The size of the app's cache folder ("0KB", "12.5KB", "3.2MB") and its clearing. */
public class CacheUtils {

    public static String getCacheSize(Context context) {
        long bytes = size(context.getCacheDir());
        if (bytes == 0) {
            return "0KB";
        }
        // Below 1 MiB the size is shown in KB with one decimal (12800 bytes gives 12.5KB); from
        // 1048576 bytes it is shown in MB.
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB", bytes / 1024.0 / 1024.0);
    }

    public static void clear(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            // Only the directory's contents are removed; the cache directory itself stays.
            for (File f : files) delete(f);
        }
    }

    private static long size(File file) {
        if (file.isFile()) return file.length();
        long total = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) total += size(f);
        }
        return total;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) delete(f);
        }
        // Children go first because a directory must be empty before it can be deleted; a failed
        // delete is ignored.
        file.delete();
    }
}
