/*
 * Validates a file update call and turns it into a FileUpdateRequest handed to the
 * CacheDispatcher. That request carries the caller's listener, a main-thread handler, the
 * dispatcher's cache and this singleton as tag. The tag lets cancelRequests cancel the network
 * check that the request later sends.
 */
package com.syteza.cloud.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syteza.cloud.CacheDispatcher;
import com.syteza.cloud.CloudRequests;
import com.syteza.cloud.util.ServerDomainConfig;

public class FileCloudRequester
{
  private static final String tag = FileCloudRequester.class.getSimpleName();
  
  private static Context context = null;
  private static volatile FileCloudRequester instance;
  
  private FileCloudRequester(Context context)
  {
    FileCloudRequester.context = context;
  }
  
  public static FileCloudRequester getInstance(Context context)
  {
    if (instance == null)
    {
      synchronized (FileCloudRequester.class)
      {
        if (instance == null)
        {
          instance = new FileCloudRequester(context);
        }
      }
    }
    return instance;
  }
  
  public void cancelRequests()
  {
    CloudRequests.cancelAll(this);
  }
  
  public void updateFile(String fileId, String channel, long timeStamp, FileCloudListener listener)
  {
    // Checks run in order: a missing server domain yields 6004 before fileId is examined, and only
    // a non-null fileId reaches 6006 or the dispatcher.
    if (!ServerDomainConfig.getInstance(context).hasServerDomain())
    {
      if (listener != null)
      {
        listener.onError(6004, "the server domain is empty");
      }
    }
    else if (fileId == null)
    {
      if (listener != null)
      {
        listener.onError(6006, "the key param is null");
      }
    }
    else
    {
      FileUpdateRequest cloudRequest = new FileUpdateRequest();
      cloudRequest.context = context;
      cloudRequest.fileId = fileId;
      // The channel travels in the inherited name field and is sent as the "channel" query
      // parameter.
      cloudRequest.name = channel;
      cloudRequest.timestamp = timeStamp;
      cloudRequest.listener = listener;
      // callbacks are delivered on the main thread
      cloudRequest.setHandler(new Handler(Looper.getMainLooper()));
      // Set before add, so the request already holds the cache its response path writes into when
      // the dispatcher receives it.
      cloudRequest.cache = CacheDispatcher.getInstance(context).getCache();
      // The same tag sendCheckRequest passes to addRequest, tying the network check to this
      // requester for cancelRequests.
      cloudRequest.tag = this;
      CacheDispatcher.getInstance(context).add(cloudRequest);
    }
  }
}
