/*
 * Checks the battery watcher that MainActivity starts. The setup takes the start intent
 * MainActivity sent, runs the service by hand and feeds it battery broadcasts. The tests expect
 * one notification when the level drops low and none while it stays low. The warning rearms only
 * after a full charge, levels are rounded to the nearest percent, and destroying the service shows
 * a toast.
 */
package com.fensavel.fensavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceStatusUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifiche = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ServiceController<ServiceStatusUpdate> servizio;

    @Before
    public void mainStartsTheService() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent avvio = shadowOf(app).getNextStartedService();
        assertEquals(ServiceStatusUpdate.class.getName(), avvio.getComponent().getClassName());
        // Robolectric only records started services, so the test creates this one itself and
        // delivers the start command with flags 0 and start id 1.
        servizio = Robolectric.buildService(ServiceStatusUpdate.class, avvio).create().startCommand(0, 1);
    }

    /** Delivers one battery reading and answers how many notifications it posted. */
    private int batteria(int livello, int scala) {
        // Clearing first makes the returned count cover only this broadcast.
        notifiche.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, livello)
                .putExtra(BatteryManager.EXTRA_SCALE, scala));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifiche).size();
    }

    @Test
    public void lowBatteryNotifiesOnceUntilFullAgain() {
        assertEquals(1, batteria(20, 100));
        Notification notifica = shadowOf(notifiche).getAllNotifications().get(0);
        Intent[] apre = shadowOf(notifica.contentIntent).getSavedIntents();
        // The last saved intent is the one the notification opens; it targets MainActivity with
        // Veicolo set to "1".
        Intent main = apre[apre.length - 1];
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("Veicolo"));

        assertEquals(0, batteria(15, 100));
        // A full reading posts nothing but rearms the warning, so 25% notifies again.
        assertEquals(0, batteria(100, 100));
        assertEquals(1, batteria(25, 100));
    }

    @Test
    public void roundsToTheNearestPercent() {
        // 59/200 is 29.5%, which rounds to 30 and gets no notification; 58/200 is 29% and does get
        // one.
        assertEquals(0, batteria(59, 200));
        assertEquals(1, batteria(58, 200));
    }

    @Test
    public void stoppingShowsTheToast() {
        servizio.destroy();
        assertEquals("onDestroy has been called", ShadowToast.getTextOfLatestToast());
    }
}
