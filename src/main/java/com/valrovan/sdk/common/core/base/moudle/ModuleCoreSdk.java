package com.valrovan.sdk.common.core.base.moudle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrovan.sdk.common.core.base.eventbus.CoreEventBus;
import com.valrovan.sdk.common.core.base.eventbus.EventBus;
import com.valrovan.sdk.common.core.manager.ModuleManager;
import com.valrovan.sdk.common.core.manager.ModuleProviderManager;
import com.valrovan.sdk.common.core.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类负责模块化开发的核心管理，包括模块注册、生命周期管理、事件发布与订阅等。
 * 按模块类型维护单例，每种模块类型对应一个实例。
 *
 * @param <T> 表示泛型类型参数，用于指定模块类型。
 */
public class ModuleCoreSdk<T extends IModule> {
    /**
     * One instance per module type. Entries are never removed, so each instance lives as long as
     * the process.
     */
    private static final ConcurrentHashMap<Class<?>, ModuleCoreSdk<?>> INSTANCES = new ConcurrentHashMap<>();
    private final Class<T> moduleType;
    /**
     * Static and shared by every module type; set only through initialize.
     */
    private static Context appContext;

    private final ModuleManager mModuleManager;
    private final EventBus mEventBus;

    private ModuleCoreSdk(Class<T> moduleType) {
        mModuleManager = new ModuleManager();
        mEventBus = new CoreEventBus();
        this.moduleType = moduleType;
        LogUtil.d("ModuleCoreSdk", "ModuleCoreSdk() for type: " + moduleType.getSimpleName());
        // Providers are discovered when this type's instance is first created, and again after
        // onDestroy, using whatever appContext holds at that moment. Calling initialize does not
        // rerun discovery.
        registerProviders();
    }

    private void registerProviders() {
        for (IModule provider : ModuleProviderManager.discoverProviders(appContext, moduleType)) {
            registerModule(provider.getModuleName(), provider);
        }
    }

    /**
     * 对外获取指定泛型类型的单例实例。
     * 如果实例未被创建，则会在同步块中创建实例。
     *
     * @param moduleType 模块类型 Class
     * @param <T>        泛型类型，指定模块的类型
     * @return 返回 ModuleCoreSdk 的单例实例
     */
    @SuppressWarnings("unchecked")
    public static <T extends IModule> ModuleCoreSdk<T> getInstance(Class<T> moduleType) {
        // The lock-free read serves the common case. The recheck under the class lock ensures the
        // constructor, and so discovery, runs only once per type.
        ModuleCoreSdk<?> instance = INSTANCES.get(moduleType);
        if (instance == null) {
            synchronized (ModuleCoreSdk.class) {
                instance = INSTANCES.get(moduleType);
                if (instance == null) {
                    instance = new ModuleCoreSdk<T>(moduleType);
                    INSTANCES.put(moduleType, instance);
                }
            }
        }
        // The cast holds because each entry is stored under the same Class that built it.
        return (ModuleCoreSdk<T>) instance;
    }

    /**
     * 初始化 SDK，为服务发现提供 ApplicationContext。
     *
     * @param context 任意 Context 将被转换为 ApplicationContext
     */
    public static void initialize(Context context) {
        if (context != null) {
            // A null context is ignored and the previous value is kept. The application context is
            // stored, not the given Activity.
            appContext = context.getApplicationContext();
        }
    }

    /**
     * 初始化所有模块。
     * 通过模块管理器调用所有模块的初始化方法。
     */
    public void init() {
        LogUtil.d("ModuleCoreSdk", "init");

        // Modules were already registered by discovery in the constructor; this only calls init on
        // them.
        mModuleManager.initAllModules();
    }

    /**
     * 注册一个模块。
     *
     * @param moduleName 模块名称
     * @param module     模块实例
     */
    private void registerModule(String moduleName, IModule module) {
        mModuleManager.registerModule(moduleName, module);
    }

    /**
     * 注销一个模块。
     *
     * @param moduleName 模块名称
     */
    public void unregisterModule(String moduleName) {
        mModuleManager.unregisterModule(moduleName);
    }

    /**
     * 根据模块类型获取模块实例。
     *
     * @param moduleClass 模块类
     * @param <T>         模块类型
     * @return 返回指定类型的模块实例
     */
    public <T extends IModule> T getModule(Class<T> moduleClass) {
        // Lookup is by the module's concrete class, as in ModuleManager.getModule.
        return mModuleManager.getModule(moduleClass);
    }

    /**
     * 发布一个事件到事件总线。
     *
     * @param event 要发布的事件对象
     */
    public void publishEvent(Object event) {
        mEventBus.publish(event);
    }

    /**
     * 订阅事件总线的事件。
     *
     * @param subscriber 订阅者对象，用于接收事件
     */
    public void subscribe(Object subscriber) {
        mEventBus.subscribe(subscriber);
    }

    /**
     * 取消订阅事件总线的事件。
     *
     * @param subscriber 取消订阅的对象
     */
    public void unsubscribe(Object subscriber) {
        mEventBus.unsubscribe(subscriber);
    }

    public void onCreate(Activity activity) {
        mModuleManager.onCreate(activity);
    }

    /**
     * 启动所有活动模块。
     * 通过模块管理器调用所有模块的 onActivityStart 方法。
     */
    public void onStart() {
        mModuleManager.onStart();
    }

    /**
     * 恢复所有模块。
     * 通过模块管理器调用所有模块的 onActivityResume 方法。
     */
    public void onResume() {
        mModuleManager.onResume();
    }

    /**
     * 暂停所有模块。
     * 通过模块管理器调用所有模块的 onActivityPause 方法。
     */
    public void onPause() {
        mModuleManager.onPause();
    }

    /**
     * 停止所有模块。
     * 通过模块管理器调用所有模块的 onActivityStop 方法。
     */
    public void onStop() {
        mModuleManager.onStop();
    }

    public void onDestroy() {
        // ModuleManager destroys and clears its modules here. The instance stays cached, so fresh
        // modules are discovered for the next Activity, which creates and inits them again.
        mModuleManager.onDestroy();
        registerProviders();
    }

    /**
     * 处理Activity结果。
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        包含结果数据的Intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mModuleManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        mModuleManager.onBackPressed();
    }

    public void onNewIntent(Intent intent) {
        mModuleManager.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        mModuleManager.onSaveInstanceState(outState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mModuleManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void invoke(Object... args) {
        mModuleManager.invoke(args);
    }
}
