/*
 * Tracks running AsyncTasks registered through addTask and removeTask. cancelAllRequest and
 * resetHttpClient use that list to interrupt them all, then cancel HttpUtils requests or rebuild
 * its client. Every method shares the class lock.
 */
package com.syteza.zhealthy.network.http;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {

    private static List<AsyncTask> tasks = new ArrayList<AsyncTask>();

    public synchronized static void addTask(AsyncTask mTask) {
        tasks.add(mTask);
    }

    public synchronized static void removeTask(AsyncTask mTask) {
        tasks.remove(mTask);
    }

    public synchronized static void cancelAllRequest() {
        for (AsyncTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
        HttpUtils.cancelAllRequest();
    }

    public synchronized static void resetHttpClient()
    {
    	for(AsyncTask task: tasks)
    	{
    		task.cancel(true);
    	}
    	tasks.clear();
    	HttpUtils.resetHttpClient();
    }
}
