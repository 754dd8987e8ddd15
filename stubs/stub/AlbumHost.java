/*
 * Part of the stand-in album server (stub.AlbumServer), NOT the real service: the album service
 * host https://gallery[N].albumhost.example:8443. It answers the calls under /gallery/rest that
 * the app's DataSourceProvider and request classes make, on the albums and photos kept on disk
 * per account, and serves the URLs it hands out: photo files (/gallery/file/, Range honoured),
 * thumbnails (/gallery/thumb/) and share links (/gallery/share/).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AlbumHost implements AlbumServer.Host {

    static final int PORT = 8443;
    private static final String REST = "/gallery/rest/";
    private static final Set<String> CALLS = new HashSet<String>(Arrays.asList("auth/authuser",
            "album/getalbum", "album/addalbum", "album/delalbum", "albumattr/setattr", "albumattr/getattr",
            "albumattr/getcapacity", "album/getthumbnail", "share/createmailexpress", "share/createlink",
            "share/getsharelist"));
    private static final String ILLEGAL = "/\\:*?\"<>|";
    private static final long LINK_DAYS = 30;

    private AlbumServer server;

    @Override
    public void install(AlbumServer server) throws IOException {
        this.server = server;
        HttpServer listener = server.listener(PORT, true);
        listener.createContext(REST, this::api);
        listener.createContext("/gallery/file/", ex -> file(ex, false));
        listener.createContext("/gallery/thumb/", ex -> file(ex, true));
        listener.createContext("/gallery/share/", this::share);
    }

    // ---- /gallery/rest ----

    private void api(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring(REST.length());
        if (!CALLS.contains(call) || !"POST".equals(ex.getRequestMethod())) {
            AlbumServer.reply(ex, 404, answer("1", "no such interface"));
            return;
        }
        JSONObject answer;
        try {
            JSONObject params = AlbumServer.params(ex, call.substring(call.indexOf('/') + 1));
            if (call.equals("auth/authuser")) {
                answer = auth(params);
            } else {
                String account = server.account(params);
                server.netdisk(account);
                String base = "https://" + ex.getRequestHeaders().getFirst("Host") + "/gallery/";
                synchronized (server) {
                    answer = call(call, new Account(AlbumServer.folderName(account), base), params);
                }
            }
        } catch (AlbumServer.Refused r) {
            answer = answer(r.code, r.getMessage());
        } catch (JSONException e) {
            answer = answer("1", "parameter error");
        }
        AlbumServer.reply(ex, 200, answer);
    }

    private JSONObject call(String call, Account a, JSONObject p) throws AlbumServer.Refused, JSONException,
            IOException {
        switch (call) {
        case "album/getalbum":
            return getAlbum(a, p);
        case "album/addalbum":
            return addAlbum(a, p);
        case "album/delalbum":
            return delAlbum(a, p);
        case "albumattr/setattr":
            return setAttr(a, p);
        case "albumattr/getattr":
            return getAttr(a, p);
        case "albumattr/getcapacity":
            long used = size(a.root);
            return ok().put("total", String.valueOf(server.quota)).put("used", String.valueOf(used))
                    .put("free", String.valueOf(Math.max(0, server.quota - used)));
        case "album/getthumbnail":
            return getThumbnail(a, p);
        case "share/createmailexpress":
            return createMail(a, p);
        case "share/createlink":
            return createLink(a, p);
        default:
            return getShareList(a);
        }
    }

    /** key = MD5(token + deviceID + ts); the token names the account. */
    private JSONObject auth(JSONObject p) throws AlbumServer.Refused, JSONException {
        String token = p.isNull("token") ? null : p.optString("token");
        if (token == null || token.length() == 0) {
            throw new AlbumServer.Refused("3", "authentication failed");
        }
        String key = AlbumServer.md5(token + p.optString("deviceID", null) + p.optString("ts", null));
        if (!key.equalsIgnoreCase(p.optString("key"))) {
            throw new AlbumServer.Refused("4", "interface authentication failed");
        }
        String[] session = server.openSession(token);
        return ok().put("sid", session[0]).put("secret", session[1]);
    }

    /** Albums (type 2) or photos (type 1) directly under path. */
    private JSONObject getAlbum(Account a, JSONObject p) throws AlbumServer.Refused, JSONException, IOException {
        String type = p.optString("type");
        if (!type.equals("1") && !type.equals("2")) {
            throw new AlbumServer.Refused("1", "parameter error");
        }
        File folder = a.file(p.optString("path", null));
        if (folder == null || !folder.isDirectory()) {
            throw new AlbumServer.Refused("9005", "source file does not exist");
        }
        Set<String> fields = fields(p);
        JSONArray list = new JSONArray();
        for (File f : children(folder)) {
            if (f.isDirectory() == type.equals("2")) {
                list.put(a.entry(f, fields));
            }
        }
        return ok().put("childList", list);
    }

    private JSONObject addAlbum(Account a, JSONObject p) throws AlbumServer.Refused, JSONException, IOException {
        JSONArray files = array(p, "files");
        JSONArray done = new JSONArray();
        JSONArray failed = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            JSONObject item = files.optJSONObject(i);
            if (item == null) {
                throw new AlbumServer.Refused("1", "parameter error");
            }
            String name = item.optString("name");
            String type = item.optString("type", "Directory");
            JSONObject result = new JSONObject().put("name", name).put("type", type);
            File album = a.file(name);
            if (!type.equals("Directory")) {
                failed.put(result.put("errMsg", "only albums can be added here"));
            } else if (album == null || !album.getParentFile().equals(a.root)) {
                failed.put(result.put("errMsg", "an album name can't hold " + ILLEGAL));
            } else if (album.exists()) {
                failed.put(result.put("errMsg", "an album of this name exists"));
            } else if (!album.mkdir()) {
                failed.put(result.put("errMsg", "the album could not be made"));
            } else {
                String now = now();
                a.set(album, "galleryDesc", item.optString("galleryDesc", ""));
                a.set(album, "createTime", item.optString("createTime", now));
                a.set(album, "modifyTime", item.optString("modifyTime", now));
                a.set(album, "accessTime", item.optString("accessTime", now));
                done.put(result);
            }
        }
        a.save();
        return ok().put("successList", done).put("failList", failed);
    }

    private JSONObject delAlbum(Account a, JSONObject p) throws AlbumServer.Refused, JSONException, IOException {
        JSONArray files = array(p, "files");
        JSONArray done = new JSONArray();
        JSONArray failed = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            String name = files.optString(i);
            File f = a.file(name);
            JSONObject result = new JSONObject().put("name", name);
            if (f == null || f.equals(a.root) || !f.exists()) {
                failed.put(result.put("errMsg", "source file does not exist"));
            } else {
                result.put("type", f.isDirectory() ? "Directory" : "File");
                a.forget(f, null);
                delete(f);
                done.put(result);
            }
        }
        a.save();
        return ok().put("successList", done).put("failList", failed);
    }

    /** files = {"<path>": {"name": new name, "galleryDesc": text}}; either may be left out. */
    private JSONObject setAttr(Account a, JSONObject p) throws AlbumServer.Refused, JSONException, IOException {
        JSONObject files;
        try {
            files = new JSONObject(p.optString("files"));
        } catch (JSONException e) {
            throw new AlbumServer.Refused("1", "parameter error");
        }
        JSONArray done = new JSONArray();
        JSONArray failed = new JSONArray();
        for (Iterator<String> it = files.keys(); it.hasNext();) {
            String path = it.next();
            JSONObject attrs = files.optJSONObject(path);
            File f = a.file(path);
            JSONObject result = new JSONObject().put("name", path);
            if (attrs == null) {
                throw new AlbumServer.Refused("1", "parameter error");
            }
            if (f == null || f.equals(a.root) || !f.exists()) {
                failed.put(result.put("errMsg", "source file does not exist"));
                continue;
            }
            String name = attrs.optString("name", f.getName());
            File renamed = new File(f.getParentFile(), name);
            if (!name.equals(f.getName())) {
                if (!legal(name)) {
                    failed.put(result.put("errMsg", "a name can't hold " + ILLEGAL));
                    continue;
                }
                if (renamed.exists()) {
                    failed.put(result.put("errMsg", "the name is taken"));
                    continue;
                }
                if (!f.renameTo(renamed)) {
                    failed.put(result.put("errMsg", "the name could not be changed"));
                    continue;
                }
                a.forget(f, renamed);
            }
            if (attrs.has("galleryDesc")) {
                a.set(renamed, "galleryDesc", attrs.getString("galleryDesc"));
            }
            a.set(renamed, "modifyTime", now());
            done.put(result.put("name", a.path(renamed)).put("type", renamed.isDirectory() ? "Directory" : "File"));
        }
        a.save();
        return ok().put("successList", done).put("failList", failed);
    }

    private JSONObject getAttr(Account a, JSONObject p) throws AlbumServer.Refused, JSONException, IOException {
        JSONArray files = array(p, "files");
        Set<String> fields = fields(p);
        JSONArray done = new JSONArray();
        JSONArray failed = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            String name = files.optString(i);
            File f = a.file(name);
            if (f == null || !f.exists()) {
                failed.put(new JSONObject().put("name", name).put("errMsg", "source file does not exist"));
            } else {
                done.put(a.entry(f, fields));
            }
        }
        return ok().put("successList", done).put("failList", failed);
    }

    /** A thumbnail URL for each image named, with the path as it was sent. */
    private JSONObject getThumbnail(Account a, JSONObject p) throws AlbumServer.Refused, JSONException {
        JSONArray files = array(p, "files");
        int width;
        int height;
        try {
            width = Integer.parseInt(p.optString("width", "100"));
            height = Integer.parseInt(p.optString("height", "120"));
        } catch (NumberFormatException e) {
            throw new AlbumServer.Refused("1", "parameter error");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            File f = a.file(files.optString(i));
            if (f != null && f.isFile()) {
                list.put(new JSONObject().put("path", files.optString(i))
                        .put("breviaryUrl", a.url("thumb", f) + "?width=" + width + "&height=" + height));
            }
        }
        return ok().put("list", list);
    }

    /** Keeps the mail in the account's outbox: mailTo, title, text, files. */
    private JSONObject createMail(Account a, JSONObject p) throws AlbumServer.Refused, JSONException, IOException {
        JSONArray to = array(p, "mailTo");
        for (int i = 0; i < to.length(); i++) {
            if (to.optString(i).indexOf('@') < 1) {
                throw new AlbumServer.Refused("1", "parameter error");
            }
        }
        JSONArray files = p.has("files") ? array(p, "files") : new JSONArray();
        JSONArray urls = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            File f = a.file(files.optString(i));
            if (f == null || !f.isFile()) {
                throw new AlbumServer.Refused("9005", "source file does not exist");
            }
            urls.put(a.url("file", f));
        }
        File outbox = new File(a.root.getParentFile(), "outbox");
        outbox.mkdirs();
        JSONObject mail = new JSONObject().put("mailTo", to).put("title", p.optString("title"))
                .put("text", p.optString("text")).put("files", urls).put("time", now());
        write(new File(outbox, System.nanoTime() + ".json"), mail.toString());
        return ok();
    }

    private JSONObject createLink(Account a, JSONObject p) throws AlbumServer.Refused, JSONException, IOException {
        JSONArray files = array(p, "files");
        JSONArray paths = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            File f = a.file(files.optString(i));
            if (f == null || !f.exists() || f.equals(a.root)) {
                throw new AlbumServer.Refused("9005", "source file does not exist");
            }
            paths.put(a.path(f));
        }
        JSONArray links = a.links();
        String id = String.valueOf(links.length() + 1);
        long start = System.currentTimeMillis();
        JSONObject link = new JSONObject().put("id", id).put("title", p.optString("title"))
                .put("summary", p.optString("summary")).put("tags", p.optString("tags"))
                .put("content", p.optString("content")).put("files", paths)
                .put("linkurl", a.base + "share/" + a.folder + "/" + id).put("startTime", time(start))
                .put("endTime", time(start + LINK_DAYS * 86400000L)).put("accessTimes", "0");
        links.put(link);
        a.saveLinks(links);
        return ok().put("id", id).put("title", link.getString("title")).put("url", link.getString("linkurl"));
    }

    private JSONObject getShareList(Account a) throws JSONException, IOException {
        JSONArray list = new JSONArray();
        JSONArray links = a.links();
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            list.put(new JSONObject().put("id", link.get("id")).put("title", link.get("title"))
                    .put("linkurl", link.get("linkurl")).put("startTime", link.get("startTime"))
                    .put("endTime", link.get("endTime")).put("accessTimes", link.get("accessTimes")));
        }
        return ok().put("list", list);
    }

    // ---- the URLs handed out ----

    /** /gallery/file/<account folder>/<path under Netdisk>, or /gallery/thumb/... scaled down. */
    private void file(HttpExchange ex, boolean thumb) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/", 5);
        File f = null;
        if (parts.length == 5 && parts[3].matches("[0-9a-f]{32}")) {
            File root = new File(new File(server.dir, parts[3]), "Netdisk");
            f = new File(root, parts[4]);
            if (!f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                f = null;
            }
        }
        if (f == null || !f.isFile() || !"GET".equals(ex.getRequestMethod())) {
            AlbumServer.send(ex, 404, new byte[0]);
            return;
        }
        if (!thumb) {
            String type = Files.probeContentType(f.toPath());
            AlbumServer.sendFile(ex, f, type == null ? "application/octet-stream" : type);
            return;
        }
        BufferedImage image = ImageIO.read(f);
        if (image == null) {
            AlbumServer.send(ex, 415, new byte[0]);
            return;
        }
        int width = 100;
        int height = 120;
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[1].matches("[0-9]{1,4}") && Integer.parseInt(kv[1]) > 0) {
                    if (kv[0].equals("width")) {
                        width = Integer.parseInt(kv[1]);
                    } else if (kv[0].equals("height")) {
                        height = Integer.parseInt(kv[1]);
                    }
                }
            }
        }
        double scale = Math.min(1.0, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
        int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", jpeg);
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        AlbumServer.send(ex, 200, jpeg.toByteArray());
    }

    /** /gallery/share/<account folder>/<id>: the download URLs of the link's files, one a line. */
    private void share(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        if (parts.length != 5 || !parts[3].matches("[0-9a-f]{32}")) {
            AlbumServer.send(ex, 404, new byte[0]);
            return;
        }
        StringBuilder text = new StringBuilder();
        int status = 404;
        synchronized (server) {
            try {
                Account a = new Account(parts[3], "https://" + ex.getRequestHeaders().getFirst("Host") + "/gallery/");
                JSONArray links = a.links();
                for (int i = 0; i < links.length(); i++) {
                    JSONObject link = links.getJSONObject(i);
                    if (!link.getString("id").equals(parts[4])) {
                        continue;
                    }
                    if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(link.getString("endTime")).getTime()
                            < System.currentTimeMillis()) {
                        status = 410;
                        break;
                    }
                    link.put("accessTimes", String.valueOf(Long.parseLong(link.getString("accessTimes")) + 1));
                    a.saveLinks(links);
                    JSONArray files = link.getJSONArray("files");
                    for (int j = 0; j < files.length(); j++) {
                        File f = a.file(files.getString(j));
                        if (f != null && f.isFile()) {
                            text.append(a.url("file", f)).append('\n');
                        }
                    }
                    status = 200;
                }
            } catch (Exception e) {
                status = 500;
            }
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        AlbumServer.send(ex, status, text.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- one account's albums on disk ----

    /** The /Netdisk tree of an account, with its times, descriptions and share links. */
    private class Account {
        final String folder;
        final File root;
        final String base;
        final Properties meta = new Properties();
        final File metaFile;

        Account(String folder, String base) throws IOException {
            this.folder = folder;
            this.root = new File(new File(server.dir, folder), "Netdisk");
            this.base = base;
            this.metaFile = new File(root.getParentFile(), "meta.properties");
            if (metaFile.exists()) {
                try (InputStream in = new FileInputStream(metaFile)) {
                    meta.load(in);
                }
            }
        }

        /** "/Netdisk/..." or a path under it given without the root; null when outside it. */
        File file(String path) {
            if (path == null) {
                return null;
            }
            String rel = path.equals("/Netdisk") ? "" : path.startsWith("/Netdisk/") ? path.substring(9) : path;
            File f = root;
            for (String name : rel.split("/")) {
                if (name.length() == 0) {
                    continue;
                }
                if (!legal(name)) {
                    return null;
                }
                f = new File(f, name);
            }
            return f;
        }

        String path(File f) {
            return "/Netdisk" + f.getAbsolutePath().substring(root.getAbsolutePath().length()).replace(File.separatorChar, '/');
        }

        String url(String kind, File f) {
            try {
                return base + kind + "/" + folder + new URI(null, null, path(f).substring(8), null).toASCIIString();
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The entry of getalbum and getattr: name and type, and the fields asked (all if none). */
        JSONObject entry(File f, Set<String> fields) throws JSONException, IOException {
            JSONObject e = new JSONObject().put("name", f.getName()).put("type", f.isDirectory() ? "Directory" : "File");
            String modified = time(f.lastModified());
            String[][] values = {
                    { "size", String.valueOf(size(f)) },
                    { "path", path(f) },
                    { "createTime", get(f, "createTime", modified) },
                    { "modifyTime", get(f, "modifyTime", modified) },
                    { "accessTime", get(f, "accessTime", modified) },
                    { "galleryDesc", get(f, "galleryDesc", "") },
                    { "isHidden", "false" },
                    { "isShare", String.valueOf(shared(f)) },
                    { "fileCount", f.isDirectory() ? String.valueOf(children(f).length) : null },
                    { "url", f.isFile() ? url("file", f) : null },
                    { "md5", f.isFile() ? AlbumServer.md5(Files.readAllBytes(f.toPath())) : null },
                    { "location_x", get(f, "location_x", null) },
                    { "location_y", get(f, "location_y", null) },
                    { "location_z", get(f, "location_z", null) } };
            for (String[] value : values) {
                if (value[1] != null && (fields == null || fields.contains(value[0]))) {
                    e.put(value[0], value[1]);
                }
            }
            return e;
        }

        boolean shared(File f) throws JSONException, IOException {
            JSONArray links = links();
            for (int i = 0; i < links.length(); i++) {
                JSONArray files = links.getJSONObject(i).getJSONArray("files");
                for (int j = 0; j < files.length(); j++) {
                    if (files.getString(j).equals(path(f))) {
                        return true;
                    }
                }
            }
            return false;
        }

        String get(File f, String field, String fallback) {
            return meta.getProperty(path(f) + "\t" + field, fallback);
        }

        void set(File f, String field, String value) {
            meta.setProperty(path(f) + "\t" + field, value);
        }

        /** Drops what is kept of f and what lies under it, or moves it to moved. */
        void forget(File f, File moved) {
            String from = path(f);
            for (String key : meta.stringPropertyNames()) {
                String keyPath = key.substring(0, key.indexOf('\t'));
                if (keyPath.equals(from) || keyPath.startsWith(from + "/")) {
                    String value = (String) meta.remove(key);
                    if (moved != null) {
                        meta.setProperty(path(moved) + key.substring(from.length()), value);
                    }
                }
            }
        }

        void save() throws IOException {
            try (OutputStream out = new FileOutputStream(metaFile)) {
                meta.store(out, "times, descriptions and locations of the albums and photos");
            }
        }

        JSONArray links() throws JSONException, IOException {
            File f = new File(root.getParentFile(), "links.json");
            return f.exists() ? new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                    : new JSONArray();
        }

        void saveLinks(JSONArray links) throws IOException {
            write(new File(root.getParentFile(), "links.json"), links.toString());
        }
    }

    // ---- helpers ----

    private static JSONObject ok() throws JSONException {
        return answer("0", "ok");
    }

    private static JSONObject answer(String code, String desc) {
        try {
            return new JSONObject().put("returnCode", code).put("returnDesc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A list parameter: JSON array text, not empty. */
    private static JSONArray array(JSONObject p, String name) throws AlbumServer.Refused {
        try {
            JSONArray array = new JSONArray(p.getString(name));
            if (array.length() > 0) {
                return array;
            }
        } catch (JSONException e) {
            // below
        }
        throw new AlbumServer.Refused("1", "parameter error");
    }

    private static Set<String> fields(JSONObject p) throws AlbumServer.Refused {
        if (!p.has("fields")) {
            return null;
        }
        JSONArray array = array(p, "fields");
        Set<String> fields = new HashSet<String>();
        for (int i = 0; i < array.length(); i++) {
            fields.add(array.optString(i));
        }
        return fields;
    }

    private static boolean legal(String name) {
        if (name.length() == 0 || name.equals(".") || name.equals("..")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL.indexOf(name.charAt(i)) >= 0 || name.charAt(i) < ' ') {
                return false;
            }
        }
        return true;
    }

    /** The albums or photos of a folder, by name. */
    private static File[] children(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static long size(File f) {
        long size = f.isFile() ? f.length() : 0;
        for (File child : children(f)) {
            size += size(child);
        }
        return size;
    }

    private static void delete(File f) {
        for (File child : children(f)) {
            delete(child);
        }
        f.delete();
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
