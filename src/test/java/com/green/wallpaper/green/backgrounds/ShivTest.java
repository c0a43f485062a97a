/*
 * Checks shiv's screen end to end: which texts and buttons it shows from the stored "winners"
 * values, where its main ("scam"), second ("eternal") and close ("proquest") buttons lead, and
 * what happens when the user comes back to it. Ads run on the stub SDKs through AppTest.ads. The
 * stored "torino" value records each outcome: "humidity" after an ad, "metabolism" after a splash
 * left with Back, "monaco" after the link, and "kris" after a failure, a return or destroy.
 */
package com.green.wallpaper.green.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShivTest extends AppTest {

    /**
     * The app's package, which both store links end with.
     */
    static final String PACKAGE = "com.green.wallpaper.green.backgrounds";

    static String text(shiv activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(shiv activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void shippedDefaultsOpenTheScreenAndItsButtonsWithoutStoredValues() {
        // With empty preferences, opening stores "driven" as "0", and each button can be clicked
        // without a crash.
        shiv activity = open().get();
        click(activity, R.id.scam);
        click(activity, R.id.scam);
        click(activity, R.id.eternal);
        assertEquals("0", prefs().getString("driven", null));

        // A value that is already stored is kept, so reopening leaves "wwii" at "16".
        settings("wwii", "16");
        open();
        assertEquals("16", prefs().getString("wwii", null));
    }

    @Test
    public void openingShowsTheShelbyAdAndLoadsTheFabricatedOne() {
        ads(ADMOB, ADMOB);
        shiv activity = open().get();

        // Opening showed the shelby ad once and loaded the fabricated ad for the second button.
        assertEquals(1, AdManager.getClickCount(activity, "shelby"));
        assertEquals("humidity", prefs().getString("torino", null));
        assertTrue(AdManager.isAdReady(activity));
        assertEquals("fabricated", AdManager.lastAdKeyAlt);
    }

    @Test
    public void openingShowsTheStoredTexts() {
        // Each text key fills one view: schultz the scam button, junction eternal, seeds gorilla,
        // italiano yeah and churches darpad.
        settings("schultz", "Rate", "junction", "Go on", "seeds", "Title", "italiano", "Body", "churches", "Rate us");
        shiv activity = open().get();

        assertEquals("Rate", text(activity, R.id.scam));
        assertEquals("Go on", text(activity, R.id.eternal));
        assertEquals("Title", text(activity, R.id.gorilla));
        assertEquals("Body", text(activity, R.id.yeah));
        assertEquals("Rate us", text(activity, R.id.darpad));
        assertTrue(shown(activity, R.id.downward));
        assertTrue(shown(activity, R.id.eternal));
    }

    @Test
    public void ratingPromptOnlyWhileUnratedUnderFiveAndNoShelbyAdDue() {
        // quinn 1 marks the app as rated, so the prompt is hidden and darpad shows the "shipped"
        // text instead.
        settings("quinn", 1L, "shipped", "Thanks");
        shiv activity = open().get();
        assertFalse(shown(activity, R.id.downward));
        assertEquals("Thanks", text(activity, R.id.darpad));

        // An unrated app with aghat at 5 also hides the prompt.
        settings("quinn", 0L, "aghat", 5L);
        assertFalse(shown(open().get(), R.id.downward));

        // With aghat back at 0, a due shelby ad hides it as well.
        settings("aghat", 0L);
        ads(ADMOB, "");
        assertFalse(shown(open().get(), R.id.downward));
    }

    @Test
    public void secondButtonRuleHidesItAndCentresTheMainButton() {
        // Case one: thenappan 16, shorts 2 against ibid 5, and no nipun stored.
        settings("thenappan", 16L, "shorts", 2L, "letter", "{\"ibid\":5,\"turtle\":\"t\",\"carl\":\"\"}");
        shiv activity = open().get();
        // When eternal is hidden, scam loses its right alignment and is centred in the parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.scam).getLayoutParams();
        assertFalse(shown(activity, R.id.eternal));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_IN_PARENT));
        // aghat goes up by one on each opening that hides the second button: 1 here, 2 in the next
        // case, and still 2 when the button is shown.
        assertEquals(1, prefs().getLong("aghat", 0));

        // Case two: thenappan 0, and nipun equal to turtle "t", still hides the button.
        settings("thenappan", 0L, "nipun", "t", "letter", "{\"ibid\":1,\"turtle\":\"t\",\"carl\":\"\"}");
        assertFalse(shown(open().get(), R.id.eternal));
        assertEquals(2, prefs().getLong("aghat", 0));

        // Only when nipun differs from turtle is the button shown.
        settings("nipun", "u");
        assertTrue(shown(open().get(), R.id.eternal));
        assertEquals(2, prefs().getLong("aghat", 0));
    }

    @Test
    public void mainButtonRatesInTheStoreAppOrThroughTheFallbackLink() {
        // The store scheme, the web fallback link and the store package. The app's package is
        // appended to whichever link opens.
        settings("remembered", "market://details?id=", "reunion", "https://store/details?id=", "seated", "com.store");
        shiv activity = open().get();
        // No activity handles the market link yet, so the web fallback opens, and quinn 1 records
        // the rating.
        click(activity, R.id.scam);
        assertEquals("https://store/details?id=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, prefs().getLong("quinn", 0));

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.store.Details";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.store";
        // Now the store package resolves the market link, and the started intent names its
        // activity directly.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)), store);
        // Reset to unrated so that the main button rates again.
        settings("quinn", 0L);
        activity = open().get();
        click(activity, R.id.scam);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.store.Details", started.getComponent().getClassName());
        assertEquals("market://details?id=" + PACKAGE, started.getDataString());
        assertEquals(1, prefs().getLong("quinn", 0));
    }

    @Test
    public void mainButtonOpensTheLinkOrDavidsonOnceRated() {
        // Rated: the main button opens ramith followed by blunt, with the flags stored as a
        // decimal string under wwii. carl "Synthetic", once lower-cased, equals the stored
        // "synthetic".
        settings("quinn", 1L, "ramith", "https://site/", "blunt", "page", "wwii", String.valueOf(Intent.FLAG_ACTIVITY_NEW_TASK),
                "monaco", "monaco", "synthetic", "synthetic", "prevents", "prevents", "letter", "{\"carl\":\"Synthetic\"}");
        shiv activity = open().get();
        click(activity, R.id.scam);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://site/page", link.getDataString());
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // torino becomes "monaco" once the link has opened.
        assertEquals("monaco", prefs().getString("torino", null));

        // With shorts 1, the same click opens davidson instead.
        settings("shorts", 1L);
        activity = open().get();
        click(activity, R.id.scam);
        assertEquals(davidson.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // carl "Prevents", matching the stored "prevents", brings back the link even with shorts
        // still 1.
        settings("letter", "{\"carl\":\"Prevents\"}");
        activity = open().get();
        click(activity, R.id.scam);
        assertEquals("https://site/page", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void secondButtonShowsTheFabricatedAdThroughTheSplashScreen() {
        // Splash value 2000 puts the fabricated ad behind the splash screen.
        ads("", "admob,unit,2000,5,5,0,1,5");
        shiv activity = open().get();

        click(activity, R.id.eternal);
        // Back on the splash skips the ad, so it stays loaded and torino is "kris".
        splash(activity, false);
        assertTrue(AdManager.admobInterstitialAlt.isLoaded());
        assertEquals("kris", prefs().getString("torino", null));

        click(activity, R.id.eternal);
        // Waiting out the 2000 ms shows the ad: the stub clears loaded, torino becomes "humidity"
        // and the screen stays open.
        splash(activity, true);
        assertFalse(AdManager.admobInterstitialAlt.isLoaded());
        assertEquals("humidity", prefs().getString("torino", null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void secondButtonClosesTheScreenWhenTheAdIsNotDueOrNotReady() {
        // With no ad settings stored, the second button just closes the screen.
        shiv activity = open().get();
        click(activity, R.id.eternal);
        assertTrue(activity.isFinishing());

        // An empty ad unit makes the AdMob stub fail its load, so nothing is ready and the click
        // closes the screen too.
        ads("", "admob,,0,5,5,0,1,5");
        activity = open().get();
        click(activity, R.id.eternal);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonClosesTheScreenAndKeepsTheCounters() {
        ads(ADMOB, ADMOB);
        shiv activity = open().get();
        // A snapshot of every stored value: the click must leave all of them unchanged, counters
        // included.
        Map<String, ?> before = new HashMap<>(prefs().getAll());
        click(activity, R.id.proquest);
        assertTrue(activity.isFinishing());
        assertEquals(before, prefs().getAll());
    }

    @Test
    public void returningStaysAfterTheSplashScreenDavidsonOrItsOwnShelbyAd() {
        ads("admob,unit,2000,5,5,0,1,5", ADMOB);
        ActivityController<shiv> controller = open();
        // Back on the opening splash sets torino to "metabolism". A pause and resume then keeps
        // the screen open and sets torino to "kris".
        splash(controller.get(), false);
        assertEquals("metabolism", prefs().getString("torino", null));
        assertFalse(controller.pause().resume().get().isFinishing());
        assertEquals("kris", prefs().getString("torino", null));

        // Here the main button opens davidson, and returning from it keeps the screen open.
        click(controller.get(), R.id.scam);
        assertEquals(davidson.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(controller.pause().resume().get().isFinishing());

        // With splash value 0, opening shows the shelby ad at once. Returning after it keeps the
        // screen open and resets torino.
        ads(ADMOB, ADMOB);
        controller = open();
        assertEquals("humidity", prefs().getString("torino", null));
        assertFalse(controller.pause().resume().get().isFinishing());
        assertEquals("kris", prefs().getString("torino", null));
    }

    @Test
    public void returningClosesAfterTheLinkOrTheFabricatedAd() {
        ads("", "");
        // Rated, and "synthetic" "x" matches the carl "x" that ads stores, so the main button
        // opens the link. Returning closes the screen and resets torino.
        settings("quinn", 1L, "synthetic", "x");
        ActivityController<shiv> controller = open();
        click(controller.get(), R.id.scam);
        assertTrue(controller.pause().resume().get().isFinishing());
        assertEquals("kris", prefs().getString("torino", null));

        settings("quinn", 0L);
        // Unrated again, so the second button shows the fabricated ad, and returning after it
        // closes the screen.
        ads("", ADMOB);
        controller = open();
        click(controller.get(), R.id.eternal);
        assertEquals("humidity", prefs().getString("torino", null));
        assertTrue(controller.pause().resume().get().isFinishing());
    }

    @Test
    public void returningLoadsTheFabricatedAdAgainOnlyWhenItIsNotLoaded() {
        ads(ADMOB, ADMOB);
        ActivityController<shiv> controller = open();
        // The load from opening is still in place after resume, as the same object.
        Object loaded = AdManager.admobInterstitialAlt;
        controller.pause().resume();
        assertEquals(loaded, AdManager.admobInterstitialAlt);

        // An empty ad unit fails to load, so resume leaves a different interstitial object in the
        // field.
        ads(ADMOB, "admob,,0,5,5,0,1,5");
        controller = open();
        Object failed = AdManager.admobInterstitialAlt;
        controller.pause().resume();
        assertFalse(failed == AdManager.admobInterstitialAlt);
    }

    @Test
    public void destroyingPutsTorinoBack() {
        ads(ADMOB, ADMOB);
        ActivityController<shiv> controller = open();
        assertEquals("humidity", prefs().getString("torino", null));
        // Destroy turns torino from "humidity" back to "kris".
        controller.pause().stop().destroy();
        assertEquals("kris", prefs().getString("torino", null));
    }
}
