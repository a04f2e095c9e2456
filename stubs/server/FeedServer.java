package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's feed backend, which cannot be had. It answers the nine URL families
 * the fragments build from res/values/urls.xml, computed from items generated at start,
 * and serves each picture as a solid-colour PNG. JDK only; runs alone with
 * {@code java stubs/server/FeedServer.java [port]} (default 8080, on 127.0.0.1), or in-process
 * through {@link #start(int)} and {@link #stop()}.
 *
 * <p>Routes (POST or GET; every answer is {"feed":[...]} with at most 50 entries, newest first):
 * <pre>
 * latestTexts      /h/Oldfreshyrz                 latest texts                       cursor marker (timeStamp)
 * categoryTexts    /category/OldctTyrz            texts of category ct               marker (timeStamp)
 * trendingTexts    /h/status/Tre/                 trending texts (likes >= LIKE_BAR) of category ct
 * popularTexts     /hSP/popular/yr/feed           popular texts, most likes first    marker (id)
 * pictures         /chD/pictures/yr/feed, /hD/pictures/yr/feed, /hD/pictures/yr/category
 *                                                 pictures of variant r, of category cat when given
 * categoryPictures /pictures/category/Tyr/feed    pictures of category ctnm          marker (id)
 * latestPictures   /pictures/latest/yr/feed       latest pictures                    marker (id)
 * pictureSearch    /h/pictures/search/chyr/feed   pictures whose status or name holds ydir (any case)
 * textSearch       /h/texts/search/chyr/feed      texts whose status or name holds ydir (any case)
 * GET              /img/&lt;id&gt;.png               a small PNG in a colour of its own per id
 * </pre>
 * marker "0" asks for the newest page (popularTexts: the most liked), any other value for the
 * items older than it (popularTexts: after it in that order). A category "All" (or none) means
 * every category. r picks the picture variant: 1 every picture, 2-4 the trending ones (likes >=
 * LIKE_BAR), 5-7 the popular ones (likes >= POPULAR_BAR). Other paths answer 404, a bad query 400.
 */
public class FeedServer {
    public static final int PAGE = 50;
    public static final int LIKE_BAR = 300;
    public static final int POPULAR_BAR = 600;
    public static final String[] TEXT_CATEGORIES = {"R", "L", "W", "A", "S", "J"};
    public static final String[] IMAGE_CATEGORIES = {"romantic", "motivation", "wishes", "attitude", "life", "others"};
    private static final String[] TEXT_TAGS = {"love", "life", "wishes", "attitude", "sad", "jokes"};
    private static final String[] TEXT_NAMES = {"Romance", "Life", "Wishes", "Attitude", "Sad", "Jokes"};
    private static final long NEWEST = 1700000000000L;
    private static final int[] PALETTE = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292};
    private static final Pattern IMAGE = Pattern.compile("/img/(\\d+)\\.png");
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/h/Oldfreshyrz", "latestTexts");
        ROUTES.put("/category/OldctTyrz", "categoryTexts");
        ROUTES.put("/h/status/Tre/", "trendingTexts");
        ROUTES.put("/hSP/popular/yr/feed", "popularTexts");
        ROUTES.put("/chD/pictures/yr/feed", "pictures");
        ROUTES.put("/hD/pictures/yr/feed", "pictures");
        ROUTES.put("/hD/pictures/yr/category", "pictures");
        ROUTES.put("/pictures/category/Tyr/feed", "categoryPictures");
        ROUTES.put("/pictures/latest/yr/feed", "latestPictures");
        ROUTES.put("/h/pictures/search/chyr/feed", "pictureSearch");
        ROUTES.put("/h/texts/search/chyr/feed", "textSearch");
    }

    /** One feed entry. */
    public static class Item {
        public final int id;
        public final long timeStamp;
        public final String category;
        public final int likes;
        public final String name;
        public final String status;
        public final String image;

        Item(int id, long timeStamp, String category, int likes, String name, String status, String image) {
            this.id = id;
            this.timeStamp = timeStamp;
            this.category = category;
            this.likes = likes;
            this.name = name;
            this.status = status;
            this.image = image;
        }
    }

    /** The URIs (path and query) received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Text items and picture items, newest (highest id and timeStamp) first. */
    public final List<Item> texts = new ArrayList<>();
    public final List<Item> pictures = new ArrayList<>();
    public final int port;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private FeedServer(int port) throws IOException {
        InetAddress host = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        this.port = http.getAddress().getPort();
        // 1200 items, one minute apart; odd ids are texts, even ids pictures, 100 per category.
        for (int id = 1200; id >= 1; id--) {
            int n = (id - 1) / 2;
            long timeStamp = NEWEST - (1200 - id) * 60000L;
            int likes = (id * 7919) % 1000;
            int c = n % 6;
            if (id % 2 == 1) {
                String status = (n % 3 == 0)
                        ? "Line " + n + " #" + TEXT_TAGS[c] + " for today, share it with a friend #daily"
                        : "Thought " + n + ": every day is a new #" + TEXT_TAGS[c] + " story, keep smiling";
                texts.add(new Item(id, timeStamp, TEXT_CATEGORIES[c], likes, TEXT_NAMES[c] + " " + n, status, ""));
            } else {
                String name = IMAGE_CATEGORIES[c].substring(0, 1).toUpperCase(Locale.ROOT)
                        + IMAGE_CATEGORIES[c].substring(1) + " " + n;
                String status = (n % 2 == 0) ? "Picture " + n + " #" + IMAGE_CATEGORIES[c] + " #daily"
                        : "Picture " + n + " with a #" + IMAGE_CATEGORIES[c] + " message, shared for everyone today";
                String image = "http://" + host.getHostAddress() + ":" + this.port + "/img/" + id + ".png";
                pictures.add(new Item(id, timeStamp, IMAGE_CATEGORIES[c], likes, name, status, image));
            }
        }
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static FeedServer start(int port) {
        try {
            return new FeedServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Matcher image = IMAGE.matcher(uri.getPath());
            String family = ROUTES.get(uri.getPath());
            if (image.matches()) {
                type = "image/png";
                body = png(Integer.parseInt(image.group(1)));
            } else if (family == null) {
                code = 404;
                body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                body = json(answer(family, query(uri.getRawQuery()))).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The entries one family answers for the given query. */
    public List<Item> answer(String family, Map<String, String> query) {
        String marker = query.getOrDefault("marker", "0");
        switch (family) {
            case "latestTexts":
                return page(texts, item -> true, marker, false);
            case "categoryTexts":
                return page(texts, inCategory(query.get("ct")), marker, false);
            case "trendingTexts":
                return page(texts, inCategory(query.get("ct")).and(item -> item.likes >= LIKE_BAR), marker, false);
            case "popularTexts":
                List<Item> popular = new ArrayList<>(texts);
                popular.sort((x, y) -> y.likes != x.likes ? y.likes - x.likes : y.id - x.id);
                int from = 0;
                for (int i = 0; i < popular.size(); i++) {
                    if (String.valueOf(popular.get(i).id).equals(marker)) {
                        from = i + 1;
                    }
                }
                return popular.subList(from, Math.min(from + PAGE, popular.size()));
            case "pictures":
                int r = Integer.parseInt(query.getOrDefault("r", "1"));
                int bar = r <= 1 ? 0 : r <= 4 ? LIKE_BAR : POPULAR_BAR;
                return page(pictures, inCategory(query.get("cat")).and(item -> item.likes >= bar), marker, false);
            case "categoryPictures":
                return page(pictures, inCategory(query.get("ctnm")), marker, true);
            case "latestPictures":
                return page(pictures, item -> true, marker, true);
            case "pictureSearch":
                return page(pictures, matching(query.get("ydir")), marker, false);
            default:
                return page(texts, matching(query.get("ydir")), marker, false);
        }
    }

    private static Predicate<Item> inCategory(String category) {
        return item -> category == null || category.equals("All") || item.category.equals(category);
    }

    private static Predicate<Item> matching(String text) {
        String needle = text == null ? "" : text.toLowerCase(Locale.ROOT);
        return item -> item.status.toLowerCase(Locale.ROOT).contains(needle)
                || item.name.toLowerCase(Locale.ROOT).contains(needle);
    }

    /** Up to PAGE items that pass keep, newest first, older than marker unless it is "0". */
    private static List<Item> page(List<Item> items, Predicate<Item> keep, String marker, boolean byId) {
        long before = Long.parseLong(marker);
        List<Item> out = new ArrayList<>();
        for (Item item : items) {
            if (out.size() == PAGE) {
                break;
            }
            if ((before == 0 || (byId ? item.id : item.timeStamp) < before) && keep.test(item)) {
                out.add(item);
            }
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String json(List<Item> items) {
        StringBuilder out = new StringBuilder("{\"feed\":[");
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            out.append(i == 0 ? "{" : ",{")
                    .append("\"id\":\"").append(item.id).append("\",")
                    .append("\"name\":").append(quote(item.name)).append(',')
                    .append("\"status\":").append(quote(item.status)).append(',')
                    .append("\"image\":").append(quote(item.image)).append(',')
                    .append("\"profilePic\":\"\",")
                    .append("\"timeStamp\":\"").append(item.timeStamp).append("\",")
                    .append("\"url\":\"\"}");
        }
        return out.append("]}").toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A 48x48 RGB PNG filled with one colour picked from the id. */
    static byte[] png(int id) {
        int size = 48;
        int rgb = PALETTE[id % PALETTE.length];
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int o = y * (1 + 3 * size) + 1 + 3 * x;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 2, 0, 0, 0}).array());
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                deflater.write(raw);
            }
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    public static void main(String[] args) {
        FeedServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("FeedServer on http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + server.port + "/ (" + server.texts.size() + " texts, " + server.pictures.size() + " pictures)");
    }
}
