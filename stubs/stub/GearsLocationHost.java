/*
 * Part of the stand-in server (stub.AlbumServer), NOT the real service: the cell-tower location host
 * https://www.google.com/loc/json (port 443) that GearsLocationUtil posts to. POST /loc/json is
 * answered by GearsLocationHandler from the table of towers stubs/celltowers.txt.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

class GearsLocationHost implements AlbumServer.Host {

    static final int PORT = 443;

    private GearsLocationHandler handler;

    @Override
    public void install(AlbumServer server) throws IOException {
        handler = new GearsLocationHandler(Paths.get("stubs", "celltowers.txt"));
        server.listener(PORT, true).createContext("/loc/json", this::locate);
    }

    /** The request's body is the code's JSON sent as ISO-8859-1 (the client's default). */
    private void locate(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            AlbumServer.send(ex, 405, new byte[0]);
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        AlbumServer.send(ex, 200, handler.respond(body).getBytes(StandardCharsets.UTF_8));
    }
}
