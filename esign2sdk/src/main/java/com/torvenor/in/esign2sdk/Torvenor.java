package com.torvenor.in.esign2sdk;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry point of the SDK: init with the host activity and a config, then esign opens the gateway
 * in TorvenorEsignActivity and reports its result to the listener. The result comes back through
 * the host activity's ActivityResultRegistry, so the host does not have to forward it.
 */
public class Torvenor {

    static final String STAGE_URL = "https://stage-gateway.quillsign.example";
    static final String PRODUCTION_URL = "https://gateway.quillsign.example";

    private AppCompatActivity activity;
    private TorvenorConfig config;
    private ActivityResultLauncher<Intent> launcher;

    public Torvenor() {
    }

    public void init(AppCompatActivity activity, TorvenorConfig config) {
        this.activity = activity;
        this.config = config;
    }

    /**
     * Result code 1 is a signed document (MESSAGE holds the JSON the page sent); any other code
     * is a failure, 0 when the user cancelled.
     */
    public void esign(final String documentId, String identifier, final TorvenorResponseListener listener) {
        Intent intent = new Intent(activity, TorvenorEsignActivity.class);
        intent.putExtra("BASE_URL", config.environment == TorvenorEnvironment.PRODUCTION ? PRODUCTION_URL : STAGE_URL);
        intent.putExtra("EMAIL_ID", identifier);
        intent.putExtra("DOCUMENT_ID", documentId);
        intent.putExtra("LOGO", config.logo);
        intent.putExtra("MODE", config.serviceMode.name());
        intent.putExtra("ENV", config.environment.toString());
        intent.putExtra("AUTH_MODE", config.authMode.toString());
        if (config.aadhaarId != null) {
            intent.putExtra("AADHAAR_ID", config.aadhaarId);
        }
        if (config.virtualId != null) {
            intent.putExtra("VIRTUAL_ID", config.virtualId);
        }

        launcher = activity.getActivityResultRegistry().register("torvenor_esign_" + documentId,
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        launcher.unregister();
                        Intent data = result.getData();
                        String id = data == null ? documentId : data.getStringExtra("DOCUMENT_ID");
                        String message = data == null ? null : data.getStringExtra("MESSAGE");
                        if (result.getResultCode() == 1) {
                            listener.onSigningSuccess(id, message);
                        } else {
                            listener.onSigningFailure(id, result.getResultCode(), message);
                        }
                    }
                });
        launcher.launch(intent);
    }
}
