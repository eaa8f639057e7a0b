/*
 * Reply to isOpenRetry: data.retry_report_switch holds the switch, and data is null when no data
 * object was set.
 */
package com.valrovan.reportsdk.dto;

public class IsOpenRetryResponse extends BaseResponse {
    public Data data;

    public static class Data {
        private int retry_report_switch;

        public int getRetry_report_switch() {
            return retry_report_switch;
        }
    }
}
