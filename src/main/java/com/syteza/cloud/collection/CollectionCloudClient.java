/*
 * Process-wide entry point that validates a sync call and hands a configured
 * CollectionUpdateRequest to the CacheDispatcher. The context from the first getInstance call is
 * kept, and later contexts are ignored. Each request is tagged with this client, so cancel()
 * cancels all of them at once through CloudRequests.
 */
package com.syteza.cloud.collection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syteza.cloud.CacheDispatcher;
import com.syteza.cloud.CloudRequests;
import com.syteza.cloud.util.ServerDomainConfig;

import java.util.ArrayList;

public class CollectionCloudClient {
	private static volatile CollectionCloudClient instance = null;
	private static Context context = null;
	private static final String logTag = CollectionCloudClient.class
			.getSimpleName();

	private CollectionCloudClient(Context context) {
		CollectionCloudClient.context = context;
	}

	public static CollectionCloudClient getInstance(Context context) {
		// Double-checked locking; the volatile field makes other threads see a fully built
		// instance.
		if (instance == null) {
			synchronized (CollectionCloudClient.class) {
				if (instance == null) {
					instance = new CollectionCloudClient(context);
				}
			}
		}
		return instance;
	}

	public void cancel() {
		CloudRequests.cancelAll(this);
	}
	public void update(String collectionId, String name, ArrayList<String> sids,
			CollectionCloudListener listener) {
		if (!ServerDomainConfig.getInstance(context).hasServerDomain()) {
			if (listener != null) {
				listener.onError(6004,
						"the server domain is empty");
			}
			return;
		}
		if (collectionId == null) {
			if (listener != null) {
				listener.onError(6006,
						"the key param is null");
			}
			return;
		}

		CollectionUpdateRequest request = new CollectionUpdateRequest();
		request.context = context;
		request.collectionId = collectionId;
		request.name = name;
		request.sidList = sids;
		request.callback = listener;
		// The handler is bound to the main looper, so whatever the request posts through it runs
		// on the UI thread.
		request.setHandler(new Handler(Looper.getMainLooper()));
		request.cache = CacheDispatcher.getInstance(context).getCache();
		request.tag = this;
		CacheDispatcher.getInstance(context).add(request);
	}
}
