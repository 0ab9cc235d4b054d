package com.garnovex.salesgenericversion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/** Runs stubs/backend/server.py around a test class (@ClassRule) or test (@Rule) and routes the app's URLs to it. */
public final class StubBackend extends ExternalResource {
    private static Process server;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** Starts the stub server (fresh state from data.json) on a free port and points the JVM's HTTP(S) proxy at it. */
    public static void start() throws Exception {
        File root = new File(System.getProperty("user.dir"));
        server = new ProcessBuilder("python3", new File(root, "stubs/backend/server.py").getPath(), "--port", "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        String first = out.readLine();
        if (first == null || !first.startsWith("listening on 127.0.0.1:")) {
            throw new IllegalStateException("stub backend did not start: " + first);
        }
        // then its self-signed certificate for backend.example: https connections trust it (and only it)
        StringBuilder pem = new StringBuilder();
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            pem.append(line).append('\n');
            if (line.startsWith("-----END")) {
                break;
            }
        }
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("backend.example", CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.toString().getBytes(StandardCharsets.US_ASCII))));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // keep the server's pipe flowing
                }
            } catch (Exception ignored) {
                // the server stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
        // https too: the app's backend is https, and ProductDetailsActivity's update check (jsoup) stays on this
        // machine, where the stub refuses it
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", first.substring(first.lastIndexOf(':') + 1));
        }
    }

    public static void stop() {
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        if (server != null) {
            server.destroy();
        }
    }

    /** Logs in on LoginActivityWithPassword as a user does; returns the intent it started (ProductDetailsActivity), or null. */
    public static Intent login(String empId, String password) throws InterruptedException {
        LoginActivityWithPassword screen = Robolectric.buildActivity(LoginActivityWithPassword.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed1)).setText(empId);
        ((EditText) screen.findViewById(R.id.ed3)).setText(password);
        screen.findViewById(R.id.btn).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Posts a form straight to the stub (through the proxy) to see what it holds; returns its answer. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The text of the Snackbar the screen shows, or "". */
    public static String snackbar(Activity screen) {
        TextView text = screen.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? "" : text.getText().toString();
    }

    /** Idles the main looper until the condition holds, for at most about ten seconds. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
