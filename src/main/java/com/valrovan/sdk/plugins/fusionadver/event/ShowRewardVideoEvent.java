/*
 * Immutable request to show a reward video. It carries the unit, ad slot, role and server
 * identity, plus the raw parameter text, all as strings given by the caller.
 */
package com.valrovan.sdk.plugins.fusionadver.event;

public class ShowRewardVideoEvent {
    private final String unit_id;
    private final String unit_name;
    private final String ad_slot;
    private final String role_id;
    private final String role_name;
    private final String server_id;
    private final String server_name;
    /**
     * Stored unchanged next to the split-out fields.
     */
    private final String rawParam;

    /**
     * All eight arguments are strings, so arguments in the wrong order still compile. Callers must
     * follow the field order exactly: unit id, unit name, slot, role id, role name, server id,
     * server name, raw text.
     */
    public ShowRewardVideoEvent(String unit_id, String unit_name, String ad_slot, String role_id,
                                String role_name, String server_id, String server_name,
                                String rawParam) {
        this.unit_id = unit_id;
        this.unit_name = unit_name;
        this.ad_slot = ad_slot;
        this.role_id = role_id;
        this.role_name = role_name;
        this.server_id = server_id;
        this.server_name = server_name;
        this.rawParam = rawParam;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public String getAd_slot() {
        return ad_slot;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getRawParam() {
        return rawParam;
    }
}
