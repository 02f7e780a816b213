/*
 * Holds the per-client state of logged-in connections, keyed by client code as normalized by
 * getClientCode: a first-login session, an optional second-login session, the login data bytes and
 * one stored order message. Registering a session also stamps the normalized code onto it as the
 * "clientcode" attribute, which the removal methods read back to find the map keys. Socket lookups
 * favour the second-login session. noOfTradeLogin counts second-login registrations, rising in
 * setSecondLoginSocket and falling only when a removal actually drops an entry.
 */
package handler;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

public class RCSocketHandler {

	/**
	 * Volatile so getNoOfTradeLogin sees the latest value without locking; updates hold the
	 * instance lock because += on a volatile long is not atomic.
	 */
	private volatile long noOfTradeLogin;
	private ConcurrentHashMap<String, IoSession> clientSocketMap = new ConcurrentHashMap<String, IoSession>();
	private ConcurrentHashMap<String, byte[]> clientDataMap = new ConcurrentHashMap<String, byte[]>();
	private ConcurrentHashMap<String, StructStoreMsg> clientMsgMap = new ConcurrentHashMap<String, StructStoreMsg>();
	private ConcurrentHashMap<String, IoSession> secondLoginSocketMap = new ConcurrentHashMap<String, IoSession>();

	private String getClientCode(String clientCode) {
		// Lowercases and trims, so " AB12 " becomes "ab12"; a null code throws, which the setters
		// catch and print while the getters let it propagate.
		clientCode = clientCode.toLowerCase().trim();
		return clientCode;
	}

	public void setClientSocket(String clientCode, IoSession socket) {
		try {
			clientCode = getClientCode(clientCode);
			// The attribute lets removeClientSocket and removeSecondLoginClientSocket(IoSession)
			// recover this key from the session alone.
			socket.setAttribute("clientcode", clientCode);
			this.clientSocketMap.put(clientCode, socket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSecondLoginSocket(String clientCode, IoSession socket) {
		try {
			clientCode = getClientCode(clientCode);
			socket.setAttribute("clientcode", clientCode);
			this.secondLoginSocketMap.put(clientCode, socket);
			synchronized (this) {
				this.noOfTradeLogin += 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setClientLoginData(String clientCode, byte[] dataArray) {
		try {
			clientCode = getClientCode(clientCode);
			this.clientDataMap.put(clientCode, dataArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void storeOrderMsg(String clientCode, StructStoreMsg msg) {
		try {
			clientCode = getClientCode(clientCode);
			this.clientMsgMap.put(clientCode, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean containsOrderMsg(String clientCode) {
		clientCode = getClientCode(clientCode);
		return this.clientMsgMap.containsKey(clientCode);
	}

	public StructStoreMsg restoreClientMsg(String clientCode) {
		clientCode = getClientCode(clientCode);
		return this.clientMsgMap.get(clientCode);
	}

	public void removeOrderMsg(String clientCode) {
		clientCode = getClientCode(clientCode);
		this.clientMsgMap.remove(clientCode);
	}

	public byte[] getClientLoginData(String clientCode) {
		clientCode = getClientCode(clientCode);
		return this.clientDataMap.get(clientCode);
	}

	// Prefers the second-login socket, falling back to the first login
	public IoSession getClientSocket(String clientCode) {
		IoSession socket;
		clientCode = getClientCode(clientCode);
		socket = this.secondLoginSocketMap.get(clientCode);
		socket = (socket == null) ? this.clientSocketMap.get(clientCode) : socket;
		return socket;
	}

	public Set<String> getSocketList() {
		// Returns the map's live key view, so it reflects later logins and removals rather than
		// being a copy.
		return this.clientSocketMap.keySet();
	}

	public IoSession getFirstLoginClientSocket(String clientCode) {
		clientCode = getClientCode(clientCode);
		return this.clientSocketMap.get(clientCode);
	}

	public ArrayList<IoSession> getClientSocketList(String clientCode) {
		ArrayList<IoSession> sessions = new ArrayList<>();
		IoSession session;
		clientCode = getClientCode(clientCode);
		session = this.secondLoginSocketMap.get(clientCode);
		// Only connected sessions are included, second-login first, so the list may be empty even
		// when both map entries exist.
		if (session != null && session.isConnected()) {
			sessions.add(session);
		}
		session = this.clientSocketMap.get(clientCode);
		if (session != null && session.isConnected()) {
			sessions.add(session);
		}
		return sessions;
	}

	private IoSession getSecondLoginSocket(String clientCode) {
		IoSession socket;
		clientCode = getClientCode(clientCode);
		socket = this.secondLoginSocketMap.get(clientCode);
		return socket;
	}

	public IoSession getSecondLoginClientSocket(String clientCode) {
		clientCode = getClientCode(clientCode);

		if(isSecondLoginFromOtherDevice(clientCode)) {
			return getSecondLoginSocket(clientCode);
		} else {
			return null;
		}
	}

	public boolean isSecondLoginFromOtherDevice(String clientCode) {
		IoSession socket = getSecondLoginSocket(clientCode);
		// Since getClientSocket returns the second-login session whenever one is stored, this is
		// true when a second-login entry exists for the code.
		return socket != null && socket.equals(getClientSocket(clientCode));
	}

	public String removeSecondLoginClientSocket(IoSession socket) {
		String clientCode = "";
		try {
			// The code comes from the session attribute, so whichever session is stored under that
			// code in the second-login map is removed, not necessarily this one.
			Object object = socket.getAttribute("clientcode");
			if (object != null) {
				clientCode = object.toString();
				removeSecondLoginClientSocket(clientCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientCode;
	}

	public void removeSecondLoginClientSocket(String clientCode) {
		clientCode = getClientCode(clientCode);
		// The counter only drops when an entry was actually present, so repeated removals for the
		// same code do not decrement it twice.
		if (this.secondLoginSocketMap.remove(clientCode) != null) {
			synchronized (this) {
				this.noOfTradeLogin -= 1;
			}
		}
	}

	public String removeClientSocket(IoSession socket) {
		String clientCode = "";
		try {
			Object object = socket.getAttribute("clientcode");
			if (socket != null && object != null) {
				clientCode = object.toString();

				// On a ConcurrentHashMap, contains checks values; the two-argument remove then
				// drops the entry only if the code still maps to this session, leaving a newer
				// first login intact.
				if (this.clientSocketMap.contains(socket)) {
					this.clientSocketMap.remove(clientCode, socket);
				}
				// Drops the second-login entry when it is this session and lowers the counter.
				if (socket.equals(this.secondLoginSocketMap.get(clientCode))) {
					removeSecondLoginClientSocket(socket);
				}
				// Login data is discarded unless a second-login session is still registered for
				// the code.
				if(!this.secondLoginSocketMap.containsKey(clientCode)) {
					this.clientDataMap.remove(clientCode);
				}
			}
		} catch (Exception e) {
		e.printStackTrace();
		}
		return clientCode;
	}

	public ArrayList<String> getConnectedClients() {
		// Clients count as connected while login data is stored for them; the list is a copy of
		// the keys at this moment.
		Set<String> keys = this.clientDataMap.keySet();
		return new ArrayList<>(keys);
	}

	public long getNoOfTradeLogin() {
		return this.noOfTradeLogin;
	}

}
