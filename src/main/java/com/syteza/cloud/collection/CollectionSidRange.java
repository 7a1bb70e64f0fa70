package com.syteza.cloud.collection;

/**
 * One range of sids, begin and end included, to fetch with get-collection-update.
 */
class CollectionSidRange {
    int begin;
    int end;
}
