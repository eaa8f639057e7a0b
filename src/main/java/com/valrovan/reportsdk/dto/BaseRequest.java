/*
 * Base for report requests. It merges the common fields with subclass parameters from
 * makeUpKeyValueMap into a key-sorted TreeMap, then produces either a JSON body or an MD5
 * signature. getHttpContent serializes every key with nulls turned into empty strings.
 * getSignContent adds request_id and leaves out device and properties, while getKvSignContent
 * signs every key. valrovanFusionKey is appended to each string before hashing; apiUrl is only
 * stored.
 */
package com.valrovan.reportsdk.dto;

import com.valrovan.sdk.util.Md5Util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract  class BaseRequest {
    private static final String TAG = "BaseRequest";
    /**
     * Appended to every sign string. If it is unset, Java string concatenation appends the text
     * "null".
     */
    private String valrovanFusionKey;
    private String apiUrl;

     String series_id;         //日志流水号
     int package_version;      //游戏版本号
     String campaign;         //广告系列名称
     String event;                   //事件分类
     int game_id;                           //游戏CP在平台的game_id
     int fu_appid;                          //游戏CP在平台的流量主id
     String package_name;            //游戏包名
     String sdk_channel;                  //渠道号
     String game_zone_id;          //游戏区服
     int is_charge;            //是否付费
     int network;   //网络信号强度
     /**
      * Left out of getSignContent, but signed through its toString form by getKvSignContent.
      */
     JSONObject device;
     String time_zone;                   //设备时区
     JSONArray properties;

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public int getPackage_version() {
        return package_version;
    }

    public void setPackage_version(int package_version) {
        this.package_version = package_version;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getFu_appid() {
        return fu_appid;
    }

    public void setFu_appid(int fu_appid) {
        this.fu_appid = fu_appid;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getSdk_channel() {
        return sdk_channel;
    }

    public void setSdk_channel(String sdk_channel) {
        this.sdk_channel = sdk_channel;
    }

    public String getGame_zone_id() {
        return game_zone_id;
    }

    public void setGame_zone_id(String game_zone_id) {
        this.game_zone_id = game_zone_id;
    }

    public int getIs_charge() {
        return is_charge;
    }

    public void setIs_charge(int is_charge) {
        this.is_charge = is_charge;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public JSONObject getDevice() {
        return device;
    }

    public void setDevice(JSONObject device) {
        this.device = device;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public JSONArray getProperties() {
        return properties;
    }

    public void setProperties(JSONArray properties) {
        this.properties = properties;
    }

    public String getValrovanFusionKey() {
        return valrovanFusionKey;
    }

    public void setValrovanFusionKey(String valrovanFusionKey) {
        this.valrovanFusionKey = valrovanFusionKey;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * Subclass entries override base entries with the same key because putAll runs second. The
     * loop only replaces values of existing keys, so it does not change the map's structure while
     * iterating. Example: a null event becomes "event":"". The int fields are always present and
     * read 0 when unset.
     */
    public String getHttpContent() {
        TreeMap baseParam = makeBaseRequestUpKeyValueMap();
        baseParam.putAll(makeUpKeyValueMap());

        Set set = baseParam.keySet();
        Iterator iter = set.iterator();

        while (iter.hasNext()) {
            String next = (String) iter.next();
            baseParam.put(next,(baseParam.get(next)!=null?baseParam.get(next):""));
        }
        return new JSONObject(baseParam)+"";
    }

    //公共参数,生成对应的签名串
    public String getSignContent(String requestId) {
        TreeMap baseParam = makeBaseRequestUpKeyValueMap();
        baseParam.putAll(makeUpKeyValueMap());

        // request_id is placed first, but a merged key with that name would overwrite it. Other
        // null values become "", while a null requestId stays null and is later dropped from the
        // string.
        TreeMap signParam = new TreeMap();
        signParam.put("request_id", requestId);

        Set<Map.Entry<String,Object>> set= baseParam.entrySet();

        for(Map.Entry<String,Object> entry:set)
        {
            String key = entry.getKey();

            // These hold a JSON object and a JSON array and are kept out of this signature.
            if(key.equals("device") || key.equals("properties"))
            {
                continue;
            }
            signParam.put(key, baseParam.get(key)!=null?baseParam.get(key):"");
        }
        return getSignStr(signParam);
    }

    /**
     * Unlike getSignContent, this version has no request_id and keeps device and properties, whose
     * toString output enters the signed string.
     */
    public String getKvSignContent() {
        TreeMap baseParam = makeBaseRequestUpKeyValueMap();
        baseParam.putAll(makeUpKeyValueMap());

        TreeMap signParam = new TreeMap();

        Set<Map.Entry<String,Object>> set= baseParam.entrySet();

        for(Map.Entry<String,Object> entry:set)
        {
            String key = entry.getKey();
            signParam.put(key, baseParam.get(key)!=null?baseParam.get(key):"");
        }
        return getSignStr(signParam);
    }

    //need sub class override method , to make specifically params.
    public abstract TreeMap<String, Object> makeUpKeyValueMap();

    /**
     * 构造公共请求参数的Key.
     */
    private TreeMap<String, Object> makeBaseRequestUpKeyValueMap() {
        // The int fields are always written, so unset ones show up as 0 in both the body and the
        // signatures.
        TreeMap<String, Object> out = new TreeMap<>();
        out.put("series_id",series_id);
        out.put("package_version",package_version);
        out.put("campaign",campaign);
        out.put("event",event);
        out.put("game_id",game_id);
        out.put("fu_appid",fu_appid);
        out.put("package_name",package_name);
        out.put("sdk_channel",sdk_channel);
        out.put("game_zone_id",game_zone_id);
        out.put("is_charge",is_charge);
        out.put("network",network);
        out.put("device",device);
        out.put("time_zone",time_zone);
        out.put("properties",properties);

        return out;
    }

    /**
     * TreeMap iterates keys in ascending order, so the string is stable. Example: {a=1, b="",
     * request_id=r} gives "a=1&b=&request_id=r" followed directly by valrovanFusionKey, which is then
     * hashed with Md5Util.
     */
    private String getSignStr(TreeMap<String, Object> treeMap) {
        String paramsStr = makeUpParamsForSign(treeMap);  //全部参数串

        return Md5Util.getMd5(paramsStr);
    }

    private String makeUpParamsForSign(TreeMap<String, Object> treeMap) {
        StringBuilder sb = new StringBuilder();

        // An empty map signs valrovanFusionKey alone.
        if (treeMap == null || treeMap.size() == 0) {
            return sb.toString()+valrovanFusionKey;
        }

        Set<Map.Entry<String, Object>> entrys = treeMap.entrySet();

        for (Map.Entry<String, Object> entry : entrys) {
            // Null values are skipped entirely, key included. After the callers' replacement of
            // nulls with "", only a null request_id can reach this point.
            if (entry.getValue() != null) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
        }

        // Removes the trailing "&", so valrovanFusionKey follows the last value with no separator.
        if(sb.length()>=1){
            sb.deleteCharAt(sb.length()-1 );
        }

        return sb.toString()+valrovanFusionKey;
    }
}
