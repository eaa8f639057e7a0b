/*
 * Reply to an order status request: data holds pay_status and send_status, and stays null when no
 * data was set.
 */
package com.valrovan.sdk.dto;

public class OrderStatusResponse extends BaseResponse {
    public Data data;

    public static class Data {
        private int pay_status;
        private int send_status;

        public int getPay_status() {
            return pay_status;
        }

        public int getSend_status() {
            return send_status;
        }
    }
}
