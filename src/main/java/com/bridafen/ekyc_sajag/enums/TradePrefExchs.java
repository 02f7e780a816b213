package com.bridafen.ekyc_sajag.enums;

/**
 * Trading segments. name, lowercased with "&" as "n", is the segment's key in the trading
 * preference form; value is the segment code that the exchange digit (1 BSE, 2 NSE, 3 MSEI)
 * follows.
 */
public enum TradePrefExchs {

    EQUITY("EQUITY", "1"),
    FnO("F&O", "2"),
    CURRENCY("CURRENCY", "3"),
    COMMODITY("COMMODITY", "4"),
    MF("MFSS", "5"),
    COMMODITYNB("COMMODITYNB", "6"),
    SLB("SLBMNSE", "7");

    public final String name;
    public final String value;

    TradePrefExchs(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
