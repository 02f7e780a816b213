/*
 * Buffers timestamped log entries in memory and appends them to a dated text file under a Logs
 * folder. Two vectors alternate as the active buffer. writeLog appends to whichever one
 * collectionType selects, while the timer task or onServerCloseWriteLog flips the selector, writes
 * the other buffer through writeLogOLD and then empties it. The timer and the public writers all
 * lock the LogWriter instance, so swaps and appends never interleave.
 */
package Valtazo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class LogWriter {
	Date curDate;
	String preFix;
	/**
	 * 0 sends new entries to collection0 and 1 sends them to collection1.
	 */
	int collectionType;
	Vector<byte[]> collection0;
	Vector<byte[]> collection1;
	Timer timer;
	FileInputStream fileIn;
	FileOutputStream fileOut;
	File logFile;

	public LogWriter(String pre) {
		preFix = pre;
		collectionType = 0;
		collection0 = new Vector<byte[]>();
		collection1 = new Vector<byte[]>();

		// Every minute switch the active buffer and flush the previous one to disk
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					// This lock matches the synchronized methods, so no entry can be added during
					// the write and then erased by removeAllElements.
					synchronized (LogWriter.this) {
					if (collectionType == 0) {
						collectionType = 1;
						if (collection0.size() > 0)
							writeLogOLD(collection0);
						collection0.removeAllElements();
					} else {
						collectionType = 0;
						if (collection1.size() > 0)
							writeLogOLD(collection1);
						collection1.removeAllElements();
					}
					}
				} catch (Exception e) {
					System.err.println("Error in writing log.");
				}
			}
		}, 60000, 60000);
	}

	public synchronized void onServerCloseWriteLog() {
		// Stops the periodic flush, then writes out the current active buffer one last time.
		timer.cancel();
		timer = null;
		if (collectionType == 0) {
			collectionType = 1;
			if (collection0.size() > 0)
				writeLogOLD(collection0);
			collection0.removeAllElements();
		} else {
			collectionType = 0;
			if (collection1.size() > 0)
				writeLogOLD(collection1);
			collection1.removeAllElements();
		}
	}

	public synchronized void writeLog(String str) {
		curDate = new Date();
		// Each entry adds four chunks: this timestamp prefix, the message bytes in the default
		// charset, and two line separators, which leaves a blank line between entries.
		byte[] date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss :: ").format(curDate).getBytes();
		byte[] data = str.getBytes();
		byte[] line = System.getProperty("line.separator").getBytes();
		byte[] nextLine = System.getProperty("line.separator").getBytes();

		if (collectionType == 0) {
			collection0.add(date);
			collection0.add(data);
			collection0.add(line);
			collection0.add(nextLine);
		} else {
			collection1.add(date);
			collection1.add(data);
			collection1.add(line);
			collection1.add(nextLine);
		}
	}

	public void writeLogOLD(Vector<byte[]> line) {
		try {
			File path = new File("Logs");
			if (!path.exists())
				path.mkdir();

			curDate = new Date();
			// The folder and file names both come from the time of the flush, not from when the
			// entries were logged.
			logFile = new File("./Logs/" + new SimpleDateFormat("yyyyMMdd").format(curDate) + "/" + preFix + new SimpleDateFormat("yyyy MM dd").format(curDate) + ".txt");
			if (!logFile.exists())
				if (logFile.getParentFile().mkdir())
					logFile.createNewFile();
			// Append mode lets successive flushes on the same day accumulate in one file.
			fileOut = new FileOutputStream(logFile, true);
			for (int i = 0; i < line.size(); i++) {
				fileOut.write(line.get(i));
			}
			fileOut.flush();
			fileOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOut != null)
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public void writeException(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		// Routing through writeLog gives the trace a timestamp and buffers it like any other
		// message.
		writeLog(sw.toString());
	}
}
