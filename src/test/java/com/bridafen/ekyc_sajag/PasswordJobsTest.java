package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.kyc.ChangePassword;
import com.bridafen.ekyc_sajag.kyc.DashBoard;
import com.bridafen.ekyc_sajag.kyc.ForgotPassword;
import com.bridafen.ekyc_sajag.kyc.RMLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change password (141 tag 1) and forgot password (141 tag 2), reached from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static String storedPassword() {
        return StandIn.server.store().user(AcctFlow.RM).get("password").getAsString();
    }

    private static ChangePassword changePassword(RMLogin login) throws InterruptedException {
        login.findViewById(R.id.changepass).performClick();
        Intent next = StandIn.nextStarted(login);
        assertEquals(ChangePassword.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePassword.class, next).setup().get();
    }

    private static void fill(ChangePassword screen, String id, String current, String next, String confirm) {
        ((EditText) screen.findViewById(R.id.roid)).setText(id);
        ((EditText) screen.findViewById(R.id.currentpassET)).setText(current);
        ((EditText) screen.findViewById(R.id.newpassET)).setText(next);
        ((EditText) screen.findViewById(R.id.confirpassET)).setText(confirm);
        screen.findViewById(R.id.submit).performClick();
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        ChangePassword screen = changePassword(AcctFlow.loginScreen());
        fill(screen, AcctFlow.RM, AcctFlow.RM_PASSWORD, "new@456", "new@456");
        Intent next = StandIn.nextStarted(screen);
        assertEquals(RMLogin.class.getName(), next.getComponent().getClassName());
        assertEquals("new@456", storedPassword());

        RMLogin login = Robolectric.buildActivity(RMLogin.class, next).setup().get();
        assertEquals(DashBoard.class.getName(), AcctFlow.logIn(login, AcctFlow.RM, "new@456").getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusesEmptyMismatchedAndWrongCurrent() throws Exception {
        ChangePassword screen = changePassword(AcctFlow.loginScreen());
        fill(screen, "", AcctFlow.RM_PASSWORD, "a", "a");
        AcctFlow.expectMessage("Please enter RO Login Id ");
        fill(screen, AcctFlow.RM, AcctFlow.RM_PASSWORD, "", "");
        AcctFlow.expectMessage("Please enter new password");
        fill(screen, AcctFlow.RM, AcctFlow.RM_PASSWORD, "new@456", "new@789");
        AcctFlow.expectMessage("New password and confirm password is not same");
        fill(screen, AcctFlow.RM, "wrong", "new@456", "new@456");
        AcctFlow.expectMessage("Current password is wrong.");
        assertEquals(AcctFlow.RM_PASSWORD, storedPassword());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        RMLogin login = AcctFlow.loginScreen();
        login.findViewById(R.id.forgotpass).performClick();
        Intent next = StandIn.nextStarted(login);
        assertEquals(ForgotPassword.class.getName(), next.getComponent().getClassName());
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, next).setup().get();

        forgot.findViewById(R.id.submit).performClick();
        AcctFlow.expectMessage("Please enter RO Login Id ");

        ((EditText) forgot.findViewById(R.id.roid)).setText(AcctFlow.RM);
        forgot.findViewById(R.id.submit).performClick();
        StandIn.waitFor("the reset message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("A new password has been sent"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor("back to the login screen", forgot::isFinishing);

        // the user reads the new password from the message the back end sent
        String mail = StandIn.server.store().outbox.get("rm001@example.com");
        String password = mail.substring("Your new password is ".length(), mail.length() - 1);
        assertEquals(mail, StandIn.server.store().outbox.get("9820099001"));
        assertNotEquals(AcctFlow.RM_PASSWORD, password);
        assertEquals(DashBoard.class.getName(), AcctFlow.logIn(login, AcctFlow.RM, password).getComponent().getClassName());
    }
}
