/*
 * Process-wide entry point for wallpaper queries. Each public method passes its arguments
 * unchanged to the DesktopCloudRequester singleton, which builds, signs and queues the HTTP
 * request and reports back through the given DesktopCloudListener. The manager looks the requester
 * up with its own stored context, so both singletons stay tied to the first caller's context.
 */
package com.syteza.cloud.desktop;

import android.content.Context;

public class DesktopCloudManager
{
  private static final String TAG = DesktopCloudManager.class.getSimpleName();
  
  /**
   * Static and written only by the private constructor, so it keeps the context from the first
   * getInstance call and ignores the contexts of later callers.
   */
  private static Context mCtx = null;
  private static volatile DesktopCloudManager instance;
  
  private DesktopCloudManager(Context mCtx)
  {
    DesktopCloudManager.mCtx = mCtx;
  }
  
  public static DesktopCloudManager getInstance(Context context)
  {
    if (instance == null)
    {
      synchronized (DesktopCloudManager.class)
      {
        if (instance == null)
        {
          instance = new DesktopCloudManager(context);
        }
      }
    }
    
    return instance;
  }
  
  public void cancelWallPaperRequest()
  {
    // The requester queues all four wallpaper queries with itself as tag, so this cancels any of
    // them still pending.
    DesktopCloudRequester.getInstance(mCtx).cancelRequests();
  }
  
  public void getLatestWallPaper(String uptime, int width, int height, DesktopCloudListener listener)
  {
    DesktopCloudRequester.getInstance(mCtx).requestLatest(uptime, width, height, listener);
  }
  
  public void getLatestWallPaperV2(String uptime, int width, int height, DesktopCloudListener listener)
  {
    DesktopCloudRequester.getInstance(mCtx).requestLatestV2(uptime, width, height, listener);
  }
  
  public void getWallPaperHistory(int fromId, int pageNumber, int width, int height, DesktopCloudListener listener)
  {
    DesktopCloudRequester.getInstance(mCtx).requestHistory(fromId, pageNumber, width, height, listener);
  }
  
  public void getWallPaperHistoryV2(int fromId, int pageNumber, int width, int height, int category, DesktopCloudListener listener)
  {
    DesktopCloudRequester.getInstance(mCtx).requestHistoryV2(fromId, pageNumber, width, height, category, listener);
  }
}
