/*
 * Thin singleton facade that forwards sync and cancel calls to CollectionCloudClient. It keeps the
 * context from its first getInstance call and passes that to the client, whose own first-context
 * rule then applies.
 */
package com.syteza.cloud.collection;

import android.content.Context;

import java.util.ArrayList;

public class CollectionCloudManager {
	private static volatile CollectionCloudManager instance = null;
	private static Context mCtx = null;
	private final static String TAG = CollectionCloudManager.class.getSimpleName();

	private CollectionCloudManager(Context context) {
		CollectionCloudManager.mCtx = context;
	}

	public static CollectionCloudManager getInstance(Context context) {
		if (instance == null) {
			synchronized (CollectionCloudManager.class) {
				if (instance == null) {
					instance = new CollectionCloudManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Cancels every request the client tagged, not just one collection's.
	 */
	public void cancelCollectionRequest() {
		CollectionCloudClient.getInstance(mCtx).cancel();
	}

	public void updateCollection(String collectionId, String name,ArrayList<String> sids,
			CollectionCloudListener listener) {
		CollectionCloudClient.getInstance(mCtx).update(collectionId, name, sids,listener);
	}

}
