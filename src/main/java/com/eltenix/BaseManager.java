/*
 * Holds the action of the core-service-ready broadcast, on which AudioInfo loads its effect
 * parameters.
 */
package com.eltenix;

public class BaseManager {

    /**
     * Broadcast by the core service once it is up.
     */
    public static final String ELTENIX_CORE_SERVICE_READY = "com.eltenix.action.CORE_SERVICE_READY";
}
