/*
 * Describes one chunk of a chunked upload as a fixed list of fields: a 10-length Pan string filled
 * from GlobalClass.Pan, a short index, a long total length, a 20000-length data string and a short
 * dc flag. The list goes to a StructValueSetter, which callers reach through the data field.
 * toString lists the class's own declared fields by reflection.
 */
package com.bridafen.ekyc_sajag.req;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.StructBase;

import java.lang.reflect.Field;

import structure.BaseStructure;
import structure.StructLong;
import structure.StructShort;
import structure.StructString;
import structure.StructValueSetter;

public class StructSingleDOC extends StructBase {
    public StructString panNO;
    public StructShort indexCode;
    public StructLong totalLength;
    public StructString strData;
    public StructShort DC;

    public StructSingleDOC() {
        // With no source bytes, the fields keep the default values assigned below.
        this(null);
    }

    public StructSingleDOC(byte[] orgData) {
        try {
            // Initialize fields of structure
            className = this.getClass().getName();
            panNO = new StructString("Pan", 10, GlobalClass.Pan);
            indexCode = new StructShort("IndexCode", 0);
            totalLength = new StructLong("totalLength", 0L);
            strData = new StructString("strData", 20000, "");
            DC = new StructShort("dc", 0);

            // The fields are handed to StructValueSetter in this order.
            fields = new BaseStructure[]{panNO, indexCode, totalLength, strData, DC};
            data = new StructValueSetter(fields, orgData);
        } catch (Exception e) {
            GlobalClass.onError("Error in structure: "
                    + className, e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            Field[] fields = Class.forName(this.getClass().getName())
                    .getDeclaredFields();
            sb.append(this.getClass().getSimpleName() + " [ ");
            // getDeclaredFields leaves out members inherited from StructBase, such as className,
            // fields and data.
            for (Field fld : fields) {
                sb.append(fld.getName() + " = " + fld.get(this) + ", ");
            }
            sb.append("]");
        } catch (Exception e) {
            GlobalClass.onError("Error in toString:",
                    e);
        }
        return sb.toString();
    }
}
