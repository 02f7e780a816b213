/*
 * Stores a date field as an int count of seconds from a fixed epoch, converts it to and from Date,
 * and turns it into four bytes through TypeConverter.
 */
package structure;

import java.util.Date;

public class StructDate extends BaseStructure {

    private int def;
    private int value;

    public StructDate(String str, Date date) {
        super(str);
        def = value = dt2secs(date);
    }

    public StructDate(String str, int date) {
        super(str);
        value = def = date;
    }

    public Date getValue() {
        return secs2dt(value);
    }

    public int getDateInNumber() {
        return value;
    }

    public void setValue(Date date) {
        value = dt2secs(date);
    }

    public void setValue(byte bytes[]) {
        value = TypeConverter.byteToInt(bytes);
    }

    public void setValue(int date) {
        value = date;
    }

    public byte[] toBytes() {
        return TypeConverter.intToByte(value);
    }

    /**
     * The epoch comes from the deprecated Date(year offset, month, day) constructor, so it is
     * local midnight and both conversions depend on the time zone. Sub-second parts are truncated:
     * 1500 ms after the epoch gives 1.
     */
    private int dt2secs(Date dt) {
        Date dt1 = new Date(80, 0, 1);
        return (int) ((dt.getTime() - dt1.getTime()) / 1000);
    }

    private Date secs2dt(int secs) {
        Date dt = new Date(80, 0, 1);
        dt = new Date(dt.getTime() + (long) secs * 1000);
        return dt;
    }

    public String toString() {
        return "" + getValue();
    }

}
