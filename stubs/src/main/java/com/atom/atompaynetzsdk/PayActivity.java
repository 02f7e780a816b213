// Stand-in for the Atom Paynetz SDK's PayActivity (payment page, not served by any registry).
// No payment can be made here: it finishes at once with the transaction declined, returning the
// extra "response" (HashMap<String,String>) with the request's merchant, transaction, product,
// client code and amount and f_code "F_05" (failed).
package com.atom.atompaynetzsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        HashMap<String, String> response = new HashMap<String, String>();
        response.put("merchant_id", request.getStringExtra("merchantId"));
        response.put("mer_txn", request.getStringExtra("txnid"));
        response.put("prod", request.getStringExtra("prodid"));
        response.put("clientcode", request.getStringExtra("clientcode"));
        response.put("amt", request.getStringExtra("amt"));
        response.put("surcharge", "0.00");
        response.put("bank_txn", "");
        response.put("mmp_txn", "");
        response.put("f_code", "F_05");
        setResult(RESULT_OK, new Intent().putExtra("response", response));
        finish();
    }
}
