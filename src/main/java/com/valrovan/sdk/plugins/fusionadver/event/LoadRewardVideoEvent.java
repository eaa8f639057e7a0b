/*
 * Immutable load request for a reward-video ad: app id, unit id, unit name, debug flag and raw
 * parameter text, all kept as given.
 */
package com.valrovan.sdk.plugins.fusionadver.event;

public class LoadRewardVideoEvent {
    private final String ad_appid_id;
    private final String ad_unit_id;
    private final String ad_unit_name;
    /**
     * Kept as a string; nothing here parses it.
     */
    private final String is_debug;
    /**
     * Stored unchanged next to the split-out fields.
     */
    private final String rawParam;

    public LoadRewardVideoEvent(String ad_appid_id, String ad_unit_id, String ad_unit_name,
                                String is_debug, String rawParam) {
        this.ad_appid_id = ad_appid_id;
        this.ad_unit_id = ad_unit_id;
        this.ad_unit_name = ad_unit_name;
        this.is_debug = is_debug;
        this.rawParam = rawParam;
    }

    public String getAd_appid_id() {
        return ad_appid_id;
    }

    public String getAd_unit_id() {
        return ad_unit_id;
    }

    public String getAd_unit_name() {
        return ad_unit_name;
    }

    public String getIs_debug() {
        return is_debug;
    }

    public String getRawParam() {
        return rawParam;
    }
}
