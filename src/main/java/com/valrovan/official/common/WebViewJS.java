package com.valrovan.official.common;

/**
 * The interfaces that the official web pages call through JavaScript.
 */
public class WebViewJS {

    public interface Pay {
        void payCallback(int state);

        void payStatus(int state);

        void openUrl(String url);
    }
}
