/*
 * Exercises ZennoRioService's two registries, which are reached through static calls. The first
 * holds a single instance per interface that can be replaced and removed. The second builds one
 * instance per bizId from a registered implementation class and keeps it for later lookups.
 */
package com.alibaba.zennorio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ZennoRioServiceTest {

    public interface Single {
    }

    public interface PerBiz {
        String bizId();
    }

    /**
     * Built by the registry with the bizId as its only argument, as the bizId() checks below show.
     */
    public static class PerBizImpl implements PerBiz {
        private final String mBizId;

        public PerBizImpl(String bizId) {
            mBizId = bizId;
        }

        @Override
        public String bizId() {
            return mBizId;
        }
    }

    @Test
    public void singleRegistryRegistersReplacesAndRemoves() {
        assertNull(ZennoRioService.getService(Single.class));
        Single first = new Single() { };
        Single second = new Single() { };
        ZennoRioService.registerService(Single.class, first);
        assertSame(first, ZennoRioService.getService(Single.class));
        ZennoRioService.registerService(Single.class, second);
        assertSame(second, ZennoRioService.getService(Single.class));
        // Without a per-bizId implementation, a per-bizId lookup gets the single service.
        assertSame(second, ZennoRioService.getMultipInstanceService("bizSingle", Single.class));
        ZennoRioService.unRegisterService(Single.class);
        assertNull(ZennoRioService.getService(Single.class));
    }

    @Test
    public void perBizRegistryGivesEachBizIdItsOwnInstance() {
        // Registers a class, not an instance; each bizId gets its own object on its first lookup.
        ZennoRioService.registerMultipInstanceService(PerBiz.class, PerBizImpl.class);
        PerBiz a = ZennoRioService.getMultipInstanceService("bizA", PerBiz.class);
        PerBiz b = ZennoRioService.getMultipInstanceService("bizB", PerBiz.class);
        assertEquals("bizA", a.bizId());
        assertEquals("bizB", b.bizId());
        assertNotSame(a, b);
        // The same object comes back for a bizId that was looked up before.
        assertSame(a, ZennoRioService.getMultipInstanceService("bizA", PerBiz.class));
        // Registering per bizId leaves the single registry empty for that interface.
        assertNull(ZennoRioService.getService(PerBiz.class));

        Set<String> bizIds = ZennoRioService.getAllBizIds();
        assertTrue(bizIds.contains("bizA") && bizIds.contains("bizB"));
        // getFirstBizId matches the first element in whatever order the getAllBizIds set iterates.
        assertEquals(bizIds.iterator().next(), ZennoRioService.getFirstBizId());
    }
}
