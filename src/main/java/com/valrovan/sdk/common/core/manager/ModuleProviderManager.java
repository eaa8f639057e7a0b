package com.valrovan.sdk.common.core.manager;

import android.content.Context;

import com.valrovan.sdk.common.core.base.moudle.IModule;
import com.valrovan.sdk.common.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Finds the modules that the app registers for a module type. A module's library registers its
 * classes in a file META-INF/services/&lt;module type's full name&gt;, one class name a line, and
 * each class needs a public no-arg constructor; they are loaded with the app's class loader.
 */
public class ModuleProviderManager {

    public static <T extends IModule> List<T> discoverProviders(Context context, Class<T> type) {
        List<T> providers = new ArrayList<>();
        if (context == null) {
            LogUtil.e("ModuleProviderManager", "no context for " + type.getName()
                    + ": call ModuleCoreSdk.initialize first");
            return providers;
        }
        for (T provider : ServiceLoader.load(type, context.getClassLoader())) {
            LogUtil.d("ModuleProviderManager", "found " + provider.getClass().getName());
            providers.add(provider);
        }
        return providers;
    }
}
