/*
 * Tracks which client code and which network session belong to each device id, keying both maps by
 * the lowercased device id so lookups ignore case. A login registers the pair through
 * setClientImeiAddress, and lookups go by device id. getImeiList scans the other way to find every
 * device for one client code. Entries leave either by device id or by session when a connection
 * closes.
 */
package handler;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

public class ClientLoginHandler {

	/**
	 * Despite its name, the keys are device ids and the values are client codes.
	 */
	private ConcurrentHashMap<String, String> clCodeImeiMap = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<String, IoSession> imeiSocketMap = new ConcurrentHashMap<String, IoSession>();

	public void setClientImeiAddress(String clientCode, String imei, IoSession socket) {
		try {
			clientCode = clientCode.toLowerCase();
			imei = imei.toLowerCase();
			this.clCodeImeiMap.put(imei, clientCode);
			this.imeiSocketMap.put(imei, socket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getClientCode(String imei) {
		String clientCode = null;
		imei = imei.toLowerCase();
		clientCode = this.clCodeImeiMap.get(imei.toLowerCase());
		return clientCode;
	}

	public IoSession getSocket(String imei) {
		IoSession object = null;
		imei = imei.toLowerCase();
		object = this.imeiSocketMap.get(imei.toLowerCase());
		return object;
	}

	public ArrayList<String> getImeiList(String clientCode) {
		clientCode = clientCode.toLowerCase();
		ArrayList<String> clientList = new ArrayList<String>();
		// Copies the keys first, so the scan works on a fixed snapshot while other threads may add
		// or remove devices.
		Object[] keyList = this.clCodeImeiMap.keySet().toArray();
		for (int i = 0; i < keyList.length; i++) {
			String key = keyList[i].toString();
			String code = this.clCodeImeiMap.get(key);
			if (code != null && code.equalsIgnoreCase(clientCode)) {
				clientList.add(key);
			}
		}
		return clientList;
	}

	public void remove(String imei) {
		try {
			imei = imei.toLowerCase();
			this.clCodeImeiMap.remove(imei);
			this.imeiSocketMap.remove(imei);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void remove(IoSession socket) {
		try {
			Object[] keyList = this.imeiSocketMap.keySet().toArray();
			for (int i = 0; i < keyList.length; i++) {
				String imei = keyList[i].toString();
				IoSession current = this.imeiSocketMap.get(imei);
				if(current == null) continue;
				// The two-argument remove only succeeds if the device still maps to this session,
				// so a newer session registered for the same device in between is left in place
				// with its client code.
				if (current == socket && this.imeiSocketMap.remove(imei, socket)) {
					this.clCodeImeiMap.remove(imei);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getNoOfTradeLogin() {
		String values = "";
		// Gives the count of registered devices as text; for example, three entries yield "3".
		values += this.clCodeImeiMap.size();
		return values;
	}
}
