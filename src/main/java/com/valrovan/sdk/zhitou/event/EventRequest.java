/*
 * Holds an event report's fields as strings set one at a time through setters, then
 * makeUpKeyValueMap returns them as a TreeMap keyed by the names the report uses. Nothing is
 * checked or defaulted: a field never set goes into the map with a null value, which TreeMap
 * accepts. Every field gets exactly one key, so adding a field means adding both a setter and a
 * put below.
 */
package com.valrovan.sdk.zhitou.event;

import com.valrovan.sdk.dto.BaseRequest;

import java.util.TreeMap;

/**
 * The ad-attribution event report's fields, all sent as text.
 */
public class EventRequest extends BaseRequest {
    private String appid;
    private String adv_ext;
    private String campaign_id;
    private String caid;
    private String idfa;
    private String oaid;
    private String orderId;
    private String time;
    private String event_type;
    private String money;
    private String virtually_money;
    private String virtually_order_id;
    private String is_judge_upload_by_zhi_tou;
    private String uuid;
    private String imei;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAdv_ext(String adv_ext) {
        this.adv_ext = adv_ext;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public void setCaid(String caid) {
        this.caid = caid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setVirtually_money(String virtually_money) {
        this.virtually_money = virtually_money;
    }

    public void setVirtually_order_id(String virtually_order_id) {
        this.virtually_order_id = virtually_order_id;
    }

    public void setIs_judge_upload_by_zhi_tou(String is_judge_upload_by_zhi_tou) {
        this.is_judge_upload_by_zhi_tou = is_judge_upload_by_zhi_tou;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // TreeMap keeps keys in sorted String order (adv_ext, appid, caid, campaign_id,
        // event_type, ...), so anything iterating the map sees one fixed order no matter the order
        // of the puts below.
        TreeMap<String, String> map = new TreeMap<>();
        // The key strings, not the field names, are what the map exposes; orderId is the one
        // camelCase key among snake-case ones.
        map.put("appid", appid);
        map.put("adv_ext", adv_ext);
        map.put("campaign_id", campaign_id);
        map.put("caid", caid);
        map.put("idfa", idfa);
        map.put("oaid", oaid);
        map.put("orderId", orderId);
        map.put("time", time);
        map.put("event_type", event_type);
        map.put("money", money);
        map.put("virtually_money", virtually_money);
        map.put("virtually_order_id", virtually_order_id);
        map.put("is_judge_upload_by_zhi_tou", is_judge_upload_by_zhi_tou);
        map.put("uuid", uuid);
        map.put("imei", imei);
        return map;
    }
}
