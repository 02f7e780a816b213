package com.bridafen.ekyc_sajag.biometric.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The PidOptions XML given to the fingerprint RD service for a capture.
 */
@Root(name = "PidOptions")
public class PidOptions {

    @Attribute(name = "ver")
    public String ver;

    @Element(name = "Opts")
    public Opts Opts;
}
