// Stand-in for the app's backend ("Liems" web service): a plain stand-in with no business logic.
package net.telvonix.mobileZhhx.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend ("Liems" web service), used by the tests and the device start.
 * A plain stand-in with no business logic: it answers every path under /Liems/ with a file of
 * its data folder (or an answer a test set in code; a web-service action with a file for the value of one of
 * its parameters gets that one), decrypts what the app's SafeUtils encrypted,
 * records every request and prints one line per request. It checks no password, stores no
 * record and computes no list.
 */
public class LiemsServer {

    /** 启动用的数据目录（相对于工程根目录） */
    public static final File DATA_DIR = new File("stubs/server/data");

    private static final String PREFIX = "/Liems/";
    private static final String WEBSERVICE = "/Liems/webservice/";
    /** 与 App 的 SafeUtils 相同的密钥和算法 */
    private static final byte[] KEY = "LiemsMobile@2026".getBytes(Charset.forName("UTF-8"));
    private static final String CIPHER = "AES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    /** Fields that every request carries (the app's HttpUtils): they choose no answer. */
    private static final List<String> COMMON = Arrays.asList("susrnam", "timestamp", "appkey", "sign", "orgVerNo");

    private HttpServer server;
    private File dataDir;
    private volatile String baseAddress;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final List<Request> requests = new ArrayList<>();

    /** One received request: method, path, decoded (decrypted) parameters, uploaded file names. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final List<String> fileNames;

        Request(String method, String path, Map<String, String> params, List<String> fileNames) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.fileNames = Collections.unmodifiableList(fileNames);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (fileNames.isEmpty() ? "" : " files=" + fileNames);
        }
    }

    /** Binds 127.0.0.1 on a free port and serves the files of dataDir. */
    public void start(File dataDir) throws IOException {
        start(dataDir, 0);
    }

    /** Binds 127.0.0.1 on the port (0: a free one) and serves the files of dataDir. */
    public synchronized void start(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        baseAddress = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** e.g. "http://127.0.0.1:40123", the value of the app's server-address setting. */
    public String baseAddress() {
        return baseAddress;
    }

    /** Answers the action ("login/v1", or a path under /Liems/ for servlets) with body instead of its file. */
    public void answer(String action, String body) {
        answers.put(action, body);
    }

    /** Answers the action with the HTTP status (e.g. 500) and no body. */
    public void fail(String action, int status) {
        failures.put(action, status);
    }

    /** Drops what answer or fail set for the action; its file answers again. */
    public void clear(String action) {
        answers.remove(action);
        failures.remove(action);
    }

    /** All requests so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The latest request whose path is the given one or ends with "/" + it ("login/v1"), or null. */
    public Request lastRequest(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                Request request = requests.get(i);
                if (request.path.equals(path) || request.path.endsWith("/" + path)) {
                    return request;
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean webservice = path.startsWith(WEBSERVICE);
        String key = path.substring(webservice ? WEBSERVICE.length() : PREFIX.length());

        // 解析参数：查询串 + urlencoded 或 multipart 请求体
        Map<String, String> params = new LinkedHashMap<>();
        List<String> fileNames = new ArrayList<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, params, fileNames);
        } else if (body.length > 0) {
            parseForm(new String(body, LATIN1), params);
        }
        if (webservice) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                entry.setValue(decrypt(entry.getValue()));
            }
        }
        Request request = new Request(exchange.getRequestMethod(), path, params, fileNames);
        synchronized (requests) {
            requests.add(request);
        }
        System.out.println("LiemsServer: " + request);

        Integer status = failures.get(key);
        if (status != null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        String type;
        byte[] answer;
        String text = answers.get(key);
        if (text != null) {
            type = "application/json;charset=UTF-8";
            answer = text.getBytes(UTF8);
        } else {
            File file = webservice ? answerFor(key, params) : new File(dataDir, key);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            type = contentType(file.getName());
            answer = readAll(new FileInputStream(file));
        }
        if (type.startsWith("text/") || type.contains("json") || type.contains("xml")) {
            answer = new String(answer, UTF8).replace("${server}", baseAddress()).getBytes(UTF8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /**
     * action/value.json for the first parameter value that has such a file, else action.json. A value that names a
     * folder there (action/value/) is looked in for the later values: action/1/0.json answers page 1 of type 0;
     * where the value names a file too, that file answers when no later value has one.
     * The fields that every request carries are not looked at.
     */
    private File answerFor(String action, Map<String, String> params) {
        File dir = new File(dataDir, action);
        File found = new File(dataDir, action + ".json");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (COMMON.contains(entry.getKey())) {
                continue;
            }
            String value = entry.getValue();
            if (!value.isEmpty() && !value.startsWith(".") && !value.contains("/") && !value.contains("\\")) {
                File file = new File(dir, value + ".json");
                if (new File(dir, value).isDirectory()) {
                    dir = new File(dir, value);
                    found = file.isFile() ? file : found;
                } else if (file.isFile()) {
                    return file;
                }
            }
        }
        return found;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json;charset=UTF-8";
        }
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null) {
            return "application/octet-stream";
        }
        return type.startsWith("text/") ? type + ";charset=UTF-8" : type;
    }

    /** name=value&... ；值按表单解码（UTF-8） */
    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(formDecode(name), formDecode(value));
        }
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data：文本字段进 params，文件字段记下文件名 */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
            List<String> fileNames) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 keeps every byte, so the parts can be cut as text and turned back into bytes
        String[] parts = new String(body, LATIN1).split(Pattern.quote("--" + boundary));
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            if (part.startsWith("--")) {
                break;
            }
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = utf8(part.substring(0, headerEnd));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher file = FILENAME.matcher(headers);
            Matcher name = NAME.matcher(headers);
            if (file.find()) {
                fileNames.add(file.group(1));
            } else if (name.find()) {
                params.put(name.group(1), utf8(content));
            }
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(LATIN1), UTF8);
    }

    /** SafeUtils 的逆运算；解不开的值原样保留 */
    private static String decrypt(String value) {
        try {
            // 值未经 URL 编码放进地址时，'+' 会被表单解码成空格
            byte[] data = Base64.getDecoder().decode(value.replace(' ', '+'));
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(data), UTF8);
        } catch (Exception e) {
            return value;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
