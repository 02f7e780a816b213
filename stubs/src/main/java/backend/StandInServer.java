// Stands in for the missing back end: the TCP server (on the project's BridafenServerHandler) and
// the HTTP listener the app talks to, answering from the data files under stubs/data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import handler.ImeiHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lib.BridafenServerHandler;
import lib.TCPServerProcess;

import org.apache.mina.core.session.IoSession;

/**
 * Requests come in as JSON bodies with a msgCode and go to the MsgHandler registered for that
 * code; HTTP requests go to the HttpHandler registered for the last segment of their path
 * (a servlet name after Config.HTTP_URL, or a Retrofit path).
 */
public class StandInServer implements TCPServerProcess {

    // An inner message is at most 32767 bytes (its length is a signed short), 4 of them header.
    private static final int MAX_BODY = 32000;

    private final DataStore store;
    private final ImeiHandler sessions = new ImeiHandler();
    private final Map<Integer, MsgHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> httpHandlers = new ConcurrentHashMap<>();
    private final BridafenServerHandler tcp;
    private HttpServer http;
    private int tcpPort;
    private volatile boolean listening;

    private StandInServer(DataStore store) {
        this.store = store;
        this.tcp = new BridafenServerHandler(this, true, "active");
        handlers.put(101, new FormSequence(store));
        handlers.put(102, new Login(store, sessions));
        FormJobs forms = FormJobs.register(handlers, httpHandlers, store);
        AccountJobs.register(handlers, httpHandlers, store, forms);
        KycJobs.register(handlers, httpHandlers, store, this, forms);
        DocumentJobs.register(handlers, httpHandlers, store, forms);
        EsignJobs.register(handlers, httpHandlers, store);
        BrokerageJobs.register(handlers, httpHandlers, store);
    }

    /**
     * The data folder: system property backend.data, else stubs/data under the working folder.
     */
    public static File defaultDataDir() {
        return new File(System.getProperty("backend.data", "stubs/data"));
    }

    /**
     * Starts both listeners; a port of 0 takes a free one.
     */
    public static StandInServer start(File dataDir, int tcpPort, int httpPort) throws IOException {
        StandInServer server = new StandInServer(new DataStore(dataDir));
        server.tcpPort = tcpPort != 0 ? tcpPort : freePort();
        server.tcp.startServer(server.tcpPort);
        if (!server.listening) {
            throw new IOException("TCP port " + server.tcpPort + " not available");
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        server.http.createContext("/", server::serveHttp);
        server.http.start();
        server.store.httpBase = "http://127.0.0.1:" + server.httpPort() + "/";
        return server;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    public int tcpPort() {
        return tcpPort;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public DataStore store() {
        return store;
    }

    public ImeiHandler sessions() {
        return sessions;
    }

    public void stop() {
        http.stop(0);
        tcp.stopServer();
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        HttpHandler handler = httpHandlers.get(path.substring(path.lastIndexOf('/') + 1));
        if (handler != null) {
            handler.handle(exchange);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    @Override
    public void onDataReceived(IoSession session, byte[] body, int msgCode) {
        body = DocumentJobs.joinChunks(session, body, msgCode);
        if (body == null) {
            return;
        }
        MsgHandler handler = handlers.get(msgCode);
        if (handler == null) {
            createLog(session, "no handler for msg " + msgCode);
            return;
        }
        try {
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement reply = handler.handle(session, req);
            if (reply instanceof JsonArray) {
                sendRows(session, msgCode, (JsonArray) reply);
            } else if (reply != null) {
                send(session, msgCode, reply.toString());
            }
        } catch (Exception e) {
            onError("Error in msg " + msgCode, e);
        }
    }

    /**
     * Rows go out in packets of whole rows, each ending with {"dc":0}, the last with {"dc":1}.
     */
    private void sendRows(IoSession session, int msgCode, JsonArray rows) {
        StringBuilder packet = new StringBuilder("[");
        int size = 1;
        for (JsonElement row : rows) {
            String text = row.toString();
            int rowSize = text.getBytes(StandardCharsets.UTF_8).length + 1;
            // 10 bytes for the trailer {"dc":N}]
            if (size > 1 && size + rowSize + 10 > MAX_BODY) {
                send(session, msgCode, packet.append("{\"dc\":0}]").toString());
                packet = new StringBuilder("[");
                size = 1;
            }
            packet.append(text).append(',');
            size += rowSize;
        }
        send(session, msgCode, packet.append("{\"dc\":1}]").toString());
    }

    private void send(IoSession session, int msgCode, String body) {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream inner = new ByteArrayOutputStream(data.length + 4);
        int length = data.length + 4;
        inner.write(length);
        inner.write(length >> 8);
        inner.write(msgCode);
        inner.write(msgCode >> 8);
        inner.write(data, 0, data.length);
        tcp.sendData(session, inner.toByteArray(), false);
    }

    @Override
    public void listeningStarted() {
        listening = true;
    }

    @Override
    public void listeningStopped() {
        listening = false;
    }

    @Override
    public void onError(String message, Exception e) {
        System.err.println("backend: " + message + ": " + e);
    }

    @Override
    public void socketDisconnected(IoSession session) {
        sessions.remove(sessions.getClientCodeFromSocket(session), session);
    }

    @Override
    public void dataSent(IoSession session, byte[] data) {
    }

    @Override
    public void connectionAccepted(IoSession session) {
    }

    @Override
    public void createLog(IoSession session, String message) {
        System.out.println("backend: " + message);
    }

    public static void main(String[] args) throws IOException {
        int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : 7070;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 7071;
        StandInServer server = start(defaultDataDir(), tcpPort, httpPort);
        // the document server the NSDL e-sign app is downloaded from (Esigner: <BC_IP>:51527/APK/)
        HttpServer documents = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 51527), 0);
        documents.createContext("/APK/", server::serveHttp);
        documents.start();
        System.out.println("backend: TCP " + server.tcpPort() + ", HTTP " + server.httpPort() + " and 51527 (/APK/), data " + defaultDataDir());
    }
}
