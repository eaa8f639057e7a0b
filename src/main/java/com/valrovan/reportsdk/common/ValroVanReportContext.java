/*
 * Static fields shared by every report. NetMsgHandler copies game_zone_id into each request as it
 * builds it, so the zone has to be set before the build.
 */
package com.valrovan.reportsdk.common;

import org.json.JSONObject;

/**
 * The report SDK's state across reports.
 */
public class ValroVanReportContext {
    public static String request_md5 = "";
    public static boolean isLnLoginRetrying = false;
    public static String fu_uid;
    public static String ln_uid;
    public static String ouid;
    public static String game_zone_id;
    public static JSONObject roleInfoJSONObj;
    public static int retry_report_switch;
}
