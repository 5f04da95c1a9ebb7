/*
 * Groups two helpers: the user's position from the network provider's last fix, and a one-button
 * error dialog.
 */
package com.fensavel.fensavel;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;

/*Questa classe raccoglie le funzioni comuni: posizione dell'utente e popup di errore*/
public class Utility
{
    /**
     * The user's last known location, or null when there is none or the location permission is
     * not granted yet.
     */
    public Location getLocation(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try
        {
            // No new fix is requested, so a device that has never had a network location also gets
            // null here.
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        catch (SecurityException e)
        {
            return null;
        }
    }

    /*Mostra un popup di errore con titolo, messaggio e pulsante OK*/
    public static void popup_errore(String messaggio, String titolo, Context context)
    {
        // Note the argument order: message first, then title; the null listener on OK just lets
        // the button dismiss the dialog.
        new AlertDialog.Builder(context)
                .setTitle(titolo)
                .setMessage(messaggio)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }
}
