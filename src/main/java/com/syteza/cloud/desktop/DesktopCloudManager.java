package com.syteza.cloud.desktop;

import android.content.Context;

/**
 * Entry point for wallpaper requests. Each call forwards to the DesktopCloudRequester singleton,
 * using the context kept from the first getInstance call.
 */
public class DesktopCloudManager
{
  private static final String TAG = DesktopCloudManager.class.getSimpleName();
  
  private static Context mCtx = null;
  private static volatile DesktopCloudManager instance;
  
  private DesktopCloudManager(Context mCtx)
  {
    DesktopCloudManager.mCtx = mCtx;
  }
  
  /**
   * Double-checked locking on the volatile field builds the instance once. Only the first caller's
   * context is stored; contexts passed on later calls are ignored.
   */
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
    DesktopCloudRequester.getInstance(mCtx).cancelRequests();
  }
  
  public void getLatestWallPaper(String paramString, int paramInt1, int paramInt2, DesktopCloudListener paramCloudRespListener)
  {
    DesktopCloudRequester.getInstance(mCtx).requestLatest(paramString, paramInt1, paramInt2, paramCloudRespListener);
  }
  
  public void getLatestWallPaperV2(String paramString, int paramInt1, int paramInt2, DesktopCloudListener paramCloudRespListener)
  {
    DesktopCloudRequester.getInstance(mCtx).requestLatestV2(paramString, paramInt1, paramInt2, paramCloudRespListener);
  }
  
  public void getWallPaperHistory(int paramInt1, int paramInt2, int paramInt3, int paramInt4, DesktopCloudListener paramCloudRespListener)
  {
    DesktopCloudRequester.getInstance(mCtx).requestHistory(paramInt1, paramInt2, paramInt3, paramInt4, paramCloudRespListener);
  }
  
  public void getWallPaperHistoryV2(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, DesktopCloudListener paramCloudRespListener)
  {
    DesktopCloudRequester.getInstance(mCtx).requestHistoryV2(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramCloudRespListener);
  }
}
