package Valtazo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

/** LogWriter buffers lines and exceptions and writes them to ./Logs/yyyyMMdd/<prefix>yyyy MM dd.txt. */
public class LogWriterTest {

    File logs = new File("Logs");
    boolean hadLogs = logs.exists();
    File file;

    @Test
    public void linesAndExceptionsReachTheFile() throws Exception {
        LogWriter lw = new LogWriter("fwtest_");
        lw.writeLog("first line");
        lw.writeException(new IllegalStateException("boom"));
        lw.onServerCloseWriteLog();
        Date now = new Date();
        file = new File(logs, new SimpleDateFormat("yyyyMMdd").format(now) + "/fwtest_"
                + new SimpleDateFormat("yyyy MM dd").format(now) + ".txt");
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text.contains(" :: first line"));
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        assertTrue(text.contains("at Valtazo.LogWriterTest.linesAndExceptionsReachTheFile"));
    }

    @After
    public void cleanUp() {
        if (file != null) {
            file.delete();
            file.getParentFile().delete(); // only if empty
        }
        if (!hadLogs) logs.delete();
    }
}
