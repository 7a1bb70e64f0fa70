package com.syteza.cloud.collection;

/**
 * Result of a collection update: code 1 with one sid range's answer (isLast on the last range),
 * code 0 with "" when there is nothing to fetch, or an error code.
 */
public interface CollectionCloudListener {

    void onResponse(int stateCode, String response, boolean isLast);

    void onError(int errorCode, String errorMessage);
}
