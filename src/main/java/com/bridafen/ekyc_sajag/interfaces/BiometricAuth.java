package com.bridafen.ekyc_sajag.interfaces;

public interface BiometricAuth {
    //String is response string
    public void onBioMetricScanFinish(String pidZipBase64);
}
