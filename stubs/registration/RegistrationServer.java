// Stand-in for the app's push-token registration server (the server TokenRegistrar posts to).
// A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver): POST /register with a form
// body "token=...&package=..." is kept as a Registration and answered 200 "registered"; a request
// without a token gets 400, any other method 405. Run it with
// `java registration.RegistrationServer [port]` (default 8087), or from a test with start(port) /
// stop(); port 0 picks a free one, and start returns the port it listens on.
package registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrationServer {

    public static final int DEFAULT_PORT = 8087;
    public static final String PATH = "/register";

    /** One registration as received: the token and the package name it was sent with. */
    public static class Registration {
        public final String token;
        public final String packageName;

        Registration(String token, String packageName) {
            this.token = token;
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return packageName + " " + token;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        RegistrationServer registrationServer = new RegistrationServer();
        int bound = registrationServer.start(port);
        System.out.println("Registration server on http://127.0.0.1:" + bound + PATH);
    }

    public synchronized int start(int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        server = HttpServer.create(address, 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleRegister(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A copy of what was received so far, oldest first. */
    public synchronized List<Registration> getRegistrations() {
        return new ArrayList<>(registrations);
    }

    private void handleRegister(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "method not allowed");
                return;
            }
            Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
            String token = form.get("token");
            if (token == null || token.isEmpty()) {
                answer(exchange, 400, "missing token");
                return;
            }
            Registration registration = new Registration(token, form.get("package"));
            synchronized (this) {
                registrations.add(registration);
            }
            System.out.println("Registered " + registration);
            answer(exchange, 200, "registered");
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
