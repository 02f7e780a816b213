package handler;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.junit.Test;

/** The server's registries of sessions by client code, imei and scrip. */
public class SessionRegistryTest {

    IoSession s1 = new DummySession(), s2 = new DummySession(), s3 = new DummySession();

    @Test
    public void clientLoginByImei() {
        ClientLoginHandler h = new ClientLoginHandler();
        h.setClientImeiAddress("AB12", "IMEI-1", s1);
        h.setClientImeiAddress("ab12", "imei-2", s2);
        h.setClientImeiAddress("CD34", "imei-3", s3);
        assertEquals("ab12", h.getClientCode("imei-1"));
        assertSame(s2, h.getSocket("IMEI-2"));
        assertEquals(Arrays.asList("imei-1", "imei-2"), sorted(h.getImeiList("AB12")));
        assertEquals("3", h.getNoOfTradeLogin());
        h.remove(s1);
        h.remove("IMEI-3");
        assertNull(h.getSocket("imei-1"));
        assertNull(h.getClientCode("imei-3"));
        assertEquals(Arrays.asList("imei-2"), h.getImeiList("ab12"));
    }

    @Test
    public void imeiBothWays() {
        ImeiHandler h = new ImeiHandler();
        h.setClientImeiAddress("AB12", "IMEI#2", s1);
        assertEquals("imei#2", h.getImeiNo("ab12"));
        assertEquals("ab12", h.getClientCode("IMEI#2"));
        assertEquals("ab12", h.getClientCodeFromSocket(s1));
        assertSame(s1, h.getSocketFromImei("imei#2"));
        assertEquals("imei", h.remove("AB12", s1));
        assertEquals("", h.getClientCodeFromSocket(s1));
        assertNull(h.getImeiNo("ab12"));
        assertNull(h.getSocketFromImei("imei#2"));
    }

    @Test
    public void rcSocketsFirstAndSecondLogin() {
        RCSocketHandler h = new RCSocketHandler();
        h.setClientSocket(" AB12 ", s1);
        h.setClientLoginData("ab12", new byte[]{1});
        assertSame(s1, h.getClientSocket("AB12"));
        assertNull(h.getSecondLoginClientSocket("ab12"));
        h.setSecondLoginSocket("AB12", s2);
        assertSame(s2, h.getClientSocket("ab12"));
        assertSame(s2, h.getSecondLoginClientSocket("ab12"));
        assertEquals(Arrays.asList(s2, s1), h.getClientSocketList("ab12"));
        assertEquals(1, h.getNoOfTradeLogin());
        assertEquals(Arrays.asList("ab12"), h.getConnectedClients());
        StructStoreMsg msg = new StructStoreMsg();
        h.storeOrderMsg("AB12", msg);
        assertSame(msg, h.restoreClientMsg("ab12"));

        assertEquals("ab12", h.removeSecondLoginClientSocket(s2));
        assertEquals(0, h.getNoOfTradeLogin());
        assertSame(s1, h.getClientSocket("ab12"));
        assertEquals("ab12", h.removeClientSocket(s1));
        assertNull(h.getClientSocket("ab12"));
        assertNull(h.getSecondLoginClientSocket("ab12"));
        assertTrue(h.getConnectedClients().isEmpty());
        assertFalse(h.getSocketList().contains("ab12"));
    }

    @Test
    public void watchesByScrip() {
        WatchesSocketHandler h = new WatchesSocketHandler();
        h.setSocketList("NIFTY", s1);
        h.setSocketList("nifty", s2);
        h.setSocketList("nifty", s2);
        h.setSocketList("SBIN", s2);
        h.setData("SBIN", new byte[]{7});
        assertEquals(Arrays.asList(s1, s2), h.getSocketList("Nifty"));
        assertEquals(Arrays.asList("nifty", "sbin"), h.getScripList(s2));
        assertArrayEquals(new byte[]{7}, h.getData("SBIN"));
        h.remove(new java.util.ArrayList<>(Arrays.asList(s2)));
        assertFalse(h.containsSocket(s2));
        assertEquals(Arrays.asList(s1), h.getSocketList("nifty"));
        assertTrue(h.getSocketList("sbin").isEmpty());
        assertTrue(h.containsSocket(s1));
    }

    static <T extends Comparable<T>> java.util.List<T> sorted(java.util.List<T> l) {
        Collections.sort(l);
        return l;
    }
}
