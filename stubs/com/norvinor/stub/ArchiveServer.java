// Stand-in for the maker's game server (https://api.example, and the hosts of the cover and save files it names),
// which can't be had here: a plain local HTTP server on 127.0.0.1, on a free port. With
// NetworkClient.exampleHostsServer set to url(), every *.example host the app asks lands here, and the server tells
// the requests apart by path and by the Act parameter:
// - /?Act=getSaveShare&Id=N answers the shared save's info as the download screen reads it (BaseBean<NetArchiveBean>):
//   {"code":0,"data":{"id","name","content","cover","fileLink","md5","fileTime"}}, or {"code":1,"msg"} for an
//   unknown id. cover and fileLink are addresses on example hosts that this server serves; md5 is computed from the
//   file bytes it serves there.
// - /?Act=DownSave&SaveId=N[&UserId=U] (the download notice) and any other Act: {"code":0}.
// - /cover/<id>.png and /save/<id>/<fileName>: the cover and the file.
// Every request is recorded with its parameters (received(kind)). For tests of the error paths, fail(kind, code)
// answers a kind of request with that HTTP code, and damage(true) serves the file with one byte changed (its md5 no
// longer matches the one given).
package com.norvinor.stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okio.ByteString;

public final class ArchiveServer implements Closeable {
    /** The hosts named in the info; the app's setting points them here like api.example. */
    public static final String COVER_HOST = "https://img.example";
    public static final String FILE_HOST = "https://file.example";

    /** A request as received: its kind (the Act, "cover" or "save") and its parameters. */
    public static final class Received {
        public final String kind;
        public final Map<String, String> params;

        Received(String kind, Map<String, String> params) {
            this.kind = kind;
            this.params = params;
        }
    }

    private static final class Archive {
        final int id;
        final String name;
        final String content;
        final String fileTime;
        final byte[] cover;
        final String fileName;
        final byte[] file;
        final String md5;

        Archive(int id, String name, String content, String fileTime, byte[] cover, String fileName, byte[] file) {
            this.id = id;
            this.name = name;
            this.content = content;
            this.fileTime = fileTime;
            this.cover = cover;
            this.fileName = fileName;
            this.file = file;
            this.md5 = ByteString.of(file).md5().hex();
        }
    }

    private final HttpServer server;
    private final Map<Integer, Archive> archives = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private volatile boolean damaged;

    private ArchiveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ArchiveServer start() throws IOException {
        return new ArchiveServer();
    }

    /** The address to point the example hosts at, e.g. http://127.0.0.1:41234. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Shares a save: cover may be null (the info then gives no cover). */
    public void put(int id, String name, String content, String fileTime, byte[] cover, String fileName, byte[] file) {
        archives.put(id, new Archive(id, name, content, fileTime, cover, fileName, file));
    }

    /** Answers every request of this kind (an Act, "cover" or "save") with httpCode; 0 serves it again. */
    public void fail(String kind, int httpCode) {
        if (httpCode == 0) {
            failures.remove(kind);
        } else {
            failures.put(kind, httpCode);
        }
    }

    /** Serves the save files with their last byte changed, as a transfer gone wrong would. */
    public void damage(boolean damaged) {
        this.damaged = damaged;
    }

    /** The parameters of each request of this kind, in the order received. */
    public List<Map<String, String>> received(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Received request : received) {
            if (request.kind.equals(kind)) list.add(request.params);
        }
        return list;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI());
            String[] parts = path.split("/");
            String kind = path.startsWith("/cover/") ? "cover" : path.startsWith("/save/") ? "save" : params.get("Act");
            if (kind == null) {
                send(exchange, 404, "text/plain", "no Act".getBytes(StandardCharsets.UTF_8));
                return;
            }
            received.add(new Received(kind, params));
            Integer failure = failures.get(kind);
            if (failure != null) {
                send(exchange, failure, "text/plain", "failure".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (kind.equals("cover")) {
                Archive archive = archives.get(parseId(parts[2].replace(".png", "")));
                sendFile(exchange, archive == null ? null : archive.cover, "image/png");
            } else if (kind.equals("save")) {
                Archive archive = archives.get(parseId(parts[2]));
                byte[] file = archive == null ? null : archive.file;
                if (file != null && damaged) {
                    file = file.clone();
                    file[file.length - 1] ^= 1;
                }
                sendFile(exchange, file, "application/octet-stream");
            } else if (kind.equals("getSaveShare")) {
                sendJson(exchange, info(archives.get(parseId(params.get("Id")))));
            } else {
                JSONObject answer = new JSONObject(true);
                answer.put("code", 0);
                sendJson(exchange, answer);
            }
        } finally {
            exchange.close();
        }
    }

    private static JSONObject info(Archive archive) {
        JSONObject answer = new JSONObject(true);
        if (archive == null) {
            answer.put("code", 1);
            answer.put("msg", "存档不存在");
            return answer;
        }
        JSONObject data = new JSONObject(true);
        data.put("id", archive.id);
        data.put("name", archive.name);
        data.put("content", archive.content);
        data.put("cover", archive.cover == null ? "" : COVER_HOST + "/cover/" + archive.id + ".png");
        data.put("fileLink", FILE_HOST + "/save/" + archive.id + "/" + archive.fileName);
        data.put("md5", archive.md5);
        data.put("fileTime", archive.fileTime);
        answer.put("code", 0);
        answer.put("data", data);
        return answer;
    }

    private static void sendFile(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, bytes);
        }
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(URI uri) {
        HttpUrl url = HttpUrl.get("http://127.0.0.1" + uri);
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) params.put(name, url.queryParameter(name));
        return params;
    }
}
