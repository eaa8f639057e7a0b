/*
 * Holds four device values of a cloud phone as strings. Each starts as "", so a value that is
 * never set reads as empty, not null, and toString lists all four.
 */
package com.valrovan.official.util;

/**
 * The cloud phone's device values, read from its mock.info file by {@link MockInfoUtils}.
 */
public class MockInfo {
    /**
     * Only oaid and humeChannel have getters; vaid and aaid can be set and show only in toString.
     */
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";
    private String humeChannel = "";

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getHumeChannel() {
        return humeChannel;
    }

    public void setHumeChannel(String humeChannel) {
        this.humeChannel = humeChannel;
    }

    @Override
    public String toString() {
        return "MockInfo{oaid='" + oaid + "', vaid='" + vaid + "', aaid='" + aaid
                + "', humeChannel='" + humeChannel + "'}";
    }
}
