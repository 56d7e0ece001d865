package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File paths behind picked uris, and zipping a directory for sending.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The file's own path: the path of a file uri, or the media store's path for content; else null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return AppUtils.queryDataColumn(context, uri);
    }

    /** A readable path for the uri, copying the content into the cache when it has none. */
    public static String resolvePath(Uri uri, Context context) {
        return AppUtils.getFilePath(context, uri);
    }

    /** Packs the files of the directory (not its subdirectories) into the zip file. */
    public static void zip(String directory, String zipFile) throws IOException {
        File[] files = new File(directory).listFiles();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            if (files != null) {
                for (File file : files) {
                    if (!file.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        int count;
                        while ((count = in.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                }
            }
        } finally {
            out.close();
        }
    }
}
