/*
 * A startup screen that asks for coarse location access, starts a location lookup and moves on to
 * MainActivity after a fixed delay. onCreate shows a progress bar and calls carica. carica checks
 * or requests the permission, calls the Utility location lookup and schedules avanza, which waits
 * four seconds, opens MainActivity and finishes. The user's answer to the permission request
 * arrives later in onRequestPermissionsResult. A grant runs the lookup again and a denial shows an
 * error popup, while the move to MainActivity that was already scheduled still happens.
 */
package com.fensavel.fensavel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

/*Questa classe gestisce la preMain activity*/
public class PreMainActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * this request apart from others.
     */
    private static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 100;

    private Utility utility = new Utility();

    //Richiede il permesso di accedere alla posizione dell'utente
    public boolean checkLocationPermission()
    {
        // Returns true only when the permission is already held; otherwise it starts a request and
        // returns false at once, before the user answers.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // When the user has denied the permission before, an explanation is shown first, and
            // the request is made only after OK is tapped.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.richiesta)
                        .setMessage(R.string.richiesta_testo)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which)
                            {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(PreMainActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSION_ACCESS_COARSE_LOCATION);
                            }
                        })
                        .create()
                        .show();


            }
            else
            {
                ActivityCompat.requestPermissions(PreMainActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSION_ACCESS_COARSE_LOCATION);
            }
            return false;
        }
        else
        {return true;}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_main);
        Log.d("FensaVel", "Premain");
        ProgressBar loading = (ProgressBar) this.findViewById(R.id.progressBar);
        loading.setVisibility(View.VISIBLE);
        carica();

    }

    /*Apre l'activity principale*/
    private void avanza()
    {
        //Wait 4 Secs...
        Handler handler = new Handler();
        // The Runnable runs on the main thread after 4000 ms whatever the permission outcome;
        // finish() removes this screen so that Back from MainActivity does not return to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(PreMainActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 4000);
    }

    /*Carica la preMainActivity*/
    private void carica() {
        if(checkLocationPermission())
        {

            if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                utility.getLocation(this);
            }
        }
        else
        {
           utility.getLocation(this);
        }

        // avanza is reached on both branches, so the four-second timer starts before any
        // permission answer.
        avanza();



    }

    //On Permission Callback
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_ACCESS_COARSE_LOCATION: {
                // An empty result array counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        utility.getLocation(this);
                    }

                }
                else
                {
                    // On denial only the error popup is shown here; the move to MainActivity
                    // scheduled in carica still runs.
                    Utility.popup_errore(getResources().getString(R.string.no_localizzazione),getResources().getString(R.string.errore),PreMainActivity.this);
                }
                return;
            }
            default:
                // Only other request codes reach avanza here; the location request returns above
                // without calling it.
                avanza();
        }
    }


}
