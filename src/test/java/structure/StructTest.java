package structure;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

import compress.CompressPacket;

/** Fixed-width fields packed by StructValueSetter and GetBytePacket, and read back. */
public class StructTest {

    @Test
    public void fieldsPackAndUnpackLikeGetBytePacket() throws Exception {
        Date when = new Date(1700000000000L);
        StructString pan = new StructString("pan", 10, "ABCDE1234F");
        StructShort idx = new StructShort("idx", 0);
        StructInt code = new StructInt("code", 0);
        StructLong total = new StructLong("total", 0L);
        StructMoney fee = new StructMoney("fee", 0f);
        StructBigMoney amt = new StructBigMoney("amt", 0d);
        StructDate date = new StructDate("date", when);
        StructBoolean ok = new StructBoolean("ok", false);
        idx.setValue(2);
        code.setValue(-5);
        total.setValue(45000);
        fee.setValue(1.5f);
        amt.setValue(12345.25d);
        ok.setValue(true);
        byte[] pkt = new StructValueSetter(new BaseStructure[]{pan, idx, code, total, fee, amt, date, ok}).getByteArr((short) 304);

        GetBytePacket gbp = new GetBytePacket(pkt.length - 4, (short) 304);
        gbp.setData("ABCDE1234F", 10);
        gbp.setData((short) 2);
        gbp.setData(-5);
        gbp.setData(45000L);
        gbp.setData(1.5f);
        gbp.setData(12345.25d);
        gbp.setData(date.getDateInNumber());
        gbp.setData((byte) 1);
        assertArrayEquals(gbp.getData(), pkt);
        assertEquals(45, pkt.length);
        assertArrayEquals(new byte[]{45, 0, 0x30, 0x01}, java.util.Arrays.copyOf(pkt, 4));

        StructString pan2 = new StructString("pan", 10, "");
        StructShort idx2 = new StructShort("idx", 0);
        StructInt code2 = new StructInt("code", 0);
        StructLong total2 = new StructLong("total", 0L);
        StructMoney fee2 = new StructMoney("fee", 0f);
        StructBigMoney amt2 = new StructBigMoney("amt", 0d);
        StructDate date2 = new StructDate("date", 0);
        StructBoolean ok2 = new StructBoolean("ok", false);
        new StructValueSetter(new BaseStructure[]{pan2, idx2, code2, total2, fee2, amt2, date2, ok2},
                java.util.Arrays.copyOfRange(pkt, 4, pkt.length));
        assertEquals("ABCDE1234F", pan2.getValue());
        assertEquals(2, idx2.getValue());
        assertEquals(-5, code2.getValue());
        assertEquals(45000L, total2.getValue());
        assertEquals(1.5f, fee2.getValue(), 0f);
        assertEquals(12345.25d, amt2.getValue(), 0d);
        assertEquals(when, date2.getValue());
        assertTrue(ok2.getValue());
    }

    @Test
    public void stringsArePaddedTrimmedAndKeepBytes() throws Exception {
        StructString s = new StructString("s", 6, "ab");
        assertArrayEquals("ab    ".getBytes(), s.toBytes());
        assertEquals("ab", s.getValue());
        s.setValue("abcdefgh");
        assertEquals("abcdef", s.getValue());
        byte[] bin = {(byte) 0xFF, 0, 0x7B};
        s.setValue(bin);
        assertArrayEquals(new byte[]{(byte) 0xFF, 0, 0x7B, 32, 32, 32}, s.toBytes());

        StructBoolean b = new StructBoolean("b", true);
        b.setValue((byte) 2);
        assertFalse(b.getValue());
        StructDate d = new StructDate("d", 0);
        d.setValue(TypeConverter.intToByte(86400));
        assertEquals(new Date(80, 0, 2), d.getValue());
    }

    @Test
    public void compressedPacketInflatesBack() throws Exception {
        GetBytePacket gbp = new GetBytePacket(40, (short) 101);
        gbp.setData("{\"imei\":\"000000000000000000000000000\"}", 40);
        byte[] c = gbp.getCompressData();
        short clen = TypeConverter.byteToShort(c[0], c[1]), uclen = TypeConverter.byteToShort(c[2], c[3]);
        assertEquals(44, uclen);
        assertEquals(c.length - 4, clen);
        assertTrue(clen < uclen);
        byte[] body = java.util.Arrays.copyOfRange(c, 4, c.length);
        assertArrayEquals(gbp.getData(), new CompressPacket().decompress(body, clen, uclen));
    }
}
