// A small local stand-in for the app's video-list web service (the server API_URL_V2 names).
// It serves a folder of videos on 127.0.0.1 only, using nothing but the JDK:
//   POST /videos        {"password":"...","cache":"N"} -> {"success":0} or
//                       {"success":1,"cache":N,"url":"http://127.0.0.1:PORT/files/","list":[...]}
//   GET  /files/<name>  the bytes of one .mp4 file from the folder
// Run: java stubs/videolist/VideoListServer.java [folder] [port] [password]
package videolist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoListServer {

    private static final Pattern UNESCAPE = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)");

    private final HttpServer server;
    private final File folder;
    private final String password;

    private VideoListServer(File folder, int port, String password) throws IOException {
        this.folder = folder;
        this.password = password;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static VideoListServer start(File folder, int port, String password) throws IOException {
        VideoListServer s = new VideoListServer(folder, port, password);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getApiUrl() {
        return "http://127.0.0.1:" + getPort() + "/videos";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/videos")) {
                if (!method.equals("POST")) {
                    sendStatus(ex, 405, "POST");
                    return;
                }
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", listAnswer(body).getBytes(StandardCharsets.UTF_8));
            } else if (!path.startsWith("/files/")) {
                sendStatus(ex, 404, null);
            } else if (!method.equals("GET")) {
                sendStatus(ex, 405, "GET");
            } else {
                String name = path.substring("/files/".length());
                File file = new File(folder, name);
                boolean ok = name.endsWith(".mp4") && !name.contains("/") && !name.contains("\\") && !name.contains("..");
                if (ok && file.isFile()) {
                    send(ex, 200, "video/mp4", Files.readAllBytes(file.toPath()));
                } else {
                    sendStatus(ex, 404, null);
                }
            }
        }
    }

    private String listAnswer(String body) {
        if (!password.equals(field(body, "password"))) {
            return "{\"success\":0}";
        }
        File[] videos = folder.listFiles(f -> f.isFile() && f.getName().endsWith(".mp4"));
        videos = videos == null ? new File[0] : videos;
        Arrays.sort(videos, Comparator.comparing(File::getName));
        int cache = cacheNumber(videos);
        if (parseInt(field(body, "cache")) == cache) {
            return "{\"success\":0}";
        }
        StringBuilder list = new StringBuilder();
        for (File f : videos) {
            list.append(list.length() == 0 ? "" : ",").append(quote(f.getName()));
        }
        return "{\"success\":1,\"cache\":" + cache + ",\"url\":" + quote("http://127.0.0.1:" + getPort() + "/files/")
                + ",\"list\":[" + list + "]}";
    }

    /** A positive, never zero, hash of the names, sizes and modification times of the videos. */
    private static int cacheNumber(File[] videos) {
        int h = 17;
        for (File f : videos) {
            h = 31 * h + f.getName().hashCode();
            h = 31 * h + Long.hashCode(f.length());
            h = 31 * h + Long.hashCode(f.lastModified());
        }
        h &= Integer.MAX_VALUE;
        return h == 0 ? 1 : h;
    }

    /** The value of a flat string or number field of a JSON object, or null if absent. */
    static String field(String json, String name) {
        Pattern p = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");
        Matcher m = p.matcher(json);
        return !m.find() ? null : m.group(1) != null ? unescape(m.group(1)) : m.group(2);
    }

    private static String unescape(String s) {
        return UNESCAPE.matcher(s).replaceAll(m -> {
            String e = m.group(1);
            String c = e.length() == 5 ? String.valueOf((char) Integer.parseInt(e.substring(1), 16))
                    : switch (e) {
                        case "n" -> "\n";
                        case "t" -> "\t";
                        case "r" -> "\r";
                        default -> e; // \" \\ \/
                    };
            return Matcher.quoteReplacement(c);
        });
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void sendStatus(HttpExchange ex, int code, String allow) throws IOException {
        if (allow != null) {
            ex.getResponseHeaders().set("Allow", allow);
        }
        send(ex, code, "text/plain", (code == 404 ? "Not Found" : "Method Not Allowed").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/videolist/videos");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        String password = args.length > 2 ? args[2] : "local-dev";
        VideoListServer s = start(folder, port, password);
        System.out.println("Video-list server for " + folder.getAbsolutePath() + " at " + s.getApiUrl());
    }
}
