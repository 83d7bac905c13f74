package com.privotec.ttplugins.ttpcore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the services that the core hands to its ad providers.
 */
public class TTPServiceManager {

    /**
     * Services by the type they are asked for with; the caller puts each one in.
     */
    public static class ServiceMap {
        private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

        public <T> void addService(Class<T> type, T service) {
            services.put(type, service);
        }

        /**
         * Returns null when no service of that type was added.
         */
        public <T> T getService(Class<T> type) {
            return type.cast(services.get(type));
        }
    }
}
