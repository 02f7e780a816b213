package com.bridafen.ekyc_sajag.biometric.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The DeviceInfo XML an RD service returns; child elements such as additional_info are skipped.
 */
@Root(name = "DeviceInfo", strict = false)
public class DeviceInfo {

    @Attribute(name = "dc", required = false)
    public String dc;

    @Attribute(name = "srno", required = false)
    public String srno;

    @Attribute(name = "dpId", required = false)
    public String dpId;

    @Attribute(name = "mc", required = false)
    public String mc;

    @Attribute(name = "mi", required = false)
    public String mi;

    @Attribute(name = "rdsId", required = false)
    public String rdsId;

    @Attribute(name = "rdsVer", required = false)
    public String rdsVer;
}
