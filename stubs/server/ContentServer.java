package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content server: serves the files of a data folder on 127.0.0.1.
 * Run as {@code java stubs/server/ContentServer.java <data dir> <port>}; port 0 picks a free one.
 * The first line printed is "port N".
 *
 * A JSON file with a top-level "Data" array is answered one page at a time
 * ({@code currentpage=N}, default 1), after keeping only the entries with a string value that
 * contains {@code q} (any case). "{base}" in a JSON file becomes this server's own address.
 * Other files are served as they are.
 */
public class ContentServer {

    private static final int DEFAULT_RECORDS_PER_PAGE = 10;

    private final Path root;
    private String base;

    private ContentServer(Path root) {
        this.root = root;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/ContentServer.java <data dir> <port>");
            System.exit(2);
        }
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("port " + server.getAddress().getPort());
        System.out.flush();
    }

    /** Starts serving the data folder on 127.0.0.1 at the port (0 picks a free one). */
    public static HttpServer start(Path dataDir, int port) throws IOException {
        ContentServer content = new ContentServer(dataDir.toAbsolutePath().normalize());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        content.base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", content::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().replace("+", "%2B"), "UTF-8");
            Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
            if (name.endsWith(".json")) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", base);
                Object json = new Parser(text).parse();
                if (json instanceof Map && ((Map<?, ?>) json).get("Data") instanceof List) {
                    text = page((Map<?, ?>) json, query(exchange.getRequestURI().getRawQuery()));
                }
                send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, contentType(name), Files.readAllBytes(file));
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The app joins parameters with "?" or "&" (a stored base may end with "?" and get another
     * "?currentpage=N"), so both separate them here.
     */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String part : raw.split("[&?]")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String page(Map<?, ?> json, Map<String, String> params) {
        List<?> data = (List<?>) json.get("Data");
        String q = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        List<Object> kept = new ArrayList<>();
        for (Object entry : data) {
            if (q.isEmpty() || matches(entry, q)) {
                kept.add(entry);
            }
        }
        int perPage = DEFAULT_RECORDS_PER_PAGE;
        if (json.get("Records/page") != null) {
            perPage = Integer.parseInt(json.get("Records/page").toString());
        }
        int current;
        try {
            current = Integer.parseInt(params.getOrDefault("currentpage", "1").trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad currentpage: " + params.get("currentpage"));
        }
        int from = (int) Math.min(kept.size(), Math.max(0L, (current - 1L) * perPage));
        int to = current < 1 ? from : Math.min(kept.size(), from + perPage);

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Current Page", String.valueOf(current));
        answer.put("Total Records", String.valueOf(kept.size()));
        answer.put("Records/page", String.valueOf(perPage));
        answer.put("Data", kept.subList(from, to));
        StringBuilder out = new StringBuilder();
        write(answer, out);
        return out.toString();
    }

    private static boolean matches(Object entry, String q) {
        if (!(entry instanceof Map)) {
            return false;
        }
        for (Object value : ((Map<?, ?>) entry).values()) {
            if (value instanceof String && ((String) value).toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Writes a value read by {@link Parser} back as JSON. */
    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                write(e.getKey(), out);
                out.append(':');
                write(e.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                write(item, out);
            }
            out.append(']');
        } else if (value instanceof String) {
            String s = (String) value;
            out.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else {
            // numbers, booleans and null
            out.append(value);
        }
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers BigDecimal. */
    private static final class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        Object parse() {
            Object value = value();
            skipSpace();
            if (i != s.length()) {
                throw error();
            }
            return value;
        }

        private Object value() {
            skipSpace();
            if (i >= s.length()) {
                throw error();
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skipSpace();
                if (peek('}')) {
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (peek(','));
                expect('}');
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skipSpace();
                if (peek(']')) {
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (peek(','));
                expect(']');
                return list;
            } else if (c == '"') {
                return string();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-.0123456789eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            try {
                return new BigDecimal(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (i < s.length() && s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: out.append(e);
                    }
                } else {
                    out.append(c);
                }
            }
            expect('"');
            return out.toString();
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw error();
            }
        }

        private IllegalStateException error() {
            return new IllegalStateException("bad JSON at offset " + i);
        }
    }
}
