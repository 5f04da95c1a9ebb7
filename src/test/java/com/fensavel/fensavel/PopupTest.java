/*
 * Opens the FAQ and the partner/sponsor dialogs from MainActivity and checks what their buttons
 * do. apri clicks a main-screen button, idles the main looper so the fragment transaction commits,
 * and returns the dialog fragment found by its tag. clicca clicks inside that dialog and idles
 * again so a dismissal shows in isAdded. Sending builds a chooser wrapping a mailto draft whose
 * subject follows the chosen option.
 */
package com.fensavel.fensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    private MainActivity activity;

    @Before
    public void apriMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private DialogFragment apri(int pulsante, String tag) {
        activity.findViewById(pulsante).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment popup = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertTrue(popup.getDialog().isShowing());
        return popup;
    }

    private void clicca(DialogFragment popup, int id) {
        popup.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void faqLoadsThePageAndChiudiCloses() throws Exception {
        DialogFragment popup = apri(R.id.faq, "faq");
        WebView webview = (WebView) popup.getView().findViewById(R.id.webview);
        // The shadow records only the loaded URL, so the asset is opened separately to show the
        // page exists and has the expected heading.
        assertEquals("file:///android_asset/faq.html", shadowOf(webview).getLastLoadedUrl());
        try (InputStream pagina = activity.getAssets().open("faq.html")) {
            // The \A delimiter matches only at the start of input, so next returns the whole
            // stream as one token.
            assertTrue(new Scanner(pagina, "UTF-8").useDelimiter("\\A").next().contains("Domande frequenti"));
        }

        clicca(popup, R.id.chiudi);
        assertFalse(popup.isAdded());
    }

    private void richiesta(int scelta, String oggetto) {
        DialogFragment popup = apri(R.id.aggiungi, "aggiungi");
        ((RadioButton) popup.getView().findViewById(scelta)).setChecked(true);
        clicca(popup, R.id.invia);

        // getNextStartedActivity removes the intent it returns, so the second call of richiesta in
        // one test sees only its own chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:info@sito-produttore.example", email.getDataString());
        assertEquals(oggetto, email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(popup.isAdded());
    }

    @Test
    public void partnerAndSponsorOpenAnEmailDraftAndClose() {
        richiesta(R.id.partner, "Nuova richiesta di Partner su FensaVel");
        richiesta(R.id.sponsor, "Nuova richiesta di Sponsor su FensaVel");
    }

    @Test
    public void nothingChosenKeepsThePopupOpen() {
        DialogFragment popup = apri(R.id.aggiungi, "aggiungi");
        // With no radio button checked, nothing is started and the dialog stays open.
        clicca(popup, R.id.invia);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(popup.getDialog().isShowing());
    }

    @Test
    public void sitoOpensTheMakersSite() {
        DialogFragment popup = apri(R.id.aggiungi, "aggiungi");
        // The site button needs no choice and opens the maker's page directly, not through a
        // chooser.
        clicca(popup, R.id.sito);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.sito-produttore.example", intent.getDataString());
    }
}
