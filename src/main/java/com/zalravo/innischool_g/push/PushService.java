/*
 * Turns each incoming Firebase message into a system notification and a launcher badge update. The
 * message's "data" entry is parsed into a DynamicValueObject. Its linkType and linkIdx choose the
 * screen opened on tap, and its title and msg fill the notification text. A login check made with
 * the stored token decides between that screen and the login screen. Before posting, a fixed
 * banner image is fetched into a field, and on API 26 and later a notification channel is created.
 */
package com.zalravo.innischool_g.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalravo.innischool_g.EventReadActivity;
import com.zalravo.innischool_g.ExamListActivity;
import com.zalravo.innischool_g.LoginActivity;
import com.zalravo.innischool_g.MainActivity;
import com.zalravo.innischool_g.NoticeReadActivity;
import com.zalravo.innischool_g.OfflineListActivity;
import com.zalravo.innischool_g.OfflineReadActivity;
import com.zalravo.innischool_g.OnlineListActivity;
import com.zalravo.innischool_g.OnlineReadActivity;
import com.zalravo.innischool_g.R;
import com.zalravo.innischool_g.SurveyListActivity;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URL;
import java.util.List;
import java.util.Random;

public class PushService extends FirebaseMessagingService
{
    /**
     * Kept on the service across messages: a download that throws leaves the image from an earlier
     * message in place, while data that cannot be decoded sets it to null.
     */
    Bitmap bigPicture;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String mydata = remoteMessage.getData().get("data");

        Log.e("테스트 푸시",mydata);

        Intent intent = null;
        PendingIntent pendingIntent = null;
        DynamicValueObject dvo = Function.DynamicValueObjectJson(mydata);

        Log.e("---------------", "---------------------------------");
        Log.e("", remoteMessage.getData().get("badge")+"");
        Log.e("", dvo+"");
        Log.e("---------------", "---------------------------------");

        String authToken = Function.getToken(PushService.this);
        // The result picks the branch: a pass routes by linkType below, and a failure always sends
        // the tap to the login screen.
        boolean loginCheck = Function.loginCheck(this, authToken);

        if (loginCheck)
        {
            // Branches are tried in order and the first matching constant decides; a linkType that
            // matches none leaves intent null, so the notification is posted without a tap action.
            if (Util.chkNullData(dvo.getString("linkType"), "MAIN"))
            {
                intent = new Intent(PushService.this, MainActivity.class);
                // Only the main screen receives the auth token; the four detail screens get
                // linkIdx as "id" instead, and the event and notice screens also get an
                // identifier.
                intent.putExtra("authToken", authToken);
            }
            else if (Util.chkNullData(dvo.getString("linkType"), "ONLINE_LIST"))
            {
                intent = new Intent(PushService.this, OnlineListActivity.class);
            }
            else if (Util.chkNullData(dvo.getString("linkType"), "ONLINE_DETAIL"))
            {
                intent = new Intent(PushService.this, OnlineReadActivity.class);
                intent.putExtra("id", dvo.getString("linkIdx"));
            }
            else if (Util.chkNullData(dvo.getString("linkType"), "OFFLINE_LIST"))
            {
                intent = new Intent(PushService.this, OfflineListActivity.class);
            }
            else if (Util.chkNullData(dvo.getString("linkType"), "OFFLINE_DETAIL"))
            {
                intent = new Intent(PushService.this, OfflineReadActivity.class);
                intent.putExtra("id", dvo.getString("linkIdx"));
            }
            else if (Util.chkNullData(dvo.getString("linkType"), "EVENT_DETAIL"))
            {
                intent = new Intent(PushService.this, EventReadActivity.class);
                intent.putExtra("id", dvo.getString("linkIdx"));
                intent.putExtra("identifier", "EVENT");
            }
            else if (Util.chkNullData(dvo.getString("linkType"), "NOTICE_DETAIL"))
            {
                intent = new Intent(PushService.this, NoticeReadActivity.class);
                intent.putExtra("id", dvo.getString("linkIdx"));
                intent.putExtra("identifier", "NOTICE");
            }
            else if (Util.chkNullData(dvo.getString("linkType"), "EXAM_LIST"))
            {
                intent = new Intent(PushService.this, ExamListActivity.class);
            }
            else if (Util.chkNullData(dvo.getString("linkType"), "SURVEY_LIST"))
            {
                intent = new Intent(PushService.this, SurveyListActivity.class);
            }
        }
        else
        {
            // The login screen gets linkType as afterUrl and linkIdx as id whatever the link type
            // is, unlike the logged-in branch, which leaves unknown types without a target.
            intent = new Intent(PushService.this, LoginActivity.class);
            intent.putExtra("afterUrl", dvo.getString("linkType"));
            intent.putExtra("id", dvo.getString("linkIdx"));
        }

        // Ranges from 0 to 999 and serves as both request code and notification id, so if two
        // messages both draw, say, 417, they share one slot and the later notification replaces
        // the earlier one on screen.
        int notificationId = new Random().nextInt(1000);

        // FLAG_ONE_SHOT lets the PendingIntent fire once, and the system cancels it after the
        // first tap. The notification id as request code keeps each notification's own extras.
        if (intent != null)
            pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        else
            pendingIntent = null;

        try {
            // The fetch runs inline before anything is posted, so a slow or failing host delays
            // the notification but does not stop it.
            URL url = new URL("https://images.example/request/images/pages/request_bn_04.jpg");
            bigPicture = BitmapFactory.decodeStream(url.openConnection().getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationChannel channel = null;
        // Channel id "ch" is registered again on every message; re-registering an existing id does
        // not reset the settings the user has changed.
        if (Build.VERSION.SDK_INT >= 26)
        {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            channel = new NotificationChannel("ch", "ch_name", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("channel description");
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            // The pattern alternates off and on times in milliseconds, so it waits 1000 ms and
            // then vibrates for 1000 ms.
            channel.setVibrationPattern(new long[]{1000, 1000});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Below API 26 the sound, vibration and blue lights (1 ms on, 1 ms off) set here apply to
        // each notification; from API 26 on, the channel's settings apply instead. The builder is
        // made without a channel id, so it is set below from the channel created above.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.push_icon)
                .setTicker(getString(R.string.call_alram))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(dvo.getString("title"))
                .setContentText(dvo.getString("msg"))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(new long[]{1000, 1000})
                .setLights(Color.BLUE, 1, 1)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(dvo.getString("msg")))
                .setContentIntent(pendingIntent);

        // Uses the same threshold as the channel block, since O is API 26, so channel is never
        // null here.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(channel.getId());
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, mBuilder.build());

        // Launcher badge count update intent
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // A missing or non-numeric badge leaves the launcher badge as it is; the notification is
        // already shown.
        try {
            badgeIntent.putExtra("badge_count", Integer.parseInt(remoteMessage.getData().get("badge")));
            badgeIntent.putExtra("badge_count_package_name", getPackageName());
            // getLauncherClassName returns null when no launcher activity matches, and that null
            // is then sent as the class name.
            badgeIntent.putExtra("badge_count_class_name", getLauncherClassName());
            sendBroadcast(badgeIntent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the launcher activities of every installed app and returns the first whose application
     * process name equals this package name, ignoring case. The process name matches the package
     * name unless the manifest sets a custom process. Null comes back when none matches.
     */
    private String getLauncherClassName() {

        PackageManager pm = getApplicationContext().getPackageManager();

        //create the intent with default start activity for your application
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

        for(ResolveInfo resolveInfo : resolveInfos){
            String pkgName = resolveInfo.activityInfo.applicationInfo.processName;
            if(pkgName.equalsIgnoreCase(getPackageName())){
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }
}
