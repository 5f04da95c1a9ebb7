package com.fensavel.fensavel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

/**
 * Service that tracks the battery level in order to notify the driver about a possible charging
 */
public class ServiceStatusUpdate extends Service {

    /**
     * Boolean indicating whether to either notify or not, basically prevents the app from notifying more than once
     */
    private boolean notifica = true;

    /**
     * Whether batteryChangeReceiver is registered, so that repeated start commands register it once
     */
    private boolean registrato = false;

    /**
     * Entry point for the service, registers the receiver for battery changes
     *
     * @return the value returned by the superclass
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        // ACTION_BATTERY_CHANGED is sticky, so registering also delivers the current battery state
        // at once, and a check runs right after the first start.
        if (!registrato) {
            IntentFilter battChangeFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryChangeReceiver, battChangeFilter);
            registrato = true;
        }

        return super.onStartCommand(intent, flags, startId);

    }//End method onStartCommand

    /**
     * Always null because it's not involved in a binded service nature
     *
     * @return null
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A BroadcastReceiver instance is created and onReceive overridden
     * In the specific we call the method checkBatteryLevel to satisfy our needs
     */
    private final BroadcastReceiver batteryChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent batteryChangeIntent) {
            checkBatteryLevel(batteryChangeIntent);
        }
    };

    /**
     * This method makes the core of the background service
     * It tracks the battery level of the device and notifies the driver about the possible need to charge the battery when it's lower than 30%
     * Then it prevents from notifying again until the battery reaches 100%
     * When the device battery charges up to 100% we reset the value in SharedPreferences letting the app notify the driver again
     * The notification is auto cancelled as soon as the driver clicks on it, which opens MainActivity
     */
    private void checkBatteryLevel(Intent batteryChangeIntent) {

        //Get device's percentage
        int currLevel = batteryChangeIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int maxLevel = batteryChangeIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Worked example: level 59 on a scale of 200 gives 29.5, which rounds to 30 and does not
        // notify. If both extras are missing, -1 / -1 gives 100.
        int percentage = (int) Math.round(100.0 * currLevel / maxLevel);
        Log.d("MySerive", "current battery level: " + percentage);

        //Get the instance of SharedPreferences
        SharedPreferences userDetails = getApplicationContext().getSharedPreferences("userdetails", MODE_PRIVATE);
        // The flag is reread from SharedPreferences on every broadcast, so the once-per-discharge
        // rule survives the service being recreated.
        notifica = userDetails.getBoolean("notifica", true);

        //If the percentage is lower than 30
        if (percentage < 30) {
            //If a notification has not been released yet
            if (notifica) {

                //Create a NotificationCompat.Builder object
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notifica)
                        .setContentTitle("FensaVel")
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setAutoCancel(true)
                        .setContentText("La tua batteria si sta per scaricare! Controlla subito dove puoi ricaricarla con FensaVel!");

                //Create an intent that will be started when the notification is clicked
                Intent resultIntent = new Intent(this, MainActivity.class);
                resultIntent.putExtra("Veicolo", "1");

                //Create a back stack for the intent
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                // This puts the parents declared for MainActivity on the back stack, so Back from
                // the notification goes through them.
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(resultIntent);

                //Create a PendingIntent using the instance of TaskStackBuilder
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                //Set the PendingIntent as the behavior for the notification
                mBuilder.setContentIntent(resultPendingIntent);

                //Get an instance of NotificationManager
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                //Build up the new notification
                mNotificationManager.notify(123, mBuilder.build());

                //Save in the shared preferences that the user has been already notified
                SharedPreferences.Editor edit = userDetails.edit();
                // clear() removes every other key in "userdetails", so only "notifica" remains
                // after this commit.
                edit.clear();
                edit.putBoolean("notifica", false);
                // commit() writes synchronously, so the flag is stored before the next battery
                // broadcast is handled.
                edit.commit();

            }
        } else if (percentage == 100) {
            Log.d("MySerive", "Risetto la notifica");
            SharedPreferences.Editor edit = userDetails.edit();
            // This also leaves "notifica" as the only key in the file.
            edit.clear();
            edit.putBoolean("notifica", true);
            edit.commit();
        }
    }

    /**
     * Unregisters the battery receiver and shows the user a Toast letting him know the Service has stopped
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(batteryChangeReceiver);
        Toast.makeText(this, "onDestroy has been called", Toast.LENGTH_SHORT).show();
        super.onDestroy();
    }

}//End class ServiceStatusUpdate
