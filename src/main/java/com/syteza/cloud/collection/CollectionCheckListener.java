/*
 * Handles the parsed reply to a collection check and picks the next step on the shared
 * CollectionUpdateRequest. It can report an error, report that nothing changed, refuse because of
 * the download condition, or start the range-by-range sync. Every path except an unparseable reply
 * passes the result to the cache.
 */
package com.syteza.cloud.collection;

import com.syteza.cloud.base.XUICloudListener;

class CollectionCheckListener implements XUICloudListener {
	final CollectionUpdateRequest owner;

	CollectionCheckListener(CollectionUpdateRequest collectionUpdateRequest) {
		this.owner = collectionUpdateRequest;
	}

	@Override
	public void onError(int error, String errorMessage) {
		if (owner.callback != null) {
			owner.callback.onError(error, errorMessage);
		}
	}

	@Override
	public void onResponse(String list) {
		// A null result means the reply was not JSON or had no status, and nothing is cached in
		// that case.
		owner.checkResult = owner.parseCheckResponse(list);
		if (owner.checkResult == null) {
			if (owner.callback != null) {
				owner.callback.onError(6002,
						"no json format");
			}
			return;
		}

		if (owner.checkResult.status != 0) {
			if (owner.callback != null) {
				owner.callback.onError(6002,
						owner.checkResult.errorMessage);
			}
			owner.saveCheckResult(owner.checkResult);
			return;
		}

		if (!owner.checkResult.hasUpdate) {
			if (owner.callback != null) {
				owner.callback.onResponse(0, "", true);
			}
			owner.saveCheckResult(owner.checkResult);
			return;
		}
		if (!(owner.isNetworkAllowed(owner.checkResult.downloadCondition))) {
			if (owner.callback != null) {
				owner.callback
						.onError(6005,
								"Forbidden,need the wifi network");
			}
			owner.saveCheckResult(owner.checkResult);
			return;
		}
		// retryCount must be zero so fetchNextRange sends the first range. The result is then
		// cached unconditionally, unlike saveCheckResult's positive-interval rule.
		owner.resetRetryCount();
		owner.fetchNextRange();
		owner.writeCache(owner.checkResult);
	}
}
