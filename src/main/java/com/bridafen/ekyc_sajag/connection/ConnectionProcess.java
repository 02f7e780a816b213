package com.bridafen.ekyc_sajag.connection;

/**
 * Told by Connect whether the TCP server could be reached.
 */
public interface ConnectionProcess {

    void connected();

    void serverNotAvailable();
}
