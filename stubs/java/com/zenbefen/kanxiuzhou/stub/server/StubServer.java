// Stand-in for the app's API server: answers every DataCenter endpoint on 127.0.0.1 from an in-memory Store.
package com.zenbefen.kanxiuzhou.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * 替身服务器：基于JDK的 com.sun.net.httpserver，按 API.java 的路径应答，数据来自 seed.json
 * 启动：StubServer PORT [--seed FILE]，PORT 为 0 时使用任意空闲端口
 */
public final class StubServer {
    private static final String DEFAULT_SEED = "stubs/server/seed.json";
    //最近启动的服务器，供测试读取短信验证码
    private static volatile StubServer sLast;

    private final HttpServer mServer;
    private final Store mStore;
    private final Map<String, Function<Req, Object>> mRoutes = new HashMap<>();

    /**
     * 一次请求：路径、合并后的参数（query、表单、multipart字段）、上传的文件和签名前缀
     */
    static final class Req {
        String path;
        String signPrefix;
        String code = "0";
        String msg = "ok";
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /**
     * 业务错误，code 写入返回的 code 字段
     */
    static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port, Path seed) throws IOException {
        System.setProperty("java.awt.headless", "true");
        // With port 0 the OS picks a free port, so the base URL and port() read the bound address
        // rather than the argument.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        // Each {base} in the seed text becomes this server's own address before the Store gets it,
        // so URLs handed back to clients lead to this same server.
        mStore = new Store(Files.readString(seed).replace("{base}", base), base);
        initRoutes();
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        mServer.start();
    }

    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    public static StubServer start(int port, Path seed) throws IOException {
        StubServer server = new StubServer(port, seed);
        sLast = server;
        log("StubServer listening on http://127.0.0.1:" + server.port());
        return server;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * 最近启动的服务器给该手机号发出的、尚未使用的短信验证码，没有则为 null
     */
    public static String lastSmsCode(String mobile) {
        StubServer server = sLast;
        return server == null ? null : server.mStore.lastSmsCode(mobile);
    }

    /**
     * 最近启动的服务器的数据，如 setting、update（可在运行中修改）
     */
    public static JSONObject data() {
        return sLast.mStore.seed();
    }

    /**
     * 最近启动的服务器给该 uuid 画出的、尚未使用的图形验证码，没有则为 null
     */
    public static String lastGraphCode(String uuid) {
        StubServer server = sLast;
        return server == null ? null : server.mStore.lastGraphCode(uuid);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = Paths.get(DEFAULT_SEED);
        for (int i = 1; i + 1 < args.length; i++) {
            if ("--seed".equals(args[i])) {
                seed = Paths.get(args[i + 1]);
            }
        }
        start(port, seed);
    }

    static void log(String line) {
        System.out.println(line);
    }

    private void initRoutes() {
        Store s = mStore;
        mRoutes.put("/api/config/global", s::globalConfig);
        mRoutes.put("/api/config/update", s::checkUpdate);
        mRoutes.put("/api/config/agreement", s::agreement);
        mRoutes.put("/api/channel/tabs", s::tabs);
        mRoutes.put("/api/channel/data", s::columnData);
        mRoutes.put("/api/search", s::search);
        mRoutes.put("/api/interaction/list", s::interactions);
        mRoutes.put("/api/service/list", s::services);
        mRoutes.put("/api/special/list", s::specialList);
        mRoutes.put("/api/video/list", s::videoList);
        mRoutes.put("/api/video/detail", s::videoDetail);
        mRoutes.put("/api/video/relation", s::relationVideo);
        mRoutes.put("/api/live/detail", s::liveDetail);
        mRoutes.put("/api/news/detail", s::newsDetail);
        mRoutes.put("/api/news/relation", s::relationNews);
        mRoutes.put("/api/news/click", s::clickNews);
        mRoutes.put("/api/news/likenum", s::likeNum);
        mRoutes.put("/api/news/likestate", s::likeState);
        mRoutes.put("/api/news/like", s::likeNews);
        mRoutes.put("/api/news/collectstate", s::collectState);
        mRoutes.put("/api/news/collect", s::collectNews);
        mRoutes.put("/api/collect/list", s::collectList);
        mRoutes.put("/api/collect/remove", s::removeCollect);
        mRoutes.put("/api/comment/list", s::commentList);
        mRoutes.put("/api/comment/replies", s::replyList);
        mRoutes.put("/api/comment/send", s::sendComment);
        mRoutes.put("/api/comment/reply", s::replyComment);
        mRoutes.put("/api/user/login", s::login);
        mRoutes.put("/api/user/register", s::register);
        mRoutes.put("/api/user/smscode", s::smsCode);
        mRoutes.put("/api/user/info", s::userInfo);
        mRoutes.put("/api/user/update", s::updateUser);
        mRoutes.put("/api/user/avatar", s::updateAvatar);
        mRoutes.put("/api/device/info", s::deviceInfo);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = parse(ex);
            String path = req.path;
            Function<Req, Object> route = mRoutes.get(path);
            if (route != null) {
                JSONObject envelope = new JSONObject(true);
                String json;
                // One lock on the Store serializes every route and its JSON output, so the thread
                // pool never runs two handlers on the data at once; an ApiError still gives HTTP
                // 200 with its code, message and null data.
                synchronized (mStore) {
                    try {
                        Object data = route.apply(req);
                        envelope.put("code", req.code);
                        envelope.put("msg", req.msg);
                        envelope.put("data", data);
                    } catch (ApiError e) {
                        envelope.put("code", e.code);
                        envelope.put("msg", e.getMessage());
                        envelope.put("data", null);
                    }
                    json = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue);
                }
                log(ex.getRequestMethod() + " " + path + " -> " + envelope.getString("code"));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/user/graphcode")) {
                byte[] png;
                synchronized (mStore) {
                    png = mStore.graphCode(req);
                }
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", solidPng(path, req));
            } else if (path.startsWith("/avatar/") || path.startsWith("/download/") || path.startsWith("/wap/")) {
                Object[] file;
                synchronized (mStore) {
                    file = mStore.file(req);
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, (String) file[0], (byte[]) file[1]);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.signPrefix = host + req.path + "?";
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (boundary.find()) {
                parseMultipart(body, boundary.group(1), req);
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // putIfAbsent keeps the first value of a name, so a query parameter beats a form field
            // of the same name, while multipart fields use put and override the query.
            out.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    //multipart：普通字段并入参数，带 filename 的部分存为文件
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            // The +2 skips the CRLF after the delimiter and next - 2 drops the CRLF before the
            // following one; a part with no header end or no later delimiter stops parsing, as the
            // final --boundary-- does.
            int start = pos + delimiter.length + 2;
            int headersEnd = indexOf(body, headerEnd, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = namePattern.matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    req.files.put(name.group(1), content);
                } else {
                    req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    //纯色占位图，颜色由图片名决定，尺寸取 w、h 参数
    private static byte[] solidPng(String path, Req req) {
        int width = size(req.p("w"), 320);
        int height = size(req.p("h"), 180);
        // Masking the hash to 16 bits and dividing by 65535 gives a hue in 0..1, so a path always
        // draws the same colour; w=5000 is clamped to 2000, and a missing w gives 320.
        float hue = (path.hashCode() & 0xffff) / 65535f;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.8f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(image);
    }

    private static int size(String value, int fallback) {
        try {
            return Math.max(1, Math.min(2000, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
