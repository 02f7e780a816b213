package lib;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.junit.After;
import org.junit.Test;

import compress.Htbt;
import enums.ELogicType;
import structure.ComprMsgPkt;
import structure.TypeConverter;

/** BridafenServerHandler and BridafenClientHandler over 127.0.0.1, COMPRESSION framing. */
public class FrameworkLoopbackTest {

    /** A received message: msgCode and body. */
    static class Msg {
        final int code; final byte[] body;
        Msg(int code, byte[] body) { this.code = code; this.body = body; }
    }

    /** Server that answers every message with the same code and body, unless echo is off. */
    class Server implements TCPServerProcess {
        final BlockingQueue<Msg> recd = new LinkedBlockingQueue<>();
        final List<IoSession> sessions = new CopyOnWriteArrayList<>();
        final List<IoSession> closed = new CopyOnWriteArrayList<>();
        volatile int idleSeconds = 0;
        boolean echo = true;
        public void listeningStarted() {}
        public void listeningStopped() {}
        public void onError(String m, Exception e) { System.err.println(m + " " + e); }
        public void socketDisconnected(IoSession s) { closed.add(s); }
        public void dataSent(IoSession s, byte[] d) {}
        public void connectionAccepted(IoSession s) {
            if (idleSeconds > 0) s.getConfig().setIdleTime(IdleStatus.READER_IDLE, idleSeconds);
            sessions.add(s);
        }
        public void onDataReceived(IoSession s, byte[] body, int code) {
            recd.add(new Msg(code, body));
            if (echo) handler.sendData(s, inner(code, body), false);
        }
        public void createLog(IoSession s, String m) {}
    }

    /** Client side, queueing what it receives. */
    static class Client implements TCPClientProcess {
        final BlockingQueue<Msg> recd = new LinkedBlockingQueue<>();
        volatile boolean connected, disconnected;
        public void socketConnected() { connected = true; }
        public void socketDisconnected() { disconnected = true; }
        public void socketNotAvailable() {}
        public void dataSent(byte[] d) {}
        public void dataSendingFailed(byte[] d) { fail("send failed"); }
        public void onError(String m, Exception e) { System.err.println(m + " " + e); }
        public void onDataReceived(byte[] body, int code) { recd.add(new Msg(code, body)); }
        public void createLog(String m) {}
    }

    Server sp = new Server();
    BridafenServerHandler handler;
    int port;
    List<BridafenClientHandler> clients = new ArrayList<>();

    static byte[] inner(int code, byte[] body) {
        byte[] b = new byte[body.length + 4];
        System.arraycopy(TypeConverter.shortToByte((short) b.length), 0, b, 0, 2);
        System.arraycopy(TypeConverter.shortToByte((short) code), 0, b, 2, 2);
        System.arraycopy(body, 0, b, 4, body.length);
        return b;
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    void startServer(boolean htbt) throws Exception {
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        handler = new BridafenServerHandler(sp, htbt, "active");
        handler.startServer(port);
    }

    Client connect() throws Exception {
        Client c = new Client();
        BridafenClientHandler ch = new BridafenClientHandler("test", "127.0.0.1", port, 10240, c);
        ch.connect("127.0.0.1", InetAddress.getByName("127.0.0.1"), port);
        assertTrue(c.connected);
        clients.add(ch);
        return c;
    }

    static void assertMsg(BlockingQueue<Msg> q, int code, byte[] body) throws Exception {
        Msg m = q.poll(5, TimeUnit.SECONDS);
        assertNotNull("no message " + code, m);
        assertEquals(code, m.code);
        assertArrayEquals(body, m.body);
    }

    void awaitSessions(int n) throws Exception {
        for (int i = 0; i < 100 && sp.sessions.size() < n; i++) Thread.sleep(50);
        assertEquals(n, sp.sessions.size());
    }

    @After
    public void tearDown() {
        for (BridafenClientHandler ch : clients) ch.disconnect();
        if (handler != null) handler.stopServer();
    }

    @Test
    public void requestAndReplyCompressibleAndNot() throws Exception {
        startServer(false);
        Client c = connect();
        byte[] json = "{\"imei\":\"0000\",\"appversion\":\"4.9\",\"pad\":\"aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa\"}"
                .getBytes(StandardCharsets.UTF_8);
        byte[] noise = random(300);
        // one frame goes deflated, the other raw with clen == uclen
        byte[] f1 = new ComprMsgPkt().getBytes(inner(101, json)), f2 = new ComprMsgPkt().getBytes(inner(102, noise));
        assertTrue(f1.length < json.length + 8);
        assertEquals(TypeConverter.byteToShort(f2[0], f2[1]), TypeConverter.byteToShort(f2[2], f2[3]));

        clients.get(0).sendData(inner(101, json));
        clients.get(0).sendData(inner(102, noise));
        assertMsg(sp.recd, 101, json);
        assertMsg(sp.recd, 102, noise);
        assertMsg(c.recd, 101, json);
        assertMsg(c.recd, 102, noise);
    }

    @Test
    public void documentChunkArrivesWhole() throws Exception {
        startServer(false);
        Client c = connect();
        byte[] chunk = random(20022);
        clients.get(0).sendData(inner(304, chunk));
        assertMsg(sp.recd, 304, chunk);
        assertMsg(c.recd, 304, chunk);
    }

    @Test
    public void answeredHeartbeatKeepsSessionOpen() throws Exception {
        sp.idleSeconds = 1; // reader-idle every second instead of 20, so 4 silent periods take ~4 s
        startServer(true);
        Client c = connect();
        awaitSessions(1);
        Socket silent = new Socket("127.0.0.1", port);
        awaitSessions(2);
        silent.setSoTimeout(10000);
        InputStream in = silent.getInputStream();
        byte[] hb = new byte[6];
        for (int n = 0; n < 6; ) n += in.read(hb, n, 6 - n);
        assertArrayEquals(new byte[]{2, 0, 2, 0, 'H', 'B'}, hb);
        long t0 = System.currentTimeMillis();
        while (in.read() != -1) { } // the unanswering socket is closed by the server
        assertTrue(System.currentTimeMillis() - t0 < 8000);
        silent.close();

        IoSession answered = sp.sessions.get(0);
        assertTrue(answered.isConnected());
        assertTrue(answered.getReadBytes() >= 6); // heartbeats echoed
        assertEquals(Arrays.asList(sp.sessions.get(1)), sp.closed);
        assertFalse(c.disconnected);
        clients.get(0).sendData(inner(105, "{}".getBytes()));
        assertMsg(c.recd, 105, "{}".getBytes());
    }

    @Test
    public void broadcastReachesActiveSessions() throws Exception {
        startServer(false);
        // one at a time, so that the sessions are listed in the clients' order
        Client a = connect();
        awaitSessions(1);
        Client b = connect();
        awaitSessions(2);
        Client off = connect();
        awaitSessions(3);
        IoSession offSession = sp.sessions.get(2);
        offSession.setAttribute("active", false);

        byte[] all = inner(201, "[{\"dc\":1}]".getBytes());
        handler.sendToAll(all, false);
        for (Client c : new Client[]{a, b, off}) assertMsg(c.recd, 201, "[{\"dc\":1}]".getBytes());

        byte[] active = inner(202, "{}".getBytes());
        assertTrue(handler.sendDataToMultipleClients(active, sp.sessions, true).isEmpty());
        assertMsg(a.recd, 202, "{}".getBytes());
        assertMsg(b.recd, 202, "{}".getBytes());
        handler.sendData(offSession, inner(203, "{}".getBytes()), false);
        assertMsg(off.recd, 203, "{}".getBytes()); // 202 skipped the inactive session
    }

    @Test
    public void splitAndMergedFramesAreJoined() throws Exception {
        sp.echo = false;
        startServer(false);
        byte[] b1 = "{\"pan\":\"ABCDE1234F\"}".getBytes(), b2 = random(40);
        byte[] f1 = new ComprMsgPkt().getBytes(inner(301, b1)), f2 = new ComprMsgPkt().getBytes(inner(302, b2));
        byte[] both = new byte[f1.length + f2.length];
        System.arraycopy(f1, 0, both, 0, f1.length);
        System.arraycopy(f2, 0, both, f1.length, f2.length);

        // to the server: one frame in three reads (cut inside the header), then two frames in one write
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setTcpNoDelay(true);
            OutputStream out = s.getOutputStream();
            out.write(f1, 0, 2); out.flush(); Thread.sleep(150);
            out.write(f1, 2, 5); out.flush(); Thread.sleep(150);
            out.write(f1, 7, f1.length - 7); out.flush();
            assertMsg(sp.recd, 301, b1);
            out.write(both); out.flush();
            assertMsg(sp.recd, 301, b1);
            assertMsg(sp.recd, 302, b2);
        }

        // to the client: the same, from a raw server socket
        try (ServerSocket ss = new ServerSocket(0)) {
            Client c = new Client();
            BridafenClientHandler ch = new BridafenClientHandler("raw", "127.0.0.1", ss.getLocalPort(), 10240, c);
            clients.add(ch);
            ch.connect("127.0.0.1", InetAddress.getByName("127.0.0.1"), ss.getLocalPort());
            try (Socket s = ss.accept()) {
                s.setTcpNoDelay(true);
                OutputStream out = s.getOutputStream();
                out.write(f2, 0, 3); out.flush(); Thread.sleep(150);
                out.write(f2, 3, f2.length - 3); out.flush();
                assertMsg(c.recd, 302, b2);
                out.write(both); out.flush();
                assertMsg(c.recd, 301, b1);
                assertMsg(c.recd, 302, b2);
            }
        }
    }

    @Test
    public void ipstaPacketAfterAHeartbeatIsReadFromItsOwnHeader() throws Exception {
        // IPSTA framing: message code, then the whole packet's length; the packet is passed on whole
        byte[] hb = new Htbt().getHtBtByte(), packet = new byte[10], both = new byte[16];
        System.arraycopy(TypeConverter.shortToByte((short) 7), 0, packet, 0, 2);
        System.arraycopy(TypeConverter.shortToByte((short) 10), 0, packet, 2, 2);
        System.arraycopy(hb, 0, both, 0, 6);
        System.arraycopy(packet, 0, both, 6, 10);
        try (ServerSocket ss = new ServerSocket(0)) {
            Client c = new Client();
            BridafenClientHandler ch = new BridafenClientHandler("ipsta", "127.0.0.1", ss.getLocalPort(), 10240, c, ELogicType.IPSTANOCOMPRESSION);
            clients.add(ch);
            ch.connect("127.0.0.1", InetAddress.getByName("127.0.0.1"), ss.getLocalPort());
            try (Socket s = ss.accept()) {
                s.setSoTimeout(5000);
                s.getOutputStream().write(both);
                byte[] echo = new byte[6];
                for (int n = 0; n < 6; ) n += s.getInputStream().read(echo, n, 6 - n);
                assertArrayEquals(hb, echo);
                assertMsg(c.recd, 7, packet);
            }
        }
    }
}
