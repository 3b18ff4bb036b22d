// Stand-in for the app's API server: a small HTTP server on this machine that answers the app's form
// posts (login, OTP check, points, the video lists) and serves the video and thumbnail files it lists.
// It keeps its state (OTPs, point balances) in memory and reads its videos from catalogue.tsv.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {
    static final int VIDEO_BYTES = 32 * 1024;

    private final List<String[]> catalogue = new ArrayList<>();
    /** The OTP last sent by SMS to each number; the answer to the login post does not hold it. */
    private static final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Map<String, Integer> balances = new HashMap<>();
    private final Random random = new Random();
    private int transactions;

    public ApiServer(File catalogueFile) throws IOException {
        for (String line : Files.readAllLines(catalogueFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                catalogue.add(line.split("\t"));
            }
        }
    }

    public static HttpServer start(int port, File catalogueFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ApiServer(catalogueFile));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, new File(args.length > 1 ? args[1] : "stubs/apiserver/catalogue.tsv"));
        System.out.println("API stand-in listening on 127.0.0.1:" + port);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                if (!listed(name)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                send(exchange, name.endsWith(".png") ? "image/png" : "video/mp4", file(name));
                return;
            }
            Map<String, String> form = form(exchange.getRequestBody());
            String answer;
            switch (path) {
                case "/login": answer = login(form); break;
                case "/verify_otp": answer = verifyOtp(form); break;
                case "/point": answer = point(form); break;
                case "/full_screen_videos":
                case "/category_videos":
                case "/language_videos": answer = videos(base); break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
            send(exchange, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    String login(Map<String, String> form) {
        String number = form.getOrDefault("number", "");
        if (!number.matches("\\d{10}") || form.getOrDefault("email", "").isEmpty()) {
            return json("success", "0", "msg", "Enter a valid mobile number and email.");
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(number, otp);
        System.out.println("SMS to " + number + ": your OTP is " + otp);
        return json("success", "1", "native", "native-placement",
                "Interstitial", "interstitial-placement", "Native Banner", "native-banner-placement");
    }

    /** The SMS that the user's phone would receive. */
    public static String sentOtp(String number) {
        return otps.get(number);
    }

    String verifyOtp(Map<String, String> form) {
        String number = form.getOrDefault("number", "");
        String otp = otps.get(number);
        if (otp == null || !otp.equals(form.get("otp"))) {
            return json("success", "0", "msg", "Wrong OTP.");
        }
        otps.remove(number);
        return json("success", "1", "msg", "Verified.", "point", String.valueOf(balances.getOrDefault(number, 0)));
    }

    String point(Map<String, String> form) {
        String number = form.getOrDefault("number", "");
        int point;
        try {
            point = Integer.parseInt(form.getOrDefault("point", ""));
        } catch (NumberFormatException e) {
            return json("success", "0", "msg", "Enter valid points.");
        }
        int balance = balances.getOrDefault(number, 0);
        if (point <= 0) {
            return json("success", "0", "msg", "Enter valid points.");
        } else if ("CR".equals(form.get("type"))) {
            balance += point;
        } else if ("DR".equals(form.get("type")) && balance >= point) {
            balance -= point;
        } else if ("DR".equals(form.get("type"))) {
            return json("success", "0", "msg", "Your balance on the server is " + balance + " points.");
        } else {
            return json("success", "0", "msg", "Unknown type.");
        }
        balances.put(number, balance);
        return json("success", "1", "transaction_id", "TXN" + (++transactions), "point", String.valueOf(balance));
    }

    /** Columns of catalogue.tsv: id, file name, category, language. */
    String videos(String base) {
        StringBuilder data = new StringBuilder();
        for (String[] video : catalogue) {
            String item = json("id", video[0], "videourl", base + "files/" + video[1] + ".mp4",
                    "thumburl", base + "files/" + video[1] + ".png", "videosize", (VIDEO_BYTES / 1024) + " KB",
                    "category", video[2], "language", video[3]);
            data.append(data.length() == 0 ? "" : ",").append(item);
        }
        return "{\"data\":[" + data + "]}";
    }

    /** Only the files of the catalogue's videos are served. */
    boolean listed(String name) {
        for (String[] video : catalogue) {
            if (name.equals(video[1] + ".mp4") || name.equals(video[1] + ".png")) {
                return true;
            }
        }
        return false;
    }

    /** A thumbnail is a solid PNG in a colour of its own; a video is a fixed number of bytes. */
    byte[] file(String name) throws IOException {
        if (!name.endsWith(".png")) {
            return new byte[VIDEO_BYTES];
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> form(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static String json(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
