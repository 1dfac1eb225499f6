// Stand-in for the shop's web server (www.gemstore.example and www.gemshop.example), which can't be had here.
// JDK only: `java stubs/ShopServer.java`, from the project's root, serves the five appservices pages the app
// posts to on 127.0.0.1:80, from the stock in stubs/stock.csv and one wish list in memory that both host
// names share. stubs/hosts points those names at this machine (-Djdk.net.hosts.file).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

    // the app sends the stones to add to a wish list as an SQL-shaped fragment: read as data, never run
    private static final Pattern WISH = Pattern.compile("\\('([^']*)','([^']*)'\\)");
    private static final String[][] FILTERS = { { "shape", "ShapeTitle" }, { "color", "ColorTitle" },
            { "clarity", "ClarityTitle" }, { "scut", "CutLongTitle" }, { "spol", "PolishTitle" },
            { "ssym", "SymmetryTitle" }, { "sflo", "FluorescenceIntensityTitle" }, { "slab", "LabTitle" } };

    private final Map<String, Map<String, String>> stock = new LinkedHashMap<>();
    private final Map<String, Set<String>> wishes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        new ShopServer(Paths.get("stubs/stock.csv")).start(80);
    }

    public ShopServer(Path csv) throws IOException {
        List<String> lines = Files.readAllLines(csv, UTF_8);
        String[] keys = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            Map<String, String> stone = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                stone.put(keys[i], values[i]);
            }
            stock.put(stone.get("CertificateNumber"), stone);
        }
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/appservices/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
        }
        String body;
        synchronized (this) {
            switch (exchange.getRequestURI().getPath()) {
                case "/appservices/showData.php":
                    body = json(page(sorted(search(form), form), form));
                    break;
                case "/appservices/mywishlist.php":
                    body = addWishes(form.getOrDefault("strwish", ""));
                    break;
                case "/appservices/dispwishitem.php":
                    body = json(page(sorted(wishList(form.get("uname")), form), form));
                    break;
                case "/appservices/delwishitem.php":
                    body = removeWish(form.getOrDefault("stockid", ""), form.get("username"));
                    break;
                case "/appservices/delallwishitem.php":
                    body = removeAll(form.get("memberdel"));
                    break;
                default:
                    body = null;
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private List<Map<String, String>> search(Map<String, String> form) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> stone : stock.values()) {
            boolean match = within(stone.get("Weight"), form.get("cmin"), form.get("cmax"))
                    && within(stone.get("FinalPrice"), form.get("pmin"), form.get("pmax"));
            for (String[] filter : FILTERS) {
                match &= oneOf(stone.get(filter[1]), form.get(filter[0]));
            }
            if (match) {
                found.add(stone);
            }
        }
        return found;
    }

    private static boolean within(String value, String min, String max) {
        double number = Double.parseDouble(value);
        return (blank(min) || number >= Double.parseDouble(min)) && (blank(max) || number <= Double.parseDouble(max));
    }

    private static boolean oneOf(String value, String titles) {
        if (blank(titles)) {
            return true;
        }
        for (String title : titles.split(",")) {
            if (title.replace("'", "").trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static List<Map<String, String>> sorted(List<Map<String, String>> stones, Map<String, String> form) {
        String field = form.get("fld");
        if (!stones.isEmpty() && stones.get(0).containsKey(field)) {
            Comparator<Map<String, String>> order = (a, b) -> compare(a.get(field), b.get(field));
            stones.sort("DESC".equalsIgnoreCase(form.get("odr")) ? order.reversed() : order);
        }
        return stones;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    private static List<Map<String, String>> page(List<Map<String, String>> stones, Map<String, String> form) {
        int perPage = Integer.parseInt(form.get("PerPage"));
        int from = Math.min(stones.size(), Math.max(0, (Integer.parseInt(form.get("currentPage")) - 1) * perPage));
        return stones.subList(from, Math.min(stones.size(), from + perPage));
    }

    private List<Map<String, String>> wishList(String user) {
        List<Map<String, String>> found = new ArrayList<>();
        for (String id : wishes.getOrDefault(user, Set.of())) {
            found.add(stock.get(id));
        }
        return found;
    }

    private String addWishes(String strwish) {
        Matcher pair = WISH.matcher(strwish);
        Map<String, String> pairs = new LinkedHashMap<>();
        while (pair.find()) {
            if (pair.group(2).isEmpty()) {
                return status("0", "Please sign in to keep a wish list");
            }
            if (!stock.containsKey(pair.group(1))) {
                return status("0", "No stone " + pair.group(1));
            }
            pairs.put(pair.group(1), pair.group(2));
        }
        if (pairs.isEmpty()) {
            return status("0", "No stones to add");
        }
        pairs.forEach((id, user) -> wishes.computeIfAbsent(user, u -> new LinkedHashSet<>()).add(id));
        return status("1", pairs.size() + " stone(s) added to your wish list");
    }

    private String removeWish(String id, String user) {
        Set<String> ids = wishes.get(user);
        if (ids == null || !ids.remove(id)) {
            return status("0", "Stone " + id + " is not in your wish list");
        }
        return status("1", "Stone " + id + " removed from your wish list");
    }

    private String removeAll(String user) {
        Set<String> ids = wishes.remove(user);
        if (ids == null || ids.isEmpty()) {
            return status("0", "Your wish list is empty");
        }
        return status("1", ids.size() + " stone(s) removed from your wish list");
    }

    private static String status(String id, String message) {
        return "{\"StatusID\":" + quote(id) + ",\"Error\":" + quote(message) + "}";
    }

    private static String json(List<Map<String, String>> stones) {
        StringJoiner array = new StringJoiner(",", "[", "]");
        for (Map<String, String> stone : stones) {
            StringJoiner object = new StringJoiner(",", "{", "}");
            stone.forEach((key, value) -> object.add(quote(key) + ":" + quote(value)));
            array.add(object.toString());
        }
        return array.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static boolean blank(String text) {
        return text == null || text.isEmpty();
    }
}
