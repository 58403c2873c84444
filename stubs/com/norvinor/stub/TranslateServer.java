// Stand-in for the picture translation service (https://fanyi-api.baidu.com/api/trans/sdk/picture), an outside
// server that can't be had here. A small local HTTP server on 127.0.0.1 (any free port) that takes the request
// TranslateRequest builds, checks its sign against the secret it is given and answers in the service's JSON shape.
// No text is recognised or translated: the "text" is worked out from the picture and the languages asked for.
// Point the app at it with the system property TranslateRequest.API_URL_PROPERTY = url().
package com.norvinor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.ByteString;
import okio.Okio;

/**
 * The picture is read as a screen of text lines on a plain background (the colour of its top-left pixel): every run
 * of rows holding other colours is one line, boxed by those pixels. Each line answers with src/dst text naming the
 * languages, its number and its size; a picture with no such line is "picture recognition empty".
 */
public final class TranslateServer implements Closeable {
    public static final String PATH = "/api/trans/sdk/picture";

    private final HttpServer server;
    private final String secret;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    /** Starts serving at once; requests are sign-checked against secret. */
    public TranslateServer(String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The service address of this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The query fields of the requests received so far, oldest first. */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI());
            requests.add(query);
            answer = answer(exchange.getRequestMethod(), query,
                    imagePart(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String method, Map<String, String> query, ByteString image) throws JSONException {
        if (!"POST".equals(method)) {
            return error("52000", "method must be POST");
        }
        for (String field : new String[]{"from", "to", "appid", "salt", "cuid", "mac", "version", "sign"}) {
            if (isEmpty(query.get(field))) {
                return error("54000", "missing required parameter: " + field);
            }
        }
        if (image == null || image.size() == 0) {
            return error("69001", "missing image part");
        }
        String sign = ByteString.encodeUtf8(query.get("appid") + image.md5().hex() + query.get("salt")
                + query.get("cuid") + query.get("mac") + secret).md5().hex();
        if (!sign.equals(query.get("sign"))) {
            return error("54001", "sign error");
        }
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(image.toByteArray()));
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) {
            return error("69002", "picture format error");
        }
        List<int[]> lines = findLines(picture);
        if (lines.isEmpty()) {
            return error("69004", "picture recognition empty");
        }
        String from = "auto".equals(query.get("from")) ? "en" : query.get("from");
        String to = query.get("to");
        JSONArray content = new JSONArray();
        StringBuilder sumSrc = new StringBuilder();
        StringBuilder sumDst = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            int[] box = lines.get(i);
            String size = box[2] + "x" + box[3];
            String src = "[" + from + "] line " + (i + 1) + " " + size;
            String dst = "[" + to + "] 第" + (i + 1) + "行 " + size;
            JSONArray points = new JSONArray();
            points.put(point(box[0], box[1])).put(point(box[0] + box[2], box[1]))
                    .put(point(box[0] + box[2], box[1] + box[3])).put(point(box[0], box[1] + box[3]));
            content.put(new JSONObject()
                    .put("src", src)
                    .put("dst", dst)
                    .put("rect", box[0] + " " + box[1] + " " + box[2] + " " + box[3])
                    .put("lineCount", 1)
                    .put("points", points)
                    .put("pasteImg", ""));
            if (i > 0) {
                sumSrc.append('\n');
                sumDst.append('\n');
            }
            sumSrc.append(src);
            sumDst.append(dst);
        }
        JSONObject data = new JSONObject()
                .put("from", from)
                .put("to", to)
                .put("sumSrc", sumSrc.toString())
                .put("sumDst", sumDst.toString())
                .put("content", content);
        return new JSONObject().put("error_code", "0").put("error_msg", "success").put("data", data);
    }

    /** Runs of rows that hold a pixel other than the background, each as {left, top, width, height}. */
    private static List<int[]> findLines(BufferedImage picture) {
        int background = picture.getRGB(0, 0);
        List<int[]> lines = new ArrayList<>();
        int top = -1, left = 0, right = 0;
        for (int y = 0; y <= picture.getHeight(); y++) {
            int rowLeft = -1, rowRight = -1;
            if (y < picture.getHeight()) {
                for (int x = 0; x < picture.getWidth(); x++) {
                    if (picture.getRGB(x, y) != background) {
                        if (rowLeft < 0) rowLeft = x;
                        rowRight = x;
                    }
                }
            }
            if (rowLeft >= 0) {
                if (top < 0) {
                    top = y;
                    left = rowLeft;
                    right = rowRight;
                } else {
                    left = Math.min(left, rowLeft);
                    right = Math.max(right, rowRight);
                }
            } else if (top >= 0) {
                lines.add(new int[]{left, top, right - left + 1, y - top});
                top = -1;
            }
        }
        return lines;
    }

    private static JSONObject point(int x, int y) throws JSONException {
        return new JSONObject().put("x", x).put("y", y);
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_msg", message);
    }

    /** The bytes of the multipart part named "image", or null. */
    private static ByteString imagePart(String contentType, InputStream body) {
        MediaType type = contentType == null ? null : MediaType.parse(contentType);
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null || !contentType.startsWith("multipart/form-data")) return null;
        try (MultipartReader reader = new MultipartReader(Okio.buffer(Okio.source(body)), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition != null && disposition.contains("name=\"image\"")) {
                    return part.body().readByteString();
                }
            }
        } catch (IOException e) {
            // A malformed body has no image part.
        }
        return null;
    }

    private static Map<String, String> parseQuery(URI uri) {
        HttpUrl url = HttpUrl.get("http://127.0.0.1" + uri);
        Map<String, String> query = new HashMap<>();
        for (String name : url.queryParameterNames()) query.put(name, url.queryParameter(name));
        return query;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
