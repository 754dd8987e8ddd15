/*
 * Part of the stand-in album server (stub.AlbumServer), NOT the real service: the upload side.
 * It serves the upload app server http://gallery[N].cloud-service.example:8080/gallery/rest
 * (upload/getparams: a storage token and secret for a signed-in session and the storage host to
 * use; album/addalbum: albums, and files stored through the storage host added to an album) and
 * that storage host, upload.storage-service.example:8080 (up/up_init, up/up_blk, up/up_retcon).
 * The storage calls are signed: nsp_key = MD5(secret + each other parameter's name and value, in
 * name order). Stored files are kept once per MD5 under store/; a file the server already holds
 * is proven by the MD5 of a range of it (REQTCON) instead of being sent again, else it is sent in
 * the blocks asked for (REQTBLK), each checked against the MD5 sent with it (nsp_fcon) and the
 * whole against nsp_fid. Albums and photos are the accounts' folders AlbumHost serves.
 * /gallery/update/<name> serves the update packages put in update/.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UploadHost implements AlbumServer.Host {

    static final int PORT = 8080;
    /** The storage host handed out (same listener: calls are not routed on Host). */
    static final String STORAGE = "upload.storage-service.example:" + PORT;
    /** Bytes asked for in one block. */
    static final int BLOCK = 64 * 1024;
    private static final String REST = "/gallery/rest/";

    private AlbumServer server;
    private File store;
    /** nsp_tstr -> {account, secret} */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();
    /** nsp_tstr + nsp_fid of an upload under way -> its size; the bytes so far are in store/<key>.part */
    private final Map<String, Long> uploads = new TreeMap<String, Long>();
    /** nsp_tstr + nsp_fid -> the range asked to prove a held file */
    private final Map<String, String> challenges = new TreeMap<String, String>();
    private final Random random = new Random();

    @Override
    public void install(AlbumServer server) throws IOException {
        this.server = server;
        store = new File(server.dir, "store");
        store.mkdirs();
        HttpServer listener = server.listener(PORT, false);
        listener.createContext(REST, this::rest);
        listener.createContext("/up/", this::storage);
        listener.createContext("/gallery/update/", this::update);
    }

    // ---- the app server ----

    private void rest(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring(REST.length());
        if (!(call.equals("upload/getparams") || call.equals("album/addalbum")) || !"POST".equals(ex.getRequestMethod())) {
            AlbumServer.reply(ex, 404, answer("1", "no such interface"));
            return;
        }
        JSONObject answer;
        try {
            JSONObject params = AlbumServer.params(ex, call.substring(call.indexOf('/') + 1));
            String account = server.account(params);
            synchronized (server) {
                answer = call.equals("upload/getparams") ? getParams(account) : addAlbum(account, params);
            }
        } catch (AlbumServer.Refused r) {
            answer = answer(r.code, r.getMessage());
        } catch (JSONException e) {
            answer = answer("1", "parameter error");
        }
        AlbumServer.reply(ex, 200, answer);
    }

    /** A token of the session for the storage host, and the space left (nsp_fize, sic). */
    private JSONObject getParams(String account) throws JSONException {
        String tstr = UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        tokens.put(tstr, new String[] { account, secret });
        return answer("0", "ok").put("nsp_tapp", "gallery").put("secret", secret).put("nsp_tstr", tstr)
                .put("nsp_tver", "1.0").put("nsp_host", STORAGE)
                .put("nsp_fize", String.valueOf(Math.max(0, server.quota - size(server.netdisk(account)))));
    }

    /** Entries {"type": "Directory", "name": "/Netdisk/<album>"} or {"type": "File", "name", "nsp_path"}. */
    private JSONObject addAlbum(String account, JSONObject p) throws AlbumServer.Refused, JSONException, IOException {
        JSONArray files;
        try {
            files = new JSONArray(p.getString("files"));
        } catch (JSONException e) {
            throw new AlbumServer.Refused("1", "parameter error");
        }
        File root = server.netdisk(account);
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
            File f = file(root, name);
            File stored = storedFile(item.optString("nsp_path"));
            if (f == null) {
                failed.put(result.put("errMsg", "not a name under /Netdisk"));
            } else if (type.equals("Directory")) {
                if (!f.getParentFile().equals(root)) {
                    failed.put(result.put("errMsg", "albums lie directly under /Netdisk"));
                } else if (f.exists()) {
                    failed.put(result.put("errMsg", "an album of this name exists"));
                } else if (!f.mkdir()) {
                    failed.put(result.put("errMsg", "the album could not be made"));
                } else {
                    done.put(result);
                }
            } else if (stored == null) {
                failed.put(result.put("errMsg", "no such stored file"));
            } else if (!f.getParentFile().isDirectory() || !f.getParentFile().getParentFile().equals(root)) {
                failed.put(result.put("errMsg", "no such album"));
            } else if (f.exists() && !AlbumServer.md5(Files.readAllBytes(f.toPath())).equals(stored.getName())) {
                failed.put(result.put("errMsg", "another photo of this name is in the album"));
            } else {
                Files.copy(stored.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                done.put(result);
            }
        }
        return answer("0", "ok").put("successList", done).put("failList", failed);
    }

    // ---- the storage host ----

    private void storage(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring("/up/".length());
        byte[] body = read(ex.getRequestBody());
        JSONObject answer;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new AlbumServer.Refused("1", "no such interface");
            }
            Map<String, String> p = new TreeMap<String, String>();
            byte[] block = null;
            if (call.equals("up_blk")) {
                block = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body, p);
            } else {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            String[] token = p.get("nsp_tstr") == null ? null : tokens.get(p.get("nsp_tstr"));
            if (token == null) {
                throw new AlbumServer.Refused("3", "no such token");
            }
            StringBuilder signed = new StringBuilder(token[1]);
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().equals("nsp_key")) {
                    signed.append(e.getKey()).append(e.getValue());
                }
            }
            if (!AlbumServer.md5(signed.toString()).equalsIgnoreCase(p.get("nsp_key"))) {
                throw new AlbumServer.Refused("4", "bad nsp_key");
            }
            String fid = String.valueOf(p.get("nsp_fid")).toLowerCase();
            if (!fid.matches("[0-9a-f]{32}")) {
                throw new AlbumServer.Refused("1", "parameter error");
            }
            synchronized (this) {
                if (call.equals("up_init")) {
                    answer = init(p.get("nsp_tstr") + fid, fid, p.get("nsp_fsize"));
                } else if (call.equals("up_blk")) {
                    answer = block(p.get("nsp_tstr") + fid, fid, p.get("nsp_range"), p.get("nsp_fcon"), block);
                } else if (call.equals("up_retcon")) {
                    answer = prove(p.get("nsp_tstr") + fid, fid, p.get("nsp_range"), p.get("nsp_fcon"));
                } else {
                    throw new AlbumServer.Refused("1", "no such interface");
                }
            }
        } catch (AlbumServer.Refused r) {
            answer = answer(r.code, r.getMessage());
        } catch (JSONException | NumberFormatException e) {
            answer = answer("1", "parameter error");
        }
        AlbumServer.reply(ex, 200, answer);
    }

    /** A file announced: prove it when held, else send it. */
    private JSONObject init(String key, String fid, String fsize) throws JSONException, IOException,
            AlbumServer.Refused {
        long size = Long.parseLong(String.valueOf(fsize));
        if (size <= 0 || size > Integer.MAX_VALUE) {
            throw new AlbumServer.Refused("1", "parameter error");
        }
        File held = new File(store, fid);
        if (held.length() == size) {
            long begin = (long) (random.nextDouble() * size);
            String range = begin + "-" + Math.min(size - 1, begin + 1023);
            challenges.put(key, range);
            return new JSONObject().put("nsp_upcmd", "REQTCON").put("nsp_fid", fid).put("nsp_range", range);
        }
        return start(key, fid, size);
    }

    private JSONObject start(String key, String fid, long size) throws JSONException, IOException {
        new FileOutputStream(new File(store, key + ".part")).close();
        uploads.put(key, size);
        return next(fid, 0, size, "NONE");
    }

    /** The next block asked for. */
    private static JSONObject next(String fid, long from, long size, String upstat) throws JSONException {
        return new JSONObject().put("nsp_upcmd", "REQTBLK").put("nsp_fid", fid)
                .put("nsp_range", from + "-" + (Math.min(from + BLOCK, size) - 1)).put("nsp_upstat", upstat)
                .put("nsp_size", String.valueOf(size));
    }

    /** A block: kept when it is the one asked for and its MD5 matches, asked again when damaged. */
    private JSONObject block(String key, String fid, String range, String fcon, byte[] block) throws JSONException,
            IOException, AlbumServer.Refused {
        Long size = uploads.get(key);
        File part = new File(store, key + ".part");
        if (size == null || block == null) {
            throw new AlbumServer.Refused("1", "no upload of this file under way");
        }
        long have = part.length();
        long end = Math.min(have + BLOCK, size) - 1;
        if (!(have + "-" + end).equals(range) || block.length != end - have + 1) {
            throw new AlbumServer.Refused("1", "not the block asked for");
        }
        if (!AlbumServer.md5(block).equalsIgnoreCase(String.valueOf(fcon))) {
            return next(fid, have, size, "RECV");
        }
        try (OutputStream out = new FileOutputStream(part, true)) {
            out.write(block);
        }
        if (end + 1 < size) {
            return next(fid, end + 1, size, "RECV");
        }
        uploads.remove(key);
        if (!AlbumServer.md5(Files.readAllBytes(part.toPath())).equals(fid)) {
            part.delete();
            return new JSONObject().put("nsp_upcmd", "UPSTAT").put("nsp_fid", fid).put("nsp_upstat", "NONE")
                    .put("nsp_size", "0");
        }
        Files.move(part.toPath(), new File(store, fid).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return stored(fid).put("nsp_size", String.valueOf(size));
    }

    /** The proof of a held file: the MD5 of the range asked; a wrong one has the file sent. */
    private JSONObject prove(String key, String fid, String range, String fcon) throws JSONException, IOException,
            AlbumServer.Refused {
        String asked = challenges.remove(key);
        File held = new File(store, fid);
        if (asked == null || !held.isFile()) {
            throw new AlbumServer.Refused("1", "nothing to prove");
        }
        String[] ends = asked.split("-");
        long begin = Long.parseLong(ends[0]);
        byte[] part = new byte[(int) (Long.parseLong(ends[1]) - begin + 1)];
        try (RandomAccessFile in = new RandomAccessFile(held, "r")) {
            in.seek(begin);
            in.readFully(part);
        }
        if (asked.equals(range) && AlbumServer.md5(part).equalsIgnoreCase(String.valueOf(fcon))) {
            return stored(fid);
        }
        return start(key, fid, held.length());
    }

    private static JSONObject stored(String fid) throws JSONException {
        return new JSONObject().put("nsp_upcmd", "UPSTAT").put("nsp_fid", fid).put("nsp_upstat", "FIN")
                .put("nsp_path", "/store/" + fid);
    }

    /** The stored file of an nsp_path, or null. */
    private File storedFile(String path) {
        if (path == null || !path.matches("/store/[0-9a-f]{32}")) {
            return null;
        }
        File f = new File(store, path.substring(7));
        return f.isFile() ? f : null;
    }

    // ---- update packages ----

    private void update(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/gallery/update/".length());
        File f = new File(new File(server.dir, "update"), name);
        if (!name.matches("[\\w.-]+") || !f.isFile()) {
            AlbumServer.send(ex, 404, new byte[0]);
            return;
        }
        AlbumServer.sendFile(ex, f, "application/vnd.android.package-archive");
    }

    // ---- helpers ----

    /** The form fields of a multipart body into fields; gives the bytes of its file part. */
    private static byte[] multipart(String type, byte[] body, Map<String, String> fields) throws AlbumServer.Refused {
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new AlbumServer.Refused("1", "parameter error");
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split("--" + type.substring(at + 9).trim(), -1)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head || !part.endsWith("\r\n")) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.length() - 2);
            if (part.substring(0, head).contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** "/Netdisk/<album>[/<photo>]" as a file under root, or null. */
    private static File file(File root, String path) {
        if (!path.startsWith("/Netdisk/")) {
            return null;
        }
        File f = root;
        for (String name : path.substring(9).split("/")) {
            if (name.isEmpty() || name.equals(".") || name.equals("..") || name.matches(".*[\\\\:*?\"<>|].*")) {
                return null;
            }
            f = new File(f, name);
        }
        return f;
    }

    private static long size(File f) {
        long size = f.isFile() ? f.length() : 0;
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += size(children[i]);
        }
        return size;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject answer(String code, String desc) {
        try {
            return new JSONObject().put("returnCode", code).put("returnDesc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
