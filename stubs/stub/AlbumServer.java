/*
 * Stand-in album server: a small local server for tests and development, NOT the real cloud album
 * service, which can't be had. It starts the hosts the app's fixed host names point at (listed in
 * stubs/hosts, mapped to 127.0.0.1 through -Djdk.net.hosts.file) and keeps what they share: the
 * accounts, each a folder under the folder it is given, and the sessions (sid, secret) issued to
 * them. The hosts themselves are separate classes (AlbumHost: the album service over https on
 * 8443); another host implements AlbumServer.Host, is added to hosts() and its names to
 * stubs/hosts. Hosts check a call's session with account(params), find the account's files under
 * netdisk(account), and hold the server's lock while they change them.
 *
 * By hand: java stub.AlbumServer <data folder> [PKCS12 store] [store password] (see README).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumServer {

    /** A host of the stand-in: install() adds its handlers to the listeners it needs. */
    public interface Host {
        void install(AlbumServer server) throws IOException;
    }

    /** The hosts served. */
    private static Host[] hosts() {
        return new Host[] { new AlbumHost(), new GearsLocationHost(), new UploadHost() };
    }

    /** A call refused: answered as {"returnCode": code, "returnDesc": desc}. */
    public static class Refused extends Exception {
        final String code;

        public Refused(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static AlbumServer running;

    /** Folder of the accounts. */
    public final File dir;
    /** Bytes an account may hold. */
    public long quota = 1L << 30;
    private final File store;
    private final char[] password;
    private SSLContext ssl;
    private final Map<Integer, HttpServer> listeners = new TreeMap<Integer, HttpServer>();
    /** sid -> {account, secret} */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private AlbumServer(File dir, File store, String password) {
        this.dir = dir;
        this.store = store;
        this.password = password.toCharArray();
    }

    /** Starts every host (once: later calls give the running server). */
    public static synchronized AlbumServer start(File dir, File store, String password) throws IOException {
        if (running == null) {
            AlbumServer server = new AlbumServer(dir, store, password);
            dir.mkdirs();
            for (Host host : hosts()) {
                host.install(server);
            }
            for (HttpServer listener : server.listeners.values()) {
                listener.start();
            }
            running = server;
        }
        return running;
    }

    /** Starts with the store the JVM trusts (javax.net.ssl.trustStore and its password). */
    public static AlbumServer start(File dir) throws IOException {
        return start(dir, new File(System.getProperty("javax.net.ssl.trustStore")),
                System.getProperty("javax.net.ssl.trustStorePassword"));
    }

    public static synchronized void stop() {
        if (running != null) {
            for (HttpServer listener : running.listeners.values()) {
                listener.stop(0);
            }
            running.pool.shutdownNow();
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: stub.AlbumServer <data folder> [PKCS12 store] [store password]");
            System.exit(2);
        }
        start(new File(args[0]), new File(args.length > 1 ? args[1] : "target/stub/stub.p12"),
                args.length > 2 ? args[2] : "stubpass");
        System.out.println("stand-in album server running on 127.0.0.1, ports " + running.listeners.keySet());
    }

    /**
     * The listener on 127.0.0.1:port, made on first use. A port still held (another run of the
     * tests) is waited for up to two minutes.
     */
    public HttpServer listener(int port, boolean https) throws IOException {
        HttpServer listener = listeners.get(port);
        if (listener == null) {
            InetSocketAddress at = new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), port);
            listener = https ? HttpsServer.create() : HttpServer.create();
            for (int tries = 0;; tries++) {
                try {
                    listener.bind(at, 50);
                    break;
                } catch (BindException e) {
                    if (tries == 240) {
                        throw e;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        throw e;
                    }
                }
            }
            if (https) {
                ((HttpsServer) listener).setHttpsConfigurator(new HttpsConfigurator(ssl()));
            }
            listener.setExecutor(pool);
            listeners.put(port, listener);
        }
        return listener;
    }

    private SSLContext ssl() throws IOException {
        if (ssl == null) {
            try (InputStream in = new FileInputStream(store)) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, password);
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(keys, password);
                ssl = SSLContext.getInstance("TLS");
                ssl.init(factory.getKeyManagers(), null, null);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return ssl;
    }

    // ---- accounts and sessions ----

    /** Name of the account's folder: the account (its token) is not a safe file name. */
    public static String folderName(String account) {
        return md5(account);
    }

    /** The account's /Netdisk folder. */
    public File netdisk(String account) {
        File root = new File(new File(dir, folderName(account)), "Netdisk");
        root.mkdirs();
        return root;
    }

    /** Opens a session of the account: {sid, secret}. */
    public String[] openSession(String account) {
        String sid = hex(16);
        String secret = hex(16);
        sessions.put(sid, new String[] { account, secret });
        return new String[] { sid, secret };
    }

    /** The account of a call signed with key = MD5(ts + sid + secret). */
    public String account(JSONObject params) throws Refused {
        String sid = params.isNull("sid") ? null : params.optString("sid");
        String[] session = sid == null ? null : sessions.get(sid);
        if (session == null) {
            throw new Refused("3", "authentication failed");
        }
        if (!md5(params.optString("ts", null) + sid + session[1]).equalsIgnoreCase(params.optString("key"))) {
            throw new Refused("4", "interface authentication failed");
        }
        return session[0];
    }

    // ---- HTTP helpers ----

    /** The parameters of a call: the body is {"<bean>" : {...}}. */
    public static JSONObject params(HttpExchange ex, String bean) throws IOException, Refused {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;) {
            body.write(buf, 0, n);
        }
        try {
            return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8)).getJSONObject(bean);
        } catch (JSONException e) {
            throw new Refused("1", "parameter error");
        }
    }

    public static void reply(HttpExchange ex, int status, JSONObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(ex, status, body);
    }

    public static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends the file with its exact length; a Range header gets that part as 206. */
    public static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        long size = file.length();
        long from = 0;
        long to = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", 2);
            try {
                from = Long.parseLong(ends[0].trim());
                if (ends.length > 1 && ends[1].trim().length() > 0) {
                    to = Math.min(Long.parseLong(ends[1].trim()), size - 1);
                }
            } catch (NumberFormatException e) {
                send(ex, 400, new byte[0]);
                return;
            }
            if (from >= size || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(ex, 416, new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        long length = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, length <= 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[65536];
            while (length > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, length));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                length -= n;
            }
        }
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        return md5(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
