/* Stand-in for the wallpaper hosts wallpapers.example, app-host.example and walls.example: a small HTTPS server on this machine. */
package wallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every GET the app makes under its three hosts, on port 443 of a loopback address:
 * JSON from the data files in the data folder (system property wallserver.data, default
 * stubs/wallserver), and a plain generated picture for any path ending in .jpg, .jpeg or .png.
 *
 * Data files (*.json in the data folder) are objects with any of these keys:
 * - "routes": {"host/path": body, ...}, each body served as it stands;
 * - "showcase": categories, titles and artists from which the category files are built (one
 *   route per category and file number, see addShowcase).
 *
 * The JVM has to run with -Djdk.net.hosts.file=FILE (start() writes FILE, pointing the three
 * hosts at the address it bound), -Dwallserver.keystore=the server's PKCS12 key store, and a
 * trust store holding the server's certificate (javax.net.ssl.trustStore); the build makes both
 * stores with keytool (pom.xml).
 */
public final class WallpaperServer {

    public static final String[] HOSTS = {"wallpapers.example", "app-host.example", "walls.example"};
    static final String PASSWORD = "wallserver";

    static final Map<String, String> routes = new ConcurrentHashMap<>();

    private WallpaperServer() {
    }

    /**
     * Starts the server once per JVM (later calls, from any class loader, return at once).
     * Each JVM takes the first free loopback address, so parallel test runs do not collide.
     */
    public static synchronized void start() {
        if (System.getProperty("wallserver.address") != null) {
            return;
        }
        try {
            load(new File(System.getProperty("wallserver.data", "stubs/wallserver")));
            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("wallserver.keystore",
                    "target/wallserver/server.p12"))) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, PASSWORD.toCharArray());
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer server = bind();
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", WallpaperServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "wallserver");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts it, so the
            // server never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();

            String address = server.getAddress().getAddress().getHostAddress();
            String hostsFile = System.getProperty("jdk.net.hosts.file");
            if (hostsFile != null) {
                StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
                for (String host : HOSTS) {
                    hosts.append(address).append(' ').append(host).append('\n');
                }
                File file = new File(hostsFile);
                file.getAbsoluteFile().getParentFile().mkdirs();
                Files.write(file.toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
            }
            System.setProperty("wallserver.address", address);
        } catch (Exception e) {
            throw new IllegalStateException("wallpaper server did not start", e);
        }
    }

    private static HttpsServer bind() throws IOException {
        for (int last = 1; ; last++) {
            try {
                return HttpsServer.create(new InetSocketAddress("127.0.0." + last, 443), 0);
            } catch (BindException e) {
                if (last == 254) {
                    throw e;
                }
            }
        }
    }

    /** Reads every data file of the folder into routes. */
    static void load(File folder) throws IOException, JSONException {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data folder " + folder.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File file : files) {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONObject fixed = data.optJSONObject("routes");
            if (fixed != null) {
                for (Iterator<String> it = fixed.keys(); it.hasNext(); ) {
                    String key = it.next();
                    routes.put(key, fixed.get(key).toString());
                }
            }
            JSONObject showcase = data.optJSONObject("showcase");
            if (showcase != null) {
                addShowcase(showcase);
            }
        }
    }

    /**
     * One route per category and file number k: path with {slug} and {k} filled in, answering
     * {"Category": {"UrlPreview0".."UrlPreview11", "Title0".., "Artist0".., "Url0"..}}; the image
     * URLs come from image with {size} (preview or full), {slug}, {k} and {n} filled in, titles
     * and artists are taken in turn from their lists.
     */
    static void addShowcase(JSONObject showcase) throws JSONException {
        String path = showcase.getString("path");
        String image = showcase.getString("image");
        JSONArray titles = showcase.getJSONArray("titles");
        JSONArray artists = showcase.getJSONArray("artists");
        JSONObject categories = showcase.getJSONObject("categories");
        int next = 0;
        for (Iterator<String> it = categories.keys(); it.hasNext(); ) {
            String category = it.next();
            JSONObject about = categories.getJSONObject(category);
            String slug = about.getString("slug");
            for (int k = 0; k < about.getInt("files"); k++) {
                JSONObject fields = new JSONObject();
                for (String size : new String[]{"preview", "full"}) {
                    for (int n = 0; n < 12; n++) {
                        fields.put((size.equals("preview") ? "UrlPreview" : "Url") + n, image.replace("{size}", size)
                                .replace("{slug}", slug).replace("{k}", String.valueOf(k)).replace("{n}", String.valueOf(n)));
                    }
                }
                for (int n = 0; n < 12; n++, next++) {
                    fields.put("Title" + n, titles.getString(next % titles.length()));
                    fields.put("Artist" + n, artists.getString(next % artists.length()));
                }
                routes.put(path.replace("{slug}", slug).replace("{k}", String.valueOf(k)),
                        new JSONObject().put(category, fields).toString());
            }
        }
    }

    /** The body the server gives for host and path, or null (404). */
    static byte[] body(String host, String path) throws IOException {
        String json = routes.get(host + path);
        if (json != null) {
            return json.getBytes(StandardCharsets.UTF_8);
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) {
            return picture(host + path, "png");
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return picture(host + path, "jpg");
        }
        return null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (HttpExchange ex = exchange) {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            byte[] body = "GET".equals(ex.getRequestMethod()) ? body(host, path) : null;
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json"
                    : path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * A plain picture for the URL: a vertical blend of two colours taken from the URL's hash,
     * 180 x 320 for previews (a path naming "preview") and 540 x 960 otherwise.
     */
    static byte[] picture(String url, String format) throws IOException {
        boolean preview = url.toLowerCase().contains("preview");
        int width = preview ? 180 : 540;
        int height = preview ? 320 : 960;
        int hash = url.hashCode() * 0x9E3779B9; // spreads nearby URLs over the colour wheel
        int top = java.awt.Color.HSBtoRGB((hash & 0xff) / 255f, 0.6f, 0.9f);
        int bottom = java.awt.Color.HSBtoRGB(((hash >>> 8) & 0xff) / 255f, 0.7f, 0.4f);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            Arrays.fill(row, blend(top, bottom, y / (float) (height - 1)));
            img.setRGB(0, y, width, 1, row, 0, width);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static int blend(int a, int b, float t) {
        int r = Math.round(((a >> 16) & 0xff) * (1 - t) + ((b >> 16) & 0xff) * t);
        int g = Math.round(((a >> 8) & 0xff) * (1 - t) + ((b >> 8) & 0xff) * t);
        int bl = Math.round((a & 0xff) * (1 - t) + (b & 0xff) * t);
        return (r << 16) | (g << 8) | bl;
    }
}
