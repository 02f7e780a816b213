package com.bridafen.ekyc_sajag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bridafen.ekyc_sajag.Forms.Review;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrokerageDetailsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static EditText field(View root, int layout, int id) {
        return root.findViewById(layout).findViewById(id);
    }

    @Test
    public void loadsSlabsSavesWithChequePhotoAndShowsItAgain() throws Exception {
        // the client's signature, a document of its own category, stays when the cheque is taken
        StandIn.server.store().documents.put(BrokerageFlow.PAN, JsonParser.parseString(
                "{catid:'13', imagename:'" + BrokerageFlow.PAN + "_SIGN1', image:''}").getAsJsonObject());
        MainActivity main = BrokerageFlow.open(13, "com.bridafen.ekyc_smifs");
        assertTrue(BrokerageFlow.form(main) instanceof BrokerageDetails);
        View root = BrokerageFlow.form(main).getView();
        StandIn.waitFor("the slabs", () -> field(root, R.id.cashLayout, R.id.slabVal1).length() > 0);
        StandIn.show(main);
        assertEquals("0.03", field(root, R.id.cashLayout, R.id.slabVal1).getText().toString());
        assertEquals("50", field(root, R.id.derivativeLayout, R.id.slabVal2).getText().toString());

        field(root, R.id.cashLayout, R.id.slabVal1).setText("0.04");
        ((EditText) root.findViewById(R.id.margin)).setText("5000");
        ((EditText) root.findViewById(R.id.chequeNo)).setText("123456");
        ((EditText) root.findViewById(R.id.bankName)).setText("HDFC Bank");
        ((EditText) root.findViewById(R.id.date)).setText("01/06/2025");
        root.findViewById(R.id.captureBtn).performClick();
        BrokerageFlow.answerCamera(main);
        root.findViewById(R.id.save).performClick();

        AlertDialog saved = BrokerageFlow.navigationDialog();
        assertEquals("Brokerage details saved successfully.", BrokerageFlow.message(saved));
        JsonObject form = StandIn.server.store().savedForms(BrokerageFlow.PAN).get(13);
        assertEquals("123456|HDFC Bank|01/06/2025", form.get("bank_det").getAsString());
        assertEquals(0.04, form.get("e_intra_perc1").getAsDouble(), 0);
        StandIn.waitFor("the cheque photo uploaded", () -> StandIn.server.store().documents.list(BrokerageFlow.PAN).size() == 2);
        // the upload answers the photo now kept, which the form shows
        StandIn.waitFor("the uploaded photo", () -> StandIn.showing(R.id.imageView) != null);
        StandIn.showing(R.id.imageView).dismiss();
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor("the next form", () -> BrokerageFlow.form(main) instanceof Review);

        // opened again: what was saved, and the stored photo from DocumentMaster
        MainActivity again = BrokerageFlow.open(13, "com.bridafen.ekyc_smifs");
        View root2 = BrokerageFlow.form(again).getView();
        StandIn.waitFor("the saved form", () -> ((EditText) root2.findViewById(R.id.margin)).length() > 0);
        assertEquals("5000", ((EditText) root2.findViewById(R.id.margin)).getText().toString());
        assertEquals("0.04", field(root2, R.id.cashLayout, R.id.slabVal1).getText().toString());
        assertEquals(View.VISIBLE, root2.findViewById(R.id.viewBtn).getVisibility());
        root2.findViewById(R.id.viewBtn).performClick();
        StandIn.waitFor("the cheque photo", () -> StandIn.showing(R.id.imageView) != null);
        ImageView photo = StandIn.showing(R.id.imageView).findViewById(R.id.imageView);
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void refusesBlankSlabAndChequeWithoutNumber() throws Exception {
        MainActivity main = BrokerageFlow.open(13, "com.bridafen.ekyc_smifs");
        View root = BrokerageFlow.form(main).getView();
        StandIn.waitFor("the slabs", () -> field(root, R.id.cashLayout, R.id.slabVal1).length() > 0);
        field(root, R.id.currencyLayout, R.id.minPSVal1).setText("");
        root.findViewById(R.id.save).performClick();
        assertEquals("Cannot enter 0 or blank", BrokerageFlow.alert());

        field(root, R.id.currencyLayout, R.id.minPSVal1).setText("0.02");
        ((EditText) root.findViewById(R.id.margin)).setText("5000");
        root.findViewById(R.id.save).performClick();
        assertEquals("Please enter Cheque Number", BrokerageFlow.alert());
        assertTrue(StandIn.server.store().savedForms(BrokerageFlow.PAN).isEmpty());
    }
}
