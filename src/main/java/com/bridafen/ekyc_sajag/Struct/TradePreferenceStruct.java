/*
 * Plain holder for one trading segment's id, name, exchange, segment, and default select and
 * enable values, all kept as strings.
 */
package com.bridafen.ekyc_sajag.Struct;

public class TradePreferenceStruct {

    /**
     * These fields are public as well as exposed through getters and setters, and all start null.
     */
    public String segid,segname,exch,seg,defaselect,defaenable;

    public String getSegid() {
        return segid;
    }

    public void setSegid(String segid) {
        this.segid = segid;
    }

    public String getSegname() {
        return segname;
    }

    public void setSegname(String segname) {
        this.segname = segname;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getSeg() {
        return seg;
    }

    public void setSeg(String seg) {
        this.seg = seg;
    }

    public String getDefaselect() {
        return defaselect;
    }

    public void setDefaselect(String defaselect) {
        this.defaselect = defaselect;
    }

    public String getDefaenable() {
        return defaenable;
    }

    public void setDefaenable(String defaenable) {
        this.defaenable = defaenable;
    }
}
