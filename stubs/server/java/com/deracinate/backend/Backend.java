// Stand-in for the app's own server, which can't be had here: an HTTP server on loopback that
// serves the paths the app's Retrofit interfaces declare, doing the work on an in-memory store
// seeded from the JSON files in stubs/server/data. Tests and the start command run it.
package com.deracinate.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {
    /** One server call: the request in, the JSON answer out; throw {@link Failure} to refuse. */
    public interface Route {
        Object handle(Request request);
    }

    /** A refused call: the status and the message the app shows. */
    public static final class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static final Gson GSON = new Gson();
    public final Store store;
    private final Path files;
    private final Map<String, Route> routes = new HashMap<>();
    /** Files uploaded while running, by their path under files/ (kept in memory only). */
    public final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer server;

    public Backend(Path dataDir) throws IOException {
        store = new Store();
        files = dataDir.resolve("files");
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path file : seeds) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    store.seed(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        }
        AuthRoutes.register(this);
        // Log-in, institute choice and self-registration.
        LoginRoutes.register(this);
        // Admin home, store, search and support.
        AdminHomeRoutes.register(this);
        // Admin batches, students, devices and fees.
        AdminBatchRoutes.register(this);
        // Student home, dashboard, profile hub and records.
        StudentRoutes.register(this);
        // Quizzes, attempts and the daily dose.
        QuizRoutes.register(this);
        // Log-in by OTP, password reset, log-out.
        LoginRoutes.registerOtpAndReset(this);
        // Admin attendance, content and video lectures.
        ContentRoutes.register(this);
        // Payments.
        PaymentRoutes.register(this);
        // Study content, old papers and homework.
        StudyRoutes.register(this);
        // Profile, statistics, scores and followers.
        ProfileRoutes.register(this);
        // Practice and challenges.
        PracticeRoutes.register(this);
        // Admin fees and revenue.
        FeeRoutes.register(this);
        // Admin quizzes and homework.
        AdminQuizRoutes.register(this);
        // Doubts.
        DoubtRoutes.register(this);
        // Quiz analysis, the new quiz engine and quiz preview.
        AnalysisRoutes.register(this);
        // Leads, enquiries, events and complaints.
        LeadRoutes.register(this);
        // Live classes and Zoom lectures.
        LiveRoutes.register(this);
        // Chat and notifications.
        ChatRoutes.register(this);
        // Institute store.
        InstituteStoreRoutes.register(this);
        // Marketplace.
        MarketRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    // Profile, statistics, scores and followers.
    /** The call registered for a path, so a later part can extend its answer. */
    Route routeFor(String path) {
        return routes.get(path);
    }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        if (uploads.containsKey(path)) {
            byte[] body = uploads.get(path);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        if (path.startsWith("files/")) {
            serveFile(exchange, files.resolve(path.substring("files/".length())).normalize());
            return;
        }
        Route route = routes.get(path);
        int status = 200;
        Object answer;
        try {
            if (route == null) throw new Failure(404, "No such call: " + path);
            answer = route.handle(new Request(exchange));
        } catch (Failure failure) {
            status = failure.status;
            JsonObject message = new JsonObject();
            message.addProperty("message", failure.getMessage());
            answer = message;
        }
        // Seeded addresses of this server's own files are written "{server}/files/...".
        String host = exchange.getRequestHeaders().getFirst("Host");
        byte[] body = GSON.toJson(answer).replace("{server}/", "http://" + host + "/").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Uploaded and seeded files (images, documents), as the app's image loaders fetch them. */
    private void serveFile(HttpExchange exchange, Path file) throws IOException {
        boolean found = file.startsWith(files) && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A call as the app made it: query and form parameters, JSON body and the signed-in user. */
    public final class Request {
        public final Map<String, String> query = new HashMap<>();
        public final JsonElement body;
        public final String token;
        /** The body as sent and its type, for uploads (multipart). */
        public final byte[] raw;
        public final String contentType;
        /** The host and port the call was made to, for addresses handed back to the app. */
        public final String host;

        Request(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();
            if (uri.getRawQuery() != null) pairs(uri.getRawQuery());
            byte[] raw = exchange.getRequestBody().readAllBytes();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // Form fields, sent url-encoded or as the text parts of a multipart body, are read as parameters too.
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) pairs(new String(raw, StandardCharsets.UTF_8));
            if (contentType != null && contentType.contains("boundary=")) textParts(new String(raw, StandardCharsets.ISO_8859_1),
                    "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim());
            host = exchange.getRequestHeaders().getFirst("Host");
            this.raw = raw;
            body = raw.length > 0 && contentType != null && contentType.contains("json")
                    ? JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)) : new JsonObject();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            token = auth == null ? "" : auth.replaceFirst("^Bearer\\s*", "").trim();
        }

        private void pairs(String text) throws IOException {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }

        /** The multipart parts without a file name, each under its name. */
        private void textParts(String text, String boundary) {
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0 || part.substring(0, end).contains("filename=")) continue;
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, end));
                if (!name.find()) continue;
                String value = part.substring(end + 4).replaceFirst("\r\n$", "");
                query.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        public String query(String name) {
            String value = query.get(name);
            if (value == null) throw new Failure(400, "Missing " + name);
            return value;
        }

        public JsonObject body() {
            return body.getAsJsonObject();
        }

        public String field(String name) {
            JsonElement value = body().get(name);
            if (value == null || value.isJsonNull()) throw new Failure(400, "Missing " + name);
            return value.getAsString();
        }

        /** The user whose token came with the call; an unknown or expired token is refused. */
        public JsonObject user() {
            JsonObject user = store.userByToken(token);
            if (user == null) throw new Failure(401, "Session expired, please log in again");
            return user;
        }
    }

    /** Runs the stand-in until stopped: `Backend [port] [data folder]`. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        new Backend(data).start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/");
    }
}
