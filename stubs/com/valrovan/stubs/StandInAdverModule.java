package com.valrovan.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrovan.sdk.common.core.base.eventbus.Subscribe;
import com.valrovan.sdk.common.core.base.moudle.IModuleLifecycle;
import com.valrovan.sdk.common.core.base.moudle.ModuleCoreSdk;
import com.valrovan.sdk.plugins.fusionadver.IAdverModule;
import com.valrovan.sdk.plugins.fusionadver.event.LoadRewardVideoEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnLoadRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnShowRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.ShowRewardVideoEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad SDK's reward-video module, which is not rebuilt (the real app ships the ad
 * SDK's own IAdverModule class and its META-INF/services entry). Registered for discovery in
 * src/test/resources/META-INF/services. On init it subscribes to the load and show events and
 * answers each with its result event: a load needs an app id and a unit id, a show needs a unit
 * that was loaded and not shown yet. It keeps every lifecycle call it gets in {@link #calls}.
 */
public class StandInAdverModule implements IAdverModule {
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final Set<String> loadedUnits = ConcurrentHashMap.newKeySet();
    private ModuleCoreSdk<IAdverModule> sdk;

    @Override
    public String getModuleName() {
        return "standin_adver";
    }

    @Override
    public void init() {
        calls.add("init");
        sdk = ModuleCoreSdk.getInstance(IAdverModule.class);
        sdk.subscribe(this);
    }

    @Override
    public void invoke(Object... args) {
        calls.add("invoke " + Arrays.toString(args));
    }

    @Override
    public void destroy() {
        calls.add("destroy");
        if (sdk != null) {
            sdk.unsubscribe(this);
        }
    }

    @Subscribe
    public void onLoad(LoadRewardVideoEvent event) {
        String unit = event.getAd_unit_id();
        if (TextUtils.isEmpty(event.getAd_appid_id()) || TextUtils.isEmpty(unit)) {
            sdk.publishEvent(new OnLoadRewardVideoResultEvent(-1, "load failed: app id or unit id is empty"));
            return;
        }
        loadedUnits.add(unit);
        sdk.publishEvent(new OnLoadRewardVideoResultEvent(0, "loaded " + unit + " (" + event.getAd_unit_name() + ")"));
    }

    @Subscribe
    public void onShow(ShowRewardVideoEvent event) {
        String unit = event.getUnit_id();
        if (!loadedUnits.remove(unit)) {
            sdk.publishEvent(new OnShowRewardVideoResultEvent(-1, "show failed: unit " + unit + " is not loaded", false));
            return;
        }
        sdk.publishEvent(new OnShowRewardVideoResultEvent(0, "shown " + unit + " at slot " + event.getAd_slot()
                + " to role " + event.getRole_id(), true));
    }

    private final IModuleLifecycle lifecycle = new IModuleLifecycle() {
        public void onActivityCreate(Activity activity) { calls.add("create"); }
        public void onActivityStart() { calls.add("start"); }
        public void onActivityResume() { calls.add("resume"); }
        public void onActivityPause() { calls.add("pause"); }
        public void onActivityStop() { calls.add("stop"); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
        public void onActivityBackPressed() { calls.add("back"); }
        public void onNewIntent(Intent intent) { calls.add("newIntent"); }
        public void onActivitySaveInstanceState(Bundle outState) { calls.add("save"); }
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("permissions " + requestCode); }
        public void onActivityDestroy() { calls.add("activityDestroy"); }
    };

    @Override
    public IModuleLifecycle getLifecycle() {
        return lifecycle;
    }
}
