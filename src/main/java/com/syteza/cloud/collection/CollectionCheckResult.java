/*
 * Holds one parsed collection check answer in package-private fields.
 */
package com.syteza.cloud.collection;

import java.util.ArrayList;

/**
 * Parsed answer of the check-collection-update call.
 */
class CollectionCheckResult {
    byte[] rawBytes;
    int status;
    String errorMessage;
    long accessInterval;
    long expireTime;
    long cacheExpiry;
    long timestamp;
    boolean hasUpdate;
    String downloadCondition;
    /**
     * Final and starts empty, so ranges are added to this list in place.
     */
    final ArrayList<CollectionSidRange> sidRanges = new ArrayList<CollectionSidRange>();
}
