/*
 * A callback that receives a string with a message part number, and can be serialized.
 */
package com.bridafen.ekyc_sajag.www;

import java.io.Serializable;

public interface NetProcess extends Serializable {
    void process(String data, int msgPartNo);
}
