package com.valrovan.sdk.plugins.fusionadver;

import com.valrovan.sdk.common.core.base.moudle.IModule;

/**
 * A reward-video ad module: it subscribes to the load and show events and publishes their results.
 */
public interface IAdverModule extends IModule {
}
