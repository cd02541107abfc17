package catholic.bible.daily.readings.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import catholic.bible.daily.readings.BibleApplication;
import catholic.bible.daily.readings.R;

/**
 * Posts the push token and the package name to the app's registration server. The address is
 * the "pref_registration_server" setting, by default R.string.registration_server_url. The post
 * runs off the main thread; the callback hears the result on the main thread.
 */
public class TokenRegistrar {

    public static final TokenRegistrar INSTANCE = new TokenRegistrar();

    private static final String PREF_SERVER_URL = "pref_registration_server";

    private ExecutorService executor;

    private TokenRegistrar() {
    }

    public synchronized void register(final String token, final RegistrationCallback callback) {
        Context context = BibleApplication.getAppContext();
        final String serverUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SERVER_URL, context.getString(R.string.registration_server_url));
        final String packageName = context.getPackageName();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error = null;
                HttpURLConnection connection = null;
                try {
                    byte[] body = ("token=" + URLEncoder.encode(token, "UTF-8")
                            + "&package=" + URLEncoder.encode(packageName, "UTF-8"))
                            .getBytes(StandardCharsets.UTF_8);
                    connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=utf-8");
                    connection.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    int status = connection.getResponseCode();
                    if (status >= 200 && status < 300) {
                        response = read(connection.getInputStream());
                    } else {
                        InputStream errorStream = connection.getErrorStream();
                        error = "HTTP " + status
                                + (errorStream != null ? ": " + read(errorStream) : "");
                    }
                } catch (IOException e) {
                    error = e.toString();
                } finally {
                    if (connection != null) connection.disconnect();
                }
                final String result = response;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(failure);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /** Ends the worker thread register started, once its queued posts are done. */
    public synchronized void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
