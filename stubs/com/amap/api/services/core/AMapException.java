// Stand-in for AMap's search service (its servers are not reachable here).
package com.amap.api.services.core;

/**
 * Stands in for AMap's search error: a search the service could not answer.
 */
public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
