/*
 * Maintains a two-way subscription index between scrip names and sessions, plus the latest data
 * bytes per scrip. setSocketList adds a session under a lowercased scrip and mirrors the pair in
 * socketMap through setList. remove(IoSession) walks that reverse list to take the session out of
 * each scrip's list, then drops it from socketMap. Adding and removing go through synchronized
 * methods, since the inner ArrayLists are not thread-safe.
 */
package handler;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

public class WatchesSocketHandler {

	private ConcurrentHashMap<String, ArrayList<IoSession>> watchesMap = new ConcurrentHashMap<String, ArrayList<IoSession>>();
	private ConcurrentHashMap<IoSession, ArrayList<String>> socketMap = new ConcurrentHashMap<IoSession, ArrayList<String>>();
	private ConcurrentHashMap<String, byte[]> watchesData = new ConcurrentHashMap<String, byte[]>();

	public byte[] getData(String scrip) {
		// Scrip keys for data are used as given, not lowercased, so they are case-sensitive,
		// unlike the subscription maps.
		byte[] data = this.watchesData.get(scrip);
		return data;
	}

	public void setData(String scrip, byte[] data) {
		this.watchesData.put(scrip, data);
	}

	public synchronized void setSocketList(String scrip, IoSession socket) {
		try {
			scrip = scrip.toLowerCase();
			ArrayList<IoSession> socketList = this.watchesMap.get(scrip);
			if (socketList != null) {
				// Skipping a session already in the list keeps each session at most once per
				// scrip.
				if (!socketList.contains(socket)) {
					socketList.add(socket);
				}
			} else {
				socketList = new ArrayList<IoSession>();
				socketList.add(socket);
				this.watchesMap.put(scrip, socketList);
			}
			setList(socket, scrip);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<IoSession> getSocketList(String scrip) {
		scrip = scrip.toLowerCase();
		// Returns the shared list itself, which later subscriptions and removals change; returns
		// null if nobody ever subscribed to the scrip.
		return this.watchesMap.get(scrip);
	}

	public boolean contains(String scrip) {
		scrip = scrip.toLowerCase();
		return this.watchesMap.containsKey(scrip);
	}

	public boolean containsSocket(IoSession socket) {
		return this.socketMap.containsKey(socket);
	}

	private void setList(IoSession socket, String scrip) {
		try {
			scrip = scrip.toLowerCase();
			ArrayList<String> scripList = this.socketMap.get(socket);
			if (scripList != null) {
				if (!scripList.contains(scrip)) {
					scripList.add(scrip);
				}
			} else {
				scripList = new ArrayList<String>();
				scripList.add(scrip);
				this.socketMap.put(socket, scripList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<String> getScripList(IoSession socket) {
		return this.socketMap.get(socket);
	}

	public synchronized void remove(IoSession socket) {
		try {
			ArrayList<String> scripList = this.socketMap.get(socket);
			IoSession object;
			ArrayList<IoSession> socketList;
			String scrip;
			if (scripList != null) {
				for (int i = 0; i < scripList.size(); i++) {
					scrip = scripList.get(i);
					socketList = this.watchesMap.get(scrip);
					// Walks backwards so removing an element does not shift the ones still to be
					// checked; emptied lists stay in watchesMap, so contains(scrip) remains true.
					for (int j = socketList.size() - 1; j >= 0; j--) {
						object = socketList.get(j);
						if (object == socket) {
							socketList.remove(object);
						}
					}
				}
				this.socketMap.remove(socket);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void remove(ArrayList<IoSession> sockets) {
		try {
			if (sockets != null && sockets.size() > 0) {
				for (int i = 0; i < sockets.size(); i++) {
					IoSession object = sockets.get(i);
					remove(object);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
