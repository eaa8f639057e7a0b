package com.valrovan.sdk.plugin.custom.redpackage.view;

public final class R {
    private R() {
    }
}
