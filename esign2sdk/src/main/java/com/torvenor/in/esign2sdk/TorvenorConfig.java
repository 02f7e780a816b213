package com.torvenor.in.esign2sdk;

/**
 * Mutable settings holder whose fields are package-private; setters store values as given, with no
 * null or format check.
 */
public class TorvenorConfig {
    /**
     * Defaults until a setter runs: STAGE environment, OTP service mode, STANDARD auth mode;
     * aadhaarId, virtualId and logo start null.
     */
    TorvenorEnvironment environment = TorvenorEnvironment.STAGE;
    TorvenorServiceMode serviceMode = TorvenorServiceMode.OTP;
    String aadhaarId;
    String virtualId;
    TorvenorAuthMode authMode = TorvenorAuthMode.STANDARD;

    String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
    public TorvenorEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(TorvenorEnvironment environment) {
        this.environment = environment;
    }

    public TorvenorServiceMode getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(TorvenorServiceMode serviceMode) {
        this.serviceMode = serviceMode;
    }

    public String getAadhaarId() {
        return aadhaarId;
    }

    public void setAadhaarId(String aadhaarId) {
        this.aadhaarId = aadhaarId;
    }

    public String getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(String virtualId) {
        this.virtualId = virtualId;
    }

    public TorvenorAuthMode getAuthMode() {
        return authMode;
    }

    public void setAuthMode(TorvenorAuthMode authMode) {
        this.authMode = authMode;
    }
}
