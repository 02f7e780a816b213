package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.kyc.DashBoard;

import cc.cloudist.acplibrary.ACProgressFlower;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GlobalClass.openPdf of a plain-HTTP link hands the file to the platform's DownloadManager; the
 * test does that service's part (fetches the file from the stand-in, reports it complete).
 */
@RunWith(RobolectricTestRunner.class)
public class PdfJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        AcctFlow.downloadsOnExternalStorage();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
        StandIn.forgetFileProviderRoots();
    }

    @Test
    public void pdfIsDownloadedAndOpened() throws Exception {
        DashBoard screen = AcctFlow.dashBoard();
        GlobalClass.openPdf(Config.HTTP_URL + "files/terms.pdf", GlobalClass.mainContext);

        // the download service: fetch the queued file to its destination, then report it done
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id;
        try (Cursor queued = downloads.query(new DownloadManager.Query())) {
            assertTrue(queued.moveToFirst());
            id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
            String from = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI));
            String to = Uri.parse(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
            try (InputStream in = new URL(from).openStream()) {
                Files.copy(in, new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        StandIn.waitFor("the download message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download Complete", ((TextView) done.findViewById(R.id.msg)).getText().toString());
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "terms.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));

        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent view = StandIn.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getPackageName() + ".provider", view.getData().getAuthority());
    }

    @Test
    public void failedDownloadIsReportedAndItsProgressClosed() throws Exception {
        AcctFlow.dashBoard();
        GlobalClass.openPdf(Config.HTTP_URL + "fatca.pdf", GlobalClass.mainContext);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id;
        try (Cursor queued = downloads.query(new DownloadManager.Query())) {
            assertTrue(queued.moveToFirst());
            id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        AcctFlow.expectMessage("Download failed");
        Dialog downloading = null; // the last progress shown is the download's
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof ACProgressFlower)
                downloading = shown;
        assertFalse(downloading.isShowing());
    }
}
