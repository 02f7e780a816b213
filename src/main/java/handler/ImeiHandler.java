/*
 * Keeps a three-way index between client code, device id and network session, with client codes
 * and device ids stored lowercased. setClientImeiAddress fills all three maps at once, and lookups
 * can start from any of the three keys. getClientCodeFromSocket chains session to device id to
 * client code. remove clears the entries for one session and client code and hands back the device
 * id.
 */
package handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

public class ImeiHandler {

	private ConcurrentHashMap<String, String> clCodeImeiMap = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<String, String> imeiCloCodeMap = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<IoSession, String> socketImeiMap = new ConcurrentHashMap<IoSession, String>();

	public void setClientImeiAddress(String clientCode, String imei, IoSession socket) {
		try {
			clientCode = clientCode.toLowerCase();
			imei = imei.toLowerCase();
			this.clCodeImeiMap.put(clientCode, imei);
			this.imeiCloCodeMap.put(imei, clientCode);
			this.socketImeiMap.put(socket, imei);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getImeiNo(String clientCode) {
		String imei = "";
		imei = this.clCodeImeiMap.get(clientCode.toLowerCase());
		return imei;
	}

	public String getClientCode(String imei) {
		String clientCode = "";
		imei = imei.toLowerCase();
		clientCode = this.imeiCloCodeMap.get(imei.toLowerCase());
		return clientCode;
	}

	public String getClientCodeFromSocket(IoSession socket) {
		String clientCode = "";
		if (socket != null) {
			try {
				String imei = this.socketImeiMap.get(socket);
				if (imei != null) {
					String code = this.imeiCloCodeMap.get(imei);
					if (code != null) {
						clientCode = code;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns an empty string, never null, when the session is null or either lookup misses.
		return clientCode;
	}

	public IoSession getSocketFromImei(String imei) {
		IoSession socket = null;
		// Linear scan over all sessions with a case-insensitive match; if several sessions hold
		// the same device id, whichever the map iterates first is returned.
		for (Map.Entry<IoSession, String> entry : this.socketImeiMap.entrySet()) {
			IoSession key = entry.getKey();
			String value = entry.getValue();
			if (value.equalsIgnoreCase(imei)) {
				socket = key;
				break;
			}
		}
		return socket;
	}

	public String remove(String clientCode, IoSession socket) {
		String imei = "";
		try {
			if (socket != null) {
				imei = this.socketImeiMap.get(socket);
				this.socketImeiMap.remove(socket);
			}
			if (imei != null) {
				this.imeiCloCodeMap.remove(imei);
				// The returned id keeps only the part before the first '#', so "dev1#2" becomes
				// "dev1", while the map entry was removed under the full id.
				if (imei.contains("#")) {
					imei = imei.split("#")[0];
				}
			}
			if (clientCode != null) {
				clientCode = clientCode.toLowerCase();
				this.clCodeImeiMap.remove(clientCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}
}
