/*
 * Checks how ListaActivity shows one place and what its buttons do, with no backend involved. The
 * setup builds the Parse objects by hand, hands them over through App and renders the first row of
 * the list. The tests read that row's texts and use the back button. They also try the directions
 * button, first with every intent accepted and then with Robolectric checking that some activity
 * can handle it.
 */
package com.fensavel.fensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListaActivityTest {

    /**
     * The destination is the place's coordinates followed by Indirizzo and the city name joined by
     * a bare comma, unlike the row's comma and space.
     */
    private static final String MAPS_URL = "http://maps.google.com/maps?daddr=45.464211,9.191383 (Via Roma 1,Milano)";

    private ListaActivity activity;
    private View riga;

    @Before
    public void apriLista() {
        ParseObject citta = ParseObject.create("Citta");
        citta.put("Nome", "Milano");
        ParseObject categoria = ParseObject.create("Categoria");
        categoria.put("Nome", "Bar");
        categoria.put("Immagine", "http://localhost:1337/immagini/bar.png");
        ParseObject luogo = ParseObject.create("Luoghi");
        luogo.put("Nome", "Bar Centrale");
        luogo.put("Indirizzo", "Via Roma 1");
        luogo.put("Orari", "7:00 - 20:00");
        luogo.put("Posizione", new ParseGeoPoint(45.464211, 9.191383));
        luogo.put("Categoria", categoria);
        luogo.put("Citta", citta);
        ArrayList<ParseObject> luoghi = new ArrayList<ParseObject>();
        luoghi.add(luogo);
        ((App) RuntimeEnvironment.getApplication()).setDapassare(luoghi);

        activity = Robolectric.buildActivity(ListaActivity.class).setup().get();
        ListView lista = (ListView) activity.findViewById(R.id.lista);
        assertEquals(1, lista.getAdapter().getCount());
        // getView with no recycled view inflates a fresh row, so its texts can be read without
        // laying out the ListView.
        riga = lista.getAdapter().getView(0, null, lista);
    }

    private String testo(int id) {
        return ((TextView) riga.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachPlaceAndIndietroCloses() {
        assertEquals("Bar Centrale", testo(R.id.nome_luogo));
        // Indirizzo and the Nome reached through the Citta pointer, joined by a comma and a space.
        assertEquals("Via Roma 1, Milano", testo(R.id.indirizzo_luogo));
        assertEquals("Bar", testo(R.id.categoria_luogo));
        assertEquals("7:00 - 20:00", testo(R.id.orari_luogo));

        activity.findViewById(R.id.indietro).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void indicazioniOpensGoogleMaps() {
        riga.findViewById(R.id.indicazioni).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.google.android.apps.maps", intent.getPackage());
        assertEquals(MAPS_URL, intent.getDataString());
    }

    @Test
    public void withoutMapsAnyAppForTheUrlThenTheToast() {
        // From here on, Robolectric resolves intents against the package manager. With nothing
        // registered, neither the Maps intent nor any other is started and only the toast appears.
        shadowOf(activity.getApplication()).checkActivities(true);
        riga.findViewById(R.id.indicazioni).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Google maps non installato!", ShadowToast.getTextOfLatestToast());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataScheme("http");
        // Registering a browser for VIEW on http lets the second click fall back to the same URL
        // with no package set.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filtro);
        riga.findViewById(R.id.indicazioni).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(intent.getPackage());
        assertEquals(MAPS_URL, intent.getDataString());
    }
}
