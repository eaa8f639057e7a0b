/*
 * Keeps the registered modules and fans each Activity lifecycle callback out to every one of them.
 * Modules are indexed twice: by name for registration and removal, and by concrete class for
 * getModule. The expected order is register, then initAllModules, then the lifecycle callbacks,
 * ending with onDestroy. onDestroy destroys and drops every module, so later callbacks reach none
 * until new modules are registered.
 */
package com.valrovan.sdk.common.core.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrovan.sdk.common.core.base.moudle.IModule;
import com.valrovan.sdk.common.core.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块管理器，负责模块的注册、管理以及生命周期事件的分发
 * 通过模块管理器，可以方便地管理模块的创建、销毁以及生命周期回调
 */
public class ModuleManager {
    /**
     * 存储所有已注册的模块
     * 使用 ConcurrentHashMap 以确保线程安全
     */
    private final Map<String, IModule> modules = new ConcurrentHashMap<>();
    /**
     * Keyed by each module's runtime class, so a second module of the same class under another
     * name replaces the first here while both stay in the name map.
     */
    private final Map<Class<?>, IModule> moduleClassMap = new ConcurrentHashMap<>();

    /**
     * 注册一个模块
     * 如果该模块已经注册，则不会重复注册
     *
     * @param moduleName 模块名称
     * @param module     模块实例
     */
    public void registerModule(String moduleName, IModule module) {
        // The first module registered under a name wins; a later one with that name is logged and
        // ignored, and is not added to the class map either.
        if (modules.containsKey(moduleName)) {
            // 模块已经注册，记录错误日志并返回
            LogUtil.e("ModuleManager", "Module " + moduleName + " has already been registered.");
            return;
        }
        // 注册模块，输出调试日志
        LogUtil.d("ModuleManager", "Registering module: " + moduleName);
        modules.put(moduleName, module);
        this.moduleClassMap.put(module.getClass(), module);
    }

    /**
     * 注销一个模块
     */
    public void unregisterModule(String moduleName) {
        IModule remove = modules.remove(moduleName);
        if (remove != null) {
            // Removes one class-map entry whose value equals the removed module, keeping the two
            // maps in step.
            moduleClassMap.values().remove(remove);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends IModule> T getModule(Class<T> clazz) {
        // The cast holds because each class key maps to an instance of that class; asking for an
        // interface or superclass instead of the concrete class returns null.
        return (T) this.moduleClassMap.get(clazz);
    }

    /**
     * 初始化所有已注册的模块
     */
    public void initAllModules() {
        // ConcurrentHashMap iteration has no insertion order, so modules are initialised and
        // notified in no fixed order, and a module added during a loop may or may not be visited.
        for (IModule module : modules.values()) {
            module.init();
        }
    }

    public void onCreate(Activity activity) {
        // 分发 activity onCreate 事件到所有模块
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityCreate(activity);
        }
    }

    /**
     * 在 activity 启动时调用
     */
    public void onStart() {
        // 分发 activity start 事件到所有模块
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityStart();
        }
    }

    /**
     * 在 activity 恢复时调用
     */
    public void onResume() {
        // 分发 activity resume 事件到所有模块
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityResume();
        }
    }

    /**
     * 在 activity 暂停时调用
     */
    public void onPause() {
        // 分发 activity pause 事件到所有模块
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityPause();
        }
    }

    /**
     * 在 activity 停止时调用
     */
    public void onStop() {
        // 分发 activity stop 事件到所有模块
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityStop();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 分发 activity result 事件到所有模块
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        // 分发 activity back pressed 事件到所有模块
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        // 分发 activity new intent 事件到所有模块
        for (IModule module : modules.values()) {
            module.getLifecycle().onNewIntent(intent);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // 分发 activity save instance state 事件到所有模块
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivitySaveInstanceState(outState);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IModule module : modules.values()) {
            module.getLifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The same args array goes to every module, so a change one module makes to its elements is
     * seen by the modules called after it.
     */
    public void invoke(Object... args) {
        for (IModule module : modules.values()) {
            module.invoke(args);
        }
    }

    /**
     * 在 activity 销毁时调用
     */
    public void onDestroy() {
        // 分发 activity destroy 事件到所有模块
        for (IModule module : modules.values()) {
            // Each module gets its destroy lifecycle callback before destroy itself, and both maps
            // are cleared only after every module has been handled.
            module.getLifecycle().onActivityDestroy();
            module.destroy();
        }
        modules.clear();
        this.moduleClassMap.clear();
    }
}
