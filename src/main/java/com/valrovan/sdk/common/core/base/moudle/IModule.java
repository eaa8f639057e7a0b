package com.valrovan.sdk.common.core.base.moudle;

/**
 * A module that ModuleCoreSdk discovers, initialises, invokes and destroys.
 */
public interface IModule {
    String getModuleName();

    void init();

    void invoke(Object... args);

    void destroy();

    IModuleLifecycle getLifecycle();
}
