/*
 * Serializable base holding a struct's field descriptors, value setter and raw bytes, returned
 * either as stored or behind a four-byte header.
 */
package com.bridafen.ekyc_sajag;

import java.io.Serializable;

import structure.BaseStructure;
import structure.StructValueSetter;
import structure.TypeConverter;

public class StructBase implements Serializable {
    public String className = getClass().getName();
    public BaseStructure[] fields;
    public StructValueSetter data;
    protected byte[] orgData;

    /**
     * The header is the total length, then the flag, two bytes each; 10 data bytes give len 14.
     * Above 32763 data bytes the short wraps negative and the allocation throws.
     */
    public byte[] getByteArrForInnerStruct(final short flag) throws Exception {
        final byte[] temp = new byte[4];
        final short len;
        len = (short) (orgData.length + 4);
        System.arraycopy(TypeConverter.shortToByte(len), 0, temp, 0, 2);
        System.arraycopy(TypeConverter.shortToByte(flag), 0, temp, 2, 2);
        final byte[] temp1 = new byte[len];
        System.arraycopy(temp, 0, temp1, 0, 4);
        System.arraycopy(orgData, 0, temp1, 4, (len - 4));

        return temp1;
    }

    public byte[] getByteArrForInnerStruct() throws Exception {
        return orgData;
    }
}
