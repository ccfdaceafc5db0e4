// The stand-in of the app's server (which can't be had), for the start runner and the tests: the
// JDK's HttpServer on 127.0.0.1 (port from -Dstub.port, 0 = a free one), state in memory (Store),
// endpoints registered per area by the Api classes listed in APIS.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** The areas' endpoints; each area appends its class here. */
    private static final Api[] APIS = {
            new SessionApi(), new MessageApi(),

            // Buyer
            new BuyerApi(),

            // Orders
            new OrdersApi(),

            // Groups
            new GroupsApi(),

            // Settle-in
            new SettleInApi(),

            // Seller
            new SellerApi(),

            // Mall home
            new MallHomeApi(), new DutyFreePages(),

            // Wallet
            new WalletApi(),

            // Contracts
            new ContractsApi(),

            // Points
            new PointsApi(), new FansRedPacketApi(),

            // Contacts
            new ContactsApi(),
            new VideoApi(),

            // Me
            new MeApi(),
    };

    /** Answers one endpoint: returns the result's data, or throws an ApiError. */
    public interface Handler {
        Object handle(Map<String, String> params, Store store);
    }

    /** Like Handler, for multipart uploads: files maps each file field (file, file1, ...) to its bytes. */
    public interface UploadHandler {
        Object handle(Map<String, String> params, Map<String, byte[]> files, Store store);
    }

    /** An answer served as an HTML page rather than as a JSON result (the app's web pages). */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    private static final String FILES = "/files/";
    private static StubServer instance;

    private Store store = Store.load();
    private final Map<String, UploadHandler> routes = new HashMap<>();
    private final String address;

    private StubServer() throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 0)), 0);
        for (Api api : APIS) {
            api.register(this);
        }
        http.createContext("/", this::serve);
        http.start();
        address = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server once per JVM; returns its base address "http://127.0.0.1:port". */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return instance.address;
    }

    /** The server's state, so that tests can see what it stored. */
    /** Puts the state back to the seed data, so that each test starts from the same state. */
    public static synchronized void reset() {
        start();
        instance.store = Store.load();
    }

    public static Store store() {
        start();
        return instance.store;
    }

    public void handle(String path, Handler handler) {
        routes.put(path, (params, files, store) -> handler.handle(params, store));
    }

    public void handleUpload(String path, UploadHandler handler) {
        routes.put(path, handler);
    }

    /** The address of a stored file (an upload, or one in the seed's "files"), served as bytes. */
    public static String fileUrl(String name) {
        return start() + FILES + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith(FILES)) {
            serveFile(exchange, exchange.getRequestURI().getPath().substring(FILES.length()));
            return;
        }
        UploadHandler handler = routes.get(exchange.getRequestURI().getPath());
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        try {
            Object data = handler.handle(params, files, store);
            result.put("resultCode", 1);
            result.put("resultMsg", "");
            result.put("data", data);
        } catch (ApiError e) {
            result.put("resultCode", e.code);
            result.put("resultMsg", e.getMessage());
        } catch (RuntimeException e) {
            result.put("resultCode", 0);
            result.put("resultMsg", String.valueOf(e));
        }
        Object page = result.get("data");
        byte[] out = page instanceof Page ? ((Page) page).html.getBytes(StandardCharsets.UTF_8) : JSON.toJSONBytes(result, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
        exchange.getResponseHeaders().set("Content-Type", page instanceof Page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The "files" collection keeps each file's bytes in base64 under "bytes". */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        JSONObject file = store.find("files", "name", name);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = file.getBytes("bytes");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> params)
            throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Fields go to params; a file part puts its file name in params and its bytes in files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        // ISO-8859-1 maps each byte to one char, so file bytes survive the string split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = headerAttribute(head, "name");
            String fileName = headerAttribute(head, "filename");
            if (fileName == null) {
                params.put(name, latin1ToUtf8(content));
            } else {
                // Several files in one field: the second is name1, the third name2, ...
                String key = name;
                for (int i = 1; files.containsKey(key); i++) {
                    key = name + i;
                }
                params.put(key, latin1ToUtf8(fileName));
                files.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private static String headerAttribute(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String latin1ToUtf8(String s) {
        return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
