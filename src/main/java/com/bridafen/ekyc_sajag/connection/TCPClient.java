package com.bridafen.ekyc_sajag.connection;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.req.RespJSONProcessing;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import lib.BridafenClientHandler;
import lib.TCPClientProcess;
import structure.GetBytePacket;

/**
 * The app's connection to the TCP server. Requests go out as [length][msgCode][JSON] messages;
 * replies are joined (array replies may come in several packets, the last element of each
 * being {"dc":0} or, on the last packet, {"dc":1}) and handed to netProcess on the reader thread.
 */
public class TCPClient implements TCPClientProcess {

    public NetProcess netProcess;
    private final String className = this.getClass().getName();
    private final String ip;
    private final int port;
    private final BridafenClientHandler handler;
    private final HashMap<Integer, RespJSONProcessing> pendingResp = new HashMap<>();
    private volatile boolean connected = false;

    public TCPClient(String ip, int port) {
        this.ip = ip;
        this.port = port;
        handler = new BridafenClientHandler("ekyc", ip, port, 10 * 1024, this);
    }

    /**
     * Opens the socket; returns whether it is connected.
     */
    public boolean connect() {
        try {
            handler.connect(ip, InetAddress.getByName(ip), port);
        } catch (Exception e) {
            onError("Error in connect: " + className, e);
        }
        return connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Sends one message: 2 bytes total length (data + 4), 2 bytes msgCode, then the data.
     */
    public synchronized void send(byte[] data, short msgCode) {
        GetBytePacket packet = new GetBytePacket(data.length, msgCode);
        System.arraycopy(data, 0, packet.getData(), 4, data.length);
        handler.sendData(packet.getData());
    }

    @Override
    public void onDataReceived(byte[] bProc, int iMsgCode) {
        try {
            String text = new String(bProc, StandardCharsets.UTF_8).trim();
            if (text.startsWith("[")) {
                RespJSONProcessing respJSONProcessing = pendingResp.get(iMsgCode);
                if (respJSONProcessing == null) {
                    respJSONProcessing = new RespJSONProcessing();
                    pendingResp.put(iMsgCode, respJSONProcessing);
                }
                respJSONProcessing.processData(bProc);
                if (respJSONProcessing.getDc() == 1) {
                    pendingResp.remove(iMsgCode);
                    netProcess.process(respJSONProcessing.getJsonString(), iMsgCode);
                }
            } else {
                RespJSONProcessing respJSONProcessing = new RespJSONProcessing();
                respJSONProcessing.processDataJSONObject(bProc);
                netProcess.process(respJSONProcessing.getJsonStringIMG(), iMsgCode);
            }
        } catch (Exception e) {
            onError("Error in onDataReceived: " + className + " msgCode: " + iMsgCode, e);
        }
    }

    @Override
    public void socketConnected() {
        connected = true;
    }

    /**
     * The server went away: drop this client and connect again; the screen registered in
     * GlobalClass.connectionProcess then resends its pending request.
     */
    @Override
    public void socketDisconnected() {
        connected = false;
        if (ObjectHolder.client == this) {
            ObjectHolder.client = null;
            Connect.connect(GlobalClass.mainContext, GlobalClass.connectionProcess);
        }
    }

    @Override
    public void socketNotAvailable() {
        connected = false;
    }

    @Override
    public void dataSent(byte[] data) {
    }

    @Override
    public void dataSendingFailed(byte[] data) {
        createLog("Sending failed, data length: " + data.length);
    }

    @Override
    public void onError(String errorMsg, Exception e) {
        GlobalClass.onError(errorMsg, e);
    }

    @Override
    public void createLog(String message) {
        System.out.println(className + ": " + message);
    }
}
