/*
 * Tests module discovery through ModuleCoreSdk and the name-keyed registry in ModuleManager.
 * Before each test the static per-type cache is emptied by reflection and the SDK is initialized
 * again with the Robolectric application, so getInstance has to discover modules afresh.
 */
package com.valrovan.sdk.common.core;

import static org.junit.Assert.*;

import com.valrovan.sdk.common.core.base.moudle.ModuleCoreSdk;
import com.valrovan.sdk.common.core.manager.ModuleManager;
import com.valrovan.sdk.common.core.manager.ModuleProviderManager;
import com.valrovan.sdk.plugins.fusionadver.IAdverModule;
import com.valrovan.stubs.StandInAdverModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModuleCoreSdkTest {

    /** Drops the per-type instances, so each test discovers its modules anew. */
    public static void reset() throws Exception {
        // INSTANCES is a private static field, so it is read with get(null) after setAccessible.
        Field f = ModuleCoreSdk.class.getDeclaredField("INSTANCES");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        reset();
        ModuleCoreSdk.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void discoveryRunsOncePerTypeAndFindsTheRegisteredModule() {
        ModuleCoreSdk<IAdverModule> sdk = ModuleCoreSdk.getInstance(IAdverModule.class);
        // The second call returns the same object, so discovery runs only once per type.
        assertSame(sdk, ModuleCoreSdk.getInstance(IAdverModule.class));
        assertNotNull(sdk.getModule(StandInAdverModule.class));
        // Asking for the interface type itself gives null; only the registered concrete class is
        // found.
        assertNull(sdk.getModule(IAdverModule.class));
        // With a null first argument, discoverProviders yields an empty result.
        assertTrue(ModuleProviderManager.discoverProviders(null, IAdverModule.class).isEmpty());
    }

    @Test
    public void managerKeepsTheFirstOfANameUnregistersAndDestroysInOrder() {
        ModuleManager manager = new ModuleManager();
        StandInAdverModule first = new StandInAdverModule();
        StandInAdverModule second = new StandInAdverModule();
        manager.registerModule("ad", first);
        // A second registration under the same name "ad" is ignored, so the first module stays.
        manager.registerModule("ad", second);
        assertSame(first, manager.getModule(StandInAdverModule.class));
        manager.unregisterModule("ad");
        assertNull(manager.getModule(StandInAdverModule.class));

        manager.registerModule("ad", first);
        // Only first is registered at this point. onDestroy records activityDestroy and then
        // destroy on it, and onStart afterwards adds nothing.
        manager.onDestroy();
        manager.onStart();
        assertEquals("[activityDestroy, destroy]", first.calls.toString());
        // second was never stored, so it got no calls. first's list also shows that
        // unregisterModule records no call on the module.
        assertTrue(second.calls.isEmpty());
    }
}
