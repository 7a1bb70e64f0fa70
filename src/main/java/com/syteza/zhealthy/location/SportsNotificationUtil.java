/*
 * Builds and posts notifications through one cached NotificationManager. One is an ongoing workout
 * notification under NOTIFICATION_ID, with a chronometer and pause, continue and finish buttons.
 * Others are dismissible text notifications under caller-supplied IDs, including the fixed growth
 * ID. Posting again under the same ID replaces the earlier notification, which is how the workout
 * notification switches between its running and paused layouts. recycleInstance drops the
 * singleton so that the next getInstance binds a new Context.
 */
package com.syteza.zhealthy.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;

import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.MainActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.SportsBaseActivity;

public class SportsNotificationUtil {
    private Context mContext = null;
    private NotificationManager mNotificationManager = null;
    private final static int NOTIFICATION_ID = 1;
    private static final int NOTIFICATION_ID_STEP_GROWTHVALUE_HINT = 2;
    private static SportsNotificationUtil mInstance = null;

    /**
     * A bare "%s" makes the chronometer show only its elapsed time.
     */
    private final static String TIME_FORMAT = "%s";

    private SportsNotificationUtil(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static SportsNotificationUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SportsNotificationUtil(context);
        }
        return mInstance;
    }

    public static void recycleInstance() {
        mInstance = null;
    }

    /**
     * time is the chronometer base, and isResumed both starts or stops the chronometer and picks
     * the button set. actiontype chooses the title through getTitleString.
     */
    public void setNotification(long time, boolean isResumed, int actiontype) {

        Intent localIntent = new Intent(mContext, SportsBaseActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the body opens SportsBaseActivity; FLAG_UPDATE_CURRENT refreshes an existing
        // matching PendingIntent, and FLAG_ONE_SHOT lets it fire once.
        PendingIntent localPendingIntent1 = PendingIntent.getActivity(mContext, 0, localIntent,
                PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                R.layout.run_notification);

        rv.setChronometer(R.id.run_notification_tv_duration, time, TIME_FORMAT,
                isResumed);

        rv.setTextViewText(R.id.run_notification_tv_state, getTitleString(actiontype));

        // While running only pause is shown; while paused, continue and finish are shown.
        if (isResumed) {

            rv.setViewVisibility(R.id.btn_run_notification_pause, View.VISIBLE);
            rv.setViewVisibility(R.id.btn_run_notification_continue, View.GONE);
            rv.setViewVisibility(R.id.btn_run_notification_finish, View.GONE);

            Intent midBtnIntent = new Intent(
                    "com.syteza.zhealthy.NOTIFICTATION_PAUSE");
            // Pause and continue share request code 0 but carry different actions, so their
            // PendingIntents stay distinct.
            PendingIntent pendingStartIntent = PendingIntent.getBroadcast(
                    mContext, 0, midBtnIntent, 0);
            rv.setOnClickPendingIntent(R.id.btn_run_notification_pause,
                    pendingStartIntent);
        } else {

            rv.setViewVisibility(R.id.btn_run_notification_pause, View.GONE);
            rv.setViewVisibility(R.id.btn_run_notification_continue, View.VISIBLE);
            rv.setViewVisibility(R.id.btn_run_notification_finish, View.VISIBLE);

            Intent rightBtnIntent = new Intent(
                    "com.syteza.zhealthy.NOTIFICTATION_CONTINUE");
            PendingIntent pendingContinueIntent = PendingIntent.getBroadcast(
                    mContext, 0, rightBtnIntent, 0);
            rv.setOnClickPendingIntent(R.id.btn_run_notification_continue,
                    pendingContinueIntent);

            // Finish opens SportsBaseActivity with the finish action instead of sending a
            // broadcast.
            Intent leftBtnIntent = new Intent(mContext, SportsBaseActivity.class);
            leftBtnIntent.setAction("com.syteza.zhealthy.NOTIFICTATION_FINISH");
            leftBtnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingStopIntent = PendingIntent.getActivity(
                    mContext, 0, leftBtnIntent, 0);
            rv.setOnClickPendingIntent(R.id.btn_run_notification_finish,
                    pendingStopIntent);

        }

        // Ongoing and not auto-cancelled, so the notification stays until cancelNotification()
        // removes NOTIFICATION_ID.
        Notification notification = new Notification.Builder(mContext)
                .setAutoCancel(false)
                .setContent(rv)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(localPendingIntent1).build();
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Builds with the passed context but posts through the cached manager. The result is
     * auto-cancelled, not ongoing, plays the default sound, and opens MainActivity when tapped.
     */
    public void setNotification(int notificationId, String title, String content, Context context) {
        Intent localIntent = new Intent(context, MainActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent localPendingIntent1 = PendingIntent.getActivity(context, 0, localIntent,
                PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(false)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_DEFAULT).build();
        // Set on the built object's fields after build, so they apply to the notification that is
        // posted.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.contentIntent = localPendingIntent1;
        mNotificationManager.notify(notificationId, notification);
    }

    public void setGrowthNotification(String title, String content, Context context) {
        setNotification(NOTIFICATION_ID_STEP_GROWTHVALUE_HINT, title, content, context);
    }

    public void cancelNotification(){
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    public void cancelNotification(int notificationId){
        mNotificationManager.cancel(notificationId);
    }

    /**
     * Action types other than running, walking and cycling keep the generic notification_running
     * title.
     */
    private String getTitleString(int actiontype) {
        Resources resources = mContext.getResources();
        String title = resources.getString(R.string.notification_running);
        switch (actiontype) {
            case Constants.MOTION_TYPE_RUNNING:
                title = resources.getString(R.string.running);
                break;
            case Constants.MOTION_TYPE_WALKING:
                title = resources.getString(R.string.walking);
                break;
            case Constants.MOTION_TYPE_CYCLING:
                title = resources.getString(R.string.cycling);
                break;
        }
        return title;
    }
}
