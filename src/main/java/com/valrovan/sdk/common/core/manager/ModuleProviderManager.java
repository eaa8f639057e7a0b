package com.valrovan.sdk.common.core.manager;

import android.content.Context;

import com.valrovan.sdk.common.core.base.moudle.IModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the modules that the app registers for a module type. TODO(issue 6).
 */
public class ModuleProviderManager {

    public static <T extends IModule> List<T> discoverProviders(Context context, Class<T> type) {
        return new ArrayList<>();
    }
}
