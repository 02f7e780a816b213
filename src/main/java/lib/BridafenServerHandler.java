/*
 * Accepts TCP clients through a MINA NIO acceptor and reports their traffic to a TCPServerProcess
 * callback object. Each session gets its own WorkerSocket in workerSockets when it is created, and
 * received bytes are copied out of the MINA buffer and passed to that worker. Outgoing payloads
 * pass through getSendingData, which frames them according to logicType, and are then written to
 * one session or broadcast to many. startServer must run before any send, count, list or stop
 * call, because those use the acceptor it creates. Optional heartbeats are sent when a reader goes
 * idle, and sessions that stay idle too long are closed.
 */
package lib;

import compress.EncryptDecrypt;
import compress.Htbt;

import enums.ELogicType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.IoUtil;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import structure.ComprMsgPkt;

public class BridafenServerHandler extends IoHandlerAdapter {

    /**
     * Created in startServer and null until then.
     */
    private NioSocketAcceptor acceptor = null;
    private int port;
    /**
     * Receives every lifecycle event, data callback and error from this handler; errors are
     * reported here instead of being thrown.
     */
    private TCPServerProcess sp = null;
    /**
     * Chooses the outgoing framing in getSendingData and is passed to every WorkerSocket; the
     * three-argument constructor fixes it at COMPRESSION.
     */
    private final ELogicType logicType;
    /**
     * When true, sessionIdle sends heartbeat bytes or closes the session; it can be changed at
     * runtime through setHtBt.
     */
    private boolean isHtbt;
    /**
     * Session attribute key whose Boolean value marks a client's app side as active; sends with
     * checkIsActive skip sessions where it is false and treat a missing attribute as true.
     */
    private final String APP_ACTIVE_TAG;
    /**
     * Maps each IoSession to its WorkerSocket; the map is concurrent because MINA callbacks can
     * arrive on several of the 16 I/O processor threads.
     */
    private Map workerSockets;

    public BridafenServerHandler(TCPServerProcess sp, boolean isHtbt, String APP_ACTIVE_TAG) {
        this.sp = sp;
        this.logicType = ELogicType.COMPRESSION;
        this.isHtbt = isHtbt;
        this.APP_ACTIVE_TAG = APP_ACTIVE_TAG;
        this.workerSockets = new ConcurrentHashMap();
    }

    public BridafenServerHandler(TCPServerProcess sp, ELogicType logicType, boolean isHtbt, String APP_ACTIVE_TAG) {
        this.sp = sp;
        this.logicType = logicType;
        this.isHtbt = isHtbt;
        this.APP_ACTIVE_TAG = APP_ACTIVE_TAG;
        this.workerSockets = new ConcurrentHashMap();
    }

    /**
     * Binds to all interfaces on the given port, with the logging filter first in the chain,
     * 1024-byte read buffers and this object as the handler. If the bind fails, the half-built
     * acceptor is disposed and the error goes to sp.onError, so listeningStarted is called only
     * after a successful bind.
     */
    public void startServer(int port) {
        try {
            this.port = port;
            acceptor = new NioSocketAcceptor(16);
            acceptor.getFilterChain().addLast("logger", new LoggingFilter());
            acceptor.setHandler(this);
            acceptor.getSessionConfig().setReadBufferSize(1024);
            // MINA counts this idle time in seconds; sessionIdle uses it for heartbeats and for
            // the idle cutoff.
            acceptor.getSessionConfig().setIdleTime(IdleStatus.READER_IDLE, 20);
            acceptor.bind(new InetSocketAddress(port));
            sp.listeningStarted();
        } catch (IOException ex) {
            if (acceptor != null) {
                acceptor.dispose();
            }
            sp.onError("Error in startServer " + this.getClass().getName(), ex);
        }
    }

    /**
     * Routes each session that is still connected and not closing through closeConnection, so its
     * worker is removed and sp is told, then disposes and unbinds the acceptor. Any exception,
     * including one from an acceptor that was never created, goes to sp.onError, and
     * listeningStopped is then skipped.
     */
    public void stopServer() {
        try {
            Iterator<IoSession> iterator = acceptor.getManagedSessions().values().iterator();
            IoSession ss;
            while (iterator.hasNext()) {
                ss = iterator.next();
                if (ss.isConnected() && !ss.isClosing()) {
                    closeConnection(ss);
                }
            }
            acceptor.dispose();
            acceptor.unbind();
            sp.listeningStopped();
        } catch (Exception e) {
            sp.onError("Error in stopServer " + this.getClass().getName(), e);
        }
    }

    /**
     * Closes the session at once (close(true) does not wait for pending writes), drops its
     * WorkerSocket, fires a session-destroyed event to the acceptor's listeners and notifies sp.
     * It does nothing for a null session or one that is already closing.
     */
    public void closeConnection(IoSession session) {
        try {
            if (session != null && !session.isClosing()) {
                session.close(true);
                this.workerSockets.remove(session);
                acceptor.getListeners().fireSessionDestroyed(session);
                sp.socketDisconnected(session);
            }
        } catch (Exception ex) {
            sp.onError("Error in closeConnection " + this.getClass().getName(), ex);
        }
    }

    /**
     * Copies the buffer's remaining bytes into a new array and hands them to the WorkerSocket
     * registered for this session in sessionCreated. Messages that are not IoBuffers are ignored,
     * and failures are reported to sp.onError without closing the session.
     */
    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        try {
            System.out.println("messageReceived: ");
            if (message instanceof IoBuffer) {
                IoBuffer buff = (IoBuffer) message;
                byte[] data = new byte[buff.remaining()];
                buff.get(data);
                WorkerSocket wSocket = (WorkerSocket) workerSockets.get(session);
                wSocket.processData(session, data);
                buff.free();
            }
        } catch (Exception ex) {
            sp.onError("Error in messageReceived " + this.getClass().getName(), ex);
        }
    }

    /**
     * Reports the remaining bytes of each written IoBuffer to sp.dataSent.
     */
    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        try {
            IoBuffer buff;
            if (message instanceof IoBuffer) {
                buff = (IoBuffer) message;
                byte[] data = new byte[buff.remaining()];
                buff.get(data);
                sp.dataSent(session, data);
                buff.free();
            }
        } catch (Exception ex) {
            sp.onError("Error in messageSent " + this.getClass().getName(), ex);
        }
    }

    /**
     * With heartbeats on, the first three reader-idle events each send a heartbeat and the fourth
     * closes the session, so at the 20-second idle time that is about 80 seconds without input.
     * Heartbeat bytes go through sendDataToclient directly and so skip the logicType framing.
     */
    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        try {

            if (isHtbt) {
                if (session.getIdleCount(status) > 3) {
                    this.closeConnection(session);
                } else {
                    this.sendDataToclient(session, new Htbt().getHtBtByte());
                }
            }
        } catch (Exception ex) {
            sp.onError("Error in " + this.getClass().getName(), ex);
        }
    }

    /**
     * The worker is registered before connectionAccepted, so data that arrives afterwards finds
     * it.
     */
    @Override
    public void sessionCreated(IoSession session) throws Exception {
        workerSockets.put(session, new WorkerSocket(this.sp, logicType));
        sp.connectionAccepted(session);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        try {
            closeConnection(session);
        } catch (Exception ex) {
            sp.onError("Error in " + this.getClass().getName(), ex);
        }
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        closeConnection(session);
    }

    @Override
    public void inputClosed(IoSession session) throws Exception {
        closeConnection(session);
    }

    /**
     * COMPRESSION, and any type not listed here, wraps the data in a ComprMsgPkt frame;
     * NOCOMPRESSION_SIMPLE_ENCRYPT encrypts it; NOCOMPRESSION and
     * NOCOMMPRESSPACKETWITH_MSGCODELENGTH return the same array unchanged. If framing throws, the
     * error goes to sp.onError and an empty array is returned, so the caller writes an empty
     * buffer.
     */
    private byte[] getSendingData(byte[] data) {
        byte[] retdata = new byte[0];
        try {
            switch (this.logicType) {
                case NOCOMPRESSION:
                    break;
                case COMPRESSION:
                    data = new ComprMsgPkt().getBytes(data);
                    break;
                case NOCOMPRESSION_SIMPLE_ENCRYPT:
                    data = new EncryptDecrypt().encrypt(data);
                    break;
                case NOCOMMPRESSPACKETWITH_MSGCODELENGTH:
                    break;
                default:
                    data = new ComprMsgPkt().getBytes(data);
                    break;
            }
            retdata = data;
        } catch (Exception e) {
            sp.onError("Error in sendData " + this.getClass().getName() + " data length " + data.length, e);
        }
        return retdata;
    }

    public void setHtBt(boolean isHtbt) {
        this.isHtbt = isHtbt;
    }

    /**
     * With checkIsActive, the APP_ACTIVE_TAG attribute decides, defaulting to true, so only
     * sessions explicitly marked false are skipped; without it the framed data is written
     * regardless.
     */
    public void sendData(IoSession session, byte[] data, boolean checkIsActive) {
        try {
            if (checkIsActive) {
                if ((Boolean) session.getAttribute(this.APP_ACTIVE_TAG, true)) {
                    this.sendDataToclient(session, getSendingData(data));
                }
            } else {
                this.sendDataToclient(session, getSendingData(data));
            }
        } catch (Exception ex) {
            sp.onError("Error in sendData " + this.getClass().getName() + " data length " + data.length, ex);
        }
    }

    /**
     * Expects bytes that are already framed and queues them on the session; MINA performs the
     * write asynchronously.
     */
    private void sendDataToclient(IoSession session, byte[] data) {
        try {
            IoBuffer buff = IoBuffer.wrap(data);
            session.write(buff);
            buff.free();
        } catch (Exception ex) {
            sp.onError("Error in sendData " + this.getClass().getName() + " data length " + data.length, ex);
        }
    }

    /**
     * It will send data to multiple clients and return the list of clients that are null, disconnected or failed while being checked.
     * checkIsActive param indicates it will check app side is active or not; inactive clients are skipped.
     *
     * @param data
     * @param targetSockets
     * @param checkIsActive
     * @return
     */
    public ArrayList<IoSession> sendDataToMultipleClients(byte[] data, Collection<IoSession> targetSockets, boolean checkIsActive) {
        try {
            ArrayList<IoSession> disconnectedList = new ArrayList();
            // Null targets or null data return an empty list and send nothing.
            if (targetSockets == null || data == null) {
                return disconnectedList;
            }

            // A connected session is sent to only when its APP_ACTIVE_TAG is true; connected but
            // inactive sessions are neither sent to nor reported.
            if (checkIsActive) {
                IoSession target;
                ArrayList<IoSession> actives = new ArrayList();
                Iterator<IoSession> it = targetSockets.iterator();
                while (it.hasNext()) {
                    target = it.next();
                    try {
                        if (target != null && target.isConnected()) {
                            if ((boolean) target.getAttribute(this.APP_ACTIVE_TAG, true)) {
                                actives.add(target);
                            }
                        } else {
                            disconnectedList.add(target);
                        }
                    } catch (Exception ex) {
                        // A session whose check throws is reported like a disconnected one; the
                        // contains test prevents a duplicate entry.
                        if (!disconnectedList.contains(target)) {
                            disconnectedList.add(target);
                        }
                        System.err.println("Error sendDataToMultipleClients under For: " + ex.getMessage());
                    }
                }
                // brodcast frames the payload once per call rather than once per client.
                brodcast(data, actives);
            } else {
                IoSession target;
                ArrayList<IoSession> actives = new ArrayList();
                Iterator<IoSession> it = targetSockets.iterator();
                while (it.hasNext()) {
                    target = it.next();
                    try {
                        if (target != null && target.isConnected()) {
                            actives.add(target);
                        } else {
                            disconnectedList.add(target);
                        }
                    } catch (Exception ex) {
                        if (!disconnectedList.contains(target)) {
                            disconnectedList.add(target);
                        }
                        System.err.println("Error sendDataToMultipleClients under For: " + ex.getMessage());
                    }
                }
                brodcast(data, actives);
            }
            return disconnectedList;
        } catch (Exception ex) {
            sp.onError("Error in sendDataToMultipleClients " + this.getClass().getName() + " data length: " + data.length, ex);
            return new ArrayList();
        }
    }

    /**
     * Targets every session the acceptor manages and discards the returned disconnected list;
     * before startServer nothing is sent.
     */
    public void sendToAll(byte[] data, boolean checkIsActive) {
        try {
            if (acceptor != null) {
                sendDataToMultipleClients(data, acceptor.getManagedSessions().values(), checkIsActive);
            }
        } catch (Exception ex) {
            sp.onError("Error in sendToAll " + this.getClass().getName() + " data length " + data.length, ex);
        }
    }

    public int getSessionCount() {
         int sc = acceptor.getManagedSessionCount();
         return sc;
    }

    public Collection<IoSession> getSessionList() {
        return acceptor.getManagedSessions().values();
    }

    /**
     * Frames the data once with getSendingData and lets IoUtil.broadcast write that one buffer to
     * each target; exceptions propagate to the caller.
     */
    private void brodcast(byte[] data, Collection<IoSession> targetSockets) throws Exception {
        IoBuffer buffb = IoBuffer.wrap(getSendingData(data));
        IoUtil.broadcast(buffb, targetSockets);
        buffb.free();
    }
}
