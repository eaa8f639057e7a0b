/*
 * Carries the access token and an opaque info string for the gateway call, and exposes them as a
 * key-to-value map for BaseRequest to use.
 */
package com.valrovan.sdk.plugin.red_package_view.request;

import com.valrovan.sdk.dto.BaseRequest;

import java.util.TreeMap;

public class CustomRedPackageViewRequest extends BaseRequest {

    private String accessToken;
    private String info;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // TreeMap keeps keys in sorted order, so "access_token" always comes before "info". A null
        // field is stored as a null value rather than being left out.
        TreeMap<String, String> map = new TreeMap<>();

        map.put("access_token", accessToken);
        map.put("info", info);

        return map;
    }
}
