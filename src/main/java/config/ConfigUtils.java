/*
 * Helpers for the remote-config code: a blocking HTTP GET that returns the body as UTF-8 text, a
 * fixed English locale, and taking a file name from a URL.
 */
package config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public final class ConfigUtils {
    public static final int TIMEOUT_MS = 15000;

    // HTTP GET of a text resource (UTF-8).
    public static String loadText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read both time out after 15 seconds, so a stalled server makes loadText
        // throw instead of hanging its thread.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // disconnect runs even when reading throws, and the exception still reaches the
            // caller.
            connection.disconnect();
        }
    }

    public static Locale locale() {
        return Locale.ENGLISH;
    }

    // Last path segment of a URL (the file name).
    public static String fileNameFor(String url) {
        // For example, x/y/z.json gives z.json. With no slash, lastIndexOf is -1 and the whole
        // string is returned.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
