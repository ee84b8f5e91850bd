package com.alibaba.zennorio.service;

import com.alibaba.zennorio.base.utils.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service registry. The single registry holds one service per interface. The per-bizId
 * registry holds an implementation class per interface and creates one instance of it for each
 * bizId on first use, through its (String bizId) constructor or else its no-argument one.
 */
public class ZennoRioService {

    private static final String TAG = "ZennoRioService";

    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Class<?>> sMultipImpls = new ConcurrentHashMap<>();
    /** bizId -> (interface -> instance), in the order the bizIds first came; guarded by itself. */
    private static final Map<String, Map<Class<?>, Object>> sMultipServices = new LinkedHashMap<>();

    public static void registerService(Class<?> clazz, Object service) {
        sServices.put(clazz, service);
    }

    public static void unRegisterService(Class<?> clazz) {
        sServices.remove(clazz);
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(sServices.get(clazz));
    }

    /**
     * Registers the implementation whose instances getMultipInstanceService creates per bizId.
     */
    public static void registerMultipInstanceService(Class<?> clazz, Class<?> implClass) {
        sMultipImpls.put(clazz, implClass);
    }

    /**
     * The bizId's own instance of the interface, created on first use; the single registry's
     * service when no implementation is registered for per-bizId use.
     */
    public static <T> T getMultipInstanceService(String bizId, Class<T> clazz) {
        Class<?> implClass = sMultipImpls.get(clazz);
        synchronized (sMultipServices) {
            Map<Class<?>, Object> services = sMultipServices.get(bizId);
            if (services == null) {
                services = new HashMap<>();
                sMultipServices.put(bizId, services);
            }
            if (implClass == null) {
                return getService(clazz);
            }
            Object service = services.get(clazz);
            if (service == null) {
                service = newInstance(implClass, bizId);
                if (service != null) {
                    services.put(clazz, service);
                }
            }
            return clazz.cast(service);
        }
    }

    /**
     * The bizIds that have asked for a service, in first-use order.
     */
    public static Set<String> getAllBizIds() {
        synchronized (sMultipServices) {
            return new LinkedHashSet<>(sMultipServices.keySet());
        }
    }

    /**
     * The first bizId that asked for a service, or null.
     */
    public static String getFirstBizId() {
        synchronized (sMultipServices) {
            return sMultipServices.isEmpty() ? null : sMultipServices.keySet().iterator().next();
        }
    }

    private static Object newInstance(Class<?> implClass, String bizId) {
        try {
            try {
                return implClass.getConstructor(String.class).newInstance(bizId);
            } catch (NoSuchMethodException e) {
                return implClass.getConstructor().newInstance();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "newInstance failed: " + implClass.getName() + ", bizId=" + bizId, e);
            return null;
        }
    }
}
