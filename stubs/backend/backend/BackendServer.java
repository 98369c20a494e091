// Stands in for the app's REST backend (http://beaches.example/platgescat2/app.php/api/...) and its
// photo host (http://photos.example/uploads/fotos/...). The app reaches it through the JVM's
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so each request line holds an absolute URL,
// sent raw ({>}, {!=}, |, spaces as +): it is read here on a plain socket. Every answer is computed
// from the JSON files of the data folder (one per endpoint family) and the request.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static final String API_HOST = "beaches.example";
    static final String API_PATH = "/platgescat2/app.php/api/";
    static final String PHOTOS_HOST = "photos.example";
    static final String PHOTOS_PATH = "/uploads/fotos/";
    private static final Pattern OPERATOR = Pattern.compile("(.*)\\{(!=|>=|<=|>|<|=)\\}", Pattern.DOTALL);

    private final File mDataDir;
    private final Map<String, List<Object>> mData = new LinkedHashMap<>();
    private final ServerSocket mServer;
    private Thread mAcceptor;

    /** One condition of a query: a field, an operator and the alternatives of "v1|v2". */
    private static class Condition {
        String key;
        String op = "=";
        String[] values;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        BackendServer server = start(new File(args.length > 0 ? args[0] : "stubs/backend/data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Backend stand-in on port " + server.getPort() + " with " + server.mDataDir);
        server.mAcceptor.join();
    }

    /** Loads the data folder and serves it on the port (0 = a free port) until stop(). */
    public static BackendServer start(File dataDir, int port) throws IOException {
        BackendServer server = new BackendServer(dataDir, port);
        server.mAcceptor = new Thread(server::acceptLoop, "backend-accept");
        server.mAcceptor.setDaemon(true);
        server.mAcceptor.start();
        return server;
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public void stop() {
        try {
            mServer.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private BackendServer(File dataDir, int port) throws IOException {
        mDataDir = dataDir;
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("no data folder " + dataDir);
        for (File f : files) {
            mData.put(f.getName().replace(".json", ""),
                    list(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))));
        }
        expandData();
        mServer = new ServerSocket(port);
    }

    // ---------------------------------------------------------------- data

    /**
     * Fills in what the files state once: a municipality's coast id becomes the coast object, a
     * beach's municipality id becomes the municipality object, and each beach's state, pictures and
     * webcams get the beach id as "playa". Translations are kept one row per tag with a column per
     * language, and are served one row per tag and language.
     */
    private void expandData() {
        for (Object m : data("municipio")) {
            Map<String, Object> municipality = map(m);
            if (municipality.get("costa") instanceof Number) municipality.put("costa", find("costa", municipality.get("costa")));
        }
        for (Object b : data("playa")) {
            Map<String, Object> beach = map(b);
            Map<String, Object> location = map(beach.get("ubicacion"));
            if (location != null && location.get("municipio") instanceof Number) {
                location.put("municipio", find("municipio", location.get("municipio")));
            }
            if (beach.get("estado") instanceof Map) map(beach.get("estado")).putIfAbsent("playa", beach.get("id"));
            for (String key : new String[]{"multimedia", "webcam"}) {
                for (Object o : list(beach.get(key))) map(o).putIfAbsent("playa", beach.get("id"));
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Object t : data("traductor")) {
            for (Map.Entry<String, Object> e : map(t).entrySet()) {
                if (e.getKey().equals("id") || e.getKey().equals("etiqueta")) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", map(t).get("id"));
                row.put("etiqueta", map(t).get("etiqueta"));
                row.put("idioma", e.getKey());
                row.put("traduccion", e.getValue());
                rows.add(row);
            }
        }
        mData.put("traductor", rows);
    }

    private List<Object> data(String name) {
        return mData.getOrDefault(name, new ArrayList<>());
    }

    private Map<String, Object> find(String name, Object id) {
        for (Object o : data(name)) {
            if (compare(map(o).get("id"), id) == 0) return map(o);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    // ---------------------------------------------------------------- routes

    /** Returns the JSON answer of an API path (after API_PATH), or null for an unknown one. */
    private List<Object> answer(String path, List<Condition> query) {
        String[] parts = path.split("/", 2);
        String name = parts[0];
        String rest = parts.length > 1 ? parts[1].replaceAll("/+$", "") : "";
        if (name.equals("buscaplaya")) return search(rest, query);
        if (!mData.containsKey(name)) return null;
        if (name.equals("playa") && rest.matches("\\d+")) {
            List<Object> one = new ArrayList<>();
            Map<String, Object> beach = find("playa", Long.valueOf(rest));
            if (beach != null) one.add(beach);
            return one;
        }
        if (name.equals("playa") && !rest.equals("cache") && !rest.equals("lista")) return null;
        return filter(data(name), query, false);
    }

    /**
     * Keeps the rows that meet every condition. In a list, a condition's key names a field of the
     * row and is ignored when no row has it; deep (search), it names a field at any depth of the
     * row or else a group of yes/no fields, and a row with neither fails.
     */
    private static List<Object> filter(List<Object> rows, List<Condition> query, boolean deep) {
        List<Object> out = new ArrayList<>(rows);
        for (Condition c : query) {
            boolean known = deep;
            for (Object row : rows) known |= map(row).containsKey(c.key);
            if (known) out.removeIf(row -> !meets(row, c, deep));
        }
        return out;
    }

    private static boolean meets(Object row, Condition c, boolean deep) {
        List<Object> found = new ArrayList<>();
        if (deep) fieldValues(row, c.key, found);
        else if (map(row).containsKey(c.key)) found.add(map(row).get(c.key));
        boolean any = false;
        if (deep && found.isEmpty()) {
            // The key names a group of yes/no fields ("familiar=duchas|aparcamiento"): each value
            // names a field, met when it reads _SI_ (the beach parser's own test).
            for (String field : c.values) {
                for (Object value : fieldValues(row, field, new ArrayList<>())) any |= "_SI_".equals(value) || Boolean.TRUE.equals(value);
            }
            return c.op.equals("!=") ? !any : any;
        }
        for (Object value : found) {
            for (String wanted : c.values) {
                int cmp = compare(value, wanted);
                switch (c.op) {
                    case ">": any |= cmp > 0; break;
                    case "<": any |= cmp < 0; break;
                    case ">=": any |= cmp >= 0; break;
                    case "<=": any |= cmp <= 0; break;
                    default: any |= cmp == 0;
                }
            }
        }
        return c.op.equals("!=") ? !any : any;
    }

    /** Every plain (non-object, non-array) value of a field with that name, at any depth. */
    private static List<Object> fieldValues(Object node, String key, List<Object> out) {
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : map(node).entrySet()) {
                boolean nested = e.getValue() instanceof Map || e.getValue() instanceof List;
                if (!nested && e.getKey().equals(key)) out.add(e.getValue());
                if (nested) fieldValues(e.getValue(), key, out);
            }
        } else if (node instanceof List) {
            for (Object o : list(node)) fieldValues(o, key, out);
        }
        return out;
    }

    /** Compares as dates (dd/MM/yyyy[ HH:mm[:ss]]), else as numbers, else as text ignoring case. */
    private static int compare(Object a, Object b) {
        String x = String.valueOf(a), y = String.valueOf(b);
        Long dx = date(x), dy = date(y);
        if (dx != null && dy != null) return dx.compareTo(dy);
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareToIgnoreCase(y);
        }
    }

    private static Long date(String text) {
        for (String pattern : new String[]{"dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                if (text.matches("\\d{2}/\\d{2}/\\d{4}.*")) return format.parse(text).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /**
     * buscaplaya[/text]?[x=lng&y=lat&radio=km][&field=v1|v2...][&group=field1|field2]: the ids, in
     * the beaches' order, of the beaches whose synonyms or translated name contain the text, that
     * lie within radio km of (y, x), and that meet the other conditions (any of the alternatives).
     */
    private List<Object> search(String text, List<Condition> query) {
        List<Condition> fields = new ArrayList<>();
        Map<String, Double> place = new LinkedHashMap<>();
        for (Condition c : query) {
            if (c.key.equals("x") || c.key.equals("y") || c.key.equals("radio")) place.put(c.key, Double.valueOf(c.values[0]));
            else fields.add(c);
        }
        List<Object> found = filter(data("playa"), fields, true);
        String wanted = fold(text);
        found.removeIf(b -> !wanted.isEmpty() && !namesOf(map(b)).contains(wanted));
        if (place.size() == 3) {
            found.removeIf(b -> {
                Map<String, Object> location = map(map(b).get("ubicacion"));
                return distanceKm(place.get("y"), place.get("x"),
                        ((Number) location.get("latitud")).doubleValue(),
                        ((Number) location.get("longitud")).doubleValue()) > place.get("radio");
            });
        }
        found.sort(Comparator.comparingDouble(b -> ((Number) map(b).getOrDefault("orden", 0L)).doubleValue()));
        List<Object> ids = new ArrayList<>();
        for (Object b : found) ids.add(map(b).get("id"));
        return ids;
    }

    private String namesOf(Map<String, Object> beach) {
        StringBuilder sb = new StringBuilder();
        for (Object s : fieldValues(beach.get("playasinonimos"), "denominacion", new ArrayList<>())) sb.append(s).append('\n');
        for (Object row : data("traductor")) {
            if (String.valueOf(map(row).get("etiqueta")).equals(beach.get("etiqueta"))) sb.append(map(row).get("traduccion")).append('\n');
        }
        return fold(sb.toString());
    }

    private static String fold(String text) {
        return Normalizer.normalize(text.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                Thread t = new Thread(() -> serve(socket), "backend-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            String host = "";
            int length = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("host:")) host = line.substring(5).trim();
                if (lower.startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            }
            in.readNBytes(length);
            respond(s.getOutputStream(), requestLine, host);
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request
        }
    }

    private void respond(OutputStream out, String requestLine, String host) throws IOException {
        String[] parts = requestLine.split(" ");
        // The target may itself hold spaces when sent raw: it is everything between the method and
        // the protocol version.
        String target = parts.length < 3 ? "" : requestLine.substring(parts[0].length() + 1, requestLine.lastIndexOf(' '));
        if (target.startsWith("http://")) {
            int slash = target.indexOf('/', 7);
            host = slash < 0 ? target.substring(7) : target.substring(7, slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        host = host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        int q = target.indexOf('?');
        String path = decode(q < 0 ? target : target.substring(0, q));
        String query = q < 0 ? "" : target.substring(q + 1);

        if (host.equals(API_HOST) && path.startsWith(API_PATH)) {
            List<Object> answer = answer(path.substring(API_PATH.length()), conditions(query));
            if (answer != null) {
                send(out, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.US_ASCII));
                return;
            }
        } else if (host.equals(PHOTOS_HOST) && path.startsWith(PHOTOS_PATH)) {
            String name = path.substring(PHOTOS_PATH.length());
            File file = new File(new File(mDataDir, "fotos"), name);
            if (!name.contains("/") && !name.contains("\\") && file.isFile()) {
                send(out, 200, name.toLowerCase(Locale.ROOT).matches(".*\\.jpe?g") ? "image/jpeg" : "image/png",
                        Files.readAllBytes(file.toPath()));
                return;
            }
        }
        send(out, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** Splits "k=v{op}&k2=a|b" into conditions, each part percent-decoded. */
    private static List<Condition> conditions(String query) {
        List<Condition> out = new ArrayList<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            Condition c = new Condition();
            c.key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            Matcher m = OPERATOR.matcher(value);
            if (m.matches()) {
                value = m.group(1);
                c.op = m.group(2);
            }
            c.values = value.split("\\|", -1);
            out.add(c);
        }
        return out;
    }

    /**
     * Percent-decodes with "+" as a space. The request line is read as ISO-8859-1, so raw bytes and
     * %XX escapes both become bytes, read as UTF-8 when they are valid UTF-8.
     */
    private static String decode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && text.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c == '+' ? ' ' : c);
            }
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) throw new IOException("end of stream");
            if (b != '\r') sb.append((char) b);
        }
        return sb.toString();
    }
}
