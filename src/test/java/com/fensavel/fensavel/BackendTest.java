/*
 * Drives MainActivity against a live Parse backend under Robolectric. Each test grants coarse
 * location, plants a last known network location and clicks the search or report button. It then
 * polls the main looper until the asynchronous answer arrives. Reports are checked through the
 * error popups, the Altro mail draft, and Manutenzione row counts taken before and after.
 */
package com.fensavel.fensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs that run against the backend of stubs/start.sh: Parse Server and the maintenance stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /** Bar Centrale, and a point 500 m south of it, 500 m or more from every place. */
    private static final double[] AL_BAR = {45.464211, 9.191383};
    /**
     * Only the latitude differs, by 0.0045°, which is about 0.0045 × 111 km ≈ 500 m.
     */
    private static final double[] LONTANO = {45.459711, 9.191383};

    private MainActivity activity;

    @Before
    public void apriMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the grant in place, a null location in these tests comes from no location being
        // planted, not from a SecurityException.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void posizione(double[] punto) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(punto[0]);
        location.setLongitude(punto[1]);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Planted on NETWORK_PROVIDER because that is the only provider Utility.getLocation reads.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Idles the main looper, where Parse and Volley answer, until the condition holds (20 s at most). */
    private void attendi(Callable<Boolean> condizione) throws Exception {
        // 400 rounds of a 50 ms sleep give the 20 s cap; idling on each round runs the callbacks
        // that Parse posted to the main looper in the meantime.
        for (int i = 0; i < 400 && !condizione.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more so that a timeout fails the test instead of returning silently.
        assertTrue(condizione.call());
    }

    private int segnalazioni(String problema) throws ParseException {
        // A blocking count on the server. Tests compare it before and after rather than expecting
        // a fixed number, since rows are never deleted here and earlier runs leave theirs.
        return ParseQuery.getQuery("Manutenzione")
                .whereEqualTo("Problema", problema)
                .whereEqualTo("NomeLocale", "Bar Centrale")
                .whereEqualTo("IndirizzoLocale", "Via Roma 1,Milano")
                .count();
    }

    @Test
    public void searchListsTheActivePlacesNearestFirst() throws Exception {
        posizione(AL_BAR);
        activity.findViewById(R.id.cerca).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still finds it.
        attendi(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListaActivity.class.getName(), intent.getComponent().getClassName());
        List<String> nomi = new ArrayList<String>();
        for (ParseObject luogo : App.getInstance().getDapassare()) {
            nomi.add(luogo.getString("Nome"));
        }
        assertEquals("[Bar Centrale, Trattoria del Ponte, Caffè Torino]", nomi.toString());

        // The list is built from the same intent and reads the three results stored on App.
        ListaActivity lista = Robolectric.buildActivity(ListaActivity.class, intent).setup().get();
        ListView righe = (ListView) lista.findViewById(R.id.lista);
        assertEquals(3, righe.getAdapter().getCount());
    }

    @Test
    public void searchWithoutALocationShowsTheError() {
        // No location is planted, so cerca stops before any query and the popup is already up
        // without waiting.
        activity.findViewById(R.id.cerca).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_localizzazione),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private DialogFragment segnala(int scelta) {
        activity.findViewById(R.id.segnala).performClick();
        // Idling commits the fragment transaction started by show; without it, findFragmentByTag
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment popup = (DialogFragment) activity.getFragmentManager().findFragmentByTag("segnalazione");
        ((RadioButton) popup.getView().findViewById(scelta)).setChecked(true);
        popup.getView().findViewById(R.id.invia).performClick();
        return popup;
    }

    @Test
    public void reportWithoutALocationShowsTheError() {
        segnala(R.id.rottura);
        TextView messaggio = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_localizzazione), messaggio.getText().toString());
    }

    @Test
    public void nearAPlaceTheReportIsSentAndThePopupCloses() throws Exception {
        posizione(AL_BAR);
        int prima = segnalazioni("Malfunzionamento");
        final DialogFragment popup = segnala(R.id.malfunzionamento);
        // The count is read right after the popup goes, so the test expects the save to have
        // finished before the popup closes.
        attendi(() -> !popup.isAdded());
        assertEquals(prima + 1, segnalazioni("Malfunzionamento"));
    }

    @Test
    public void altroOpensAnEmailDraftNamingThePlace() throws Exception {
        posizione(AL_BAR);
        final DialogFragment popup = segnala(R.id.altro);
        attendi(() -> !popup.isAdded());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:info@sito-produttore.example", email.getDataString());
        // The report row stores the address as Indirizzo and city joined by a bare comma, while
        // the mail text joins them with a comma and a space.
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains("Bar Centrale - Via Roma 1, Milano"));
    }

    @Test
    public void farFromEveryPlaceShowsTheErrorAndSendsNothing() throws Exception {
        posizione(LONTANO);
        int prima = segnalazioni("Furto");
        DialogFragment popup = segnala(R.id.furto);
        // The wait ends on an AlertDialog, the kind that popup_errore builds.
        attendi(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        TextView messaggio = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_locale), messaggio.getText().toString());
        // A distance error leaves the popup open, unlike the cases where something is sent.
        assertTrue(popup.isAdded());
        assertEquals(prima, segnalazioni("Furto"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
