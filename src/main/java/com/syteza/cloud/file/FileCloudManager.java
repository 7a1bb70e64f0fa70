/*
 * Process-wide entry point for file update checks. It forwards each call to the FileCloudRequester
 * singleton using the context captured on first creation.
 */
package com.syteza.cloud.file;

import android.content.Context;

public class FileCloudManager
{
  private static final String TAG = FileCloudManager.class.getSimpleName();
  
  /**
   * Set only by the first getInstance call; later contexts are ignored and this one is passed to
   * the requester.
   */
  private static Context mCtx = null;
  private static volatile FileCloudManager instance;
  
  private FileCloudManager(Context mCtx)
  {
    FileCloudManager.mCtx = mCtx;
  }
  
  public static FileCloudManager getInstance(Context context)
  {
    if (instance == null)
    {
      synchronized (FileCloudManager.class)
      {
        if (instance == null)
        {
          instance = new FileCloudManager(context);
        }
      }
    }
    return instance;
  }
  
  public void cancelFileRequest()
  {
    FileCloudRequester.getInstance(mCtx).cancelRequests();
  }
  
  public void updateFile(String fileId, String channel, long timeStamp, FileCloudListener listener)
  {
    FileCloudRequester.getInstance(mCtx).updateFile(fileId, channel, timeStamp, listener);
  }
}
