/*
 * Runnable that tells the callback a collection has no update, with code 0, an empty body and
 * isLast set.
 */
package com.syteza.cloud.collection;

class CollectionEmptyNotifier implements Runnable {
	final CollectionUpdateRequest owner;

	CollectionEmptyNotifier(CollectionUpdateRequest collectionUpdateRequest) {
		this.owner = collectionUpdateRequest;
	}

	@Override
	public void run() {
		if (owner.callback != null) {
			owner.callback.onResponse(0, "", true);
		}

	}
}
