/*
 * Drives AdManager through shiv screens on ad settings written by AppTest.ads, with the stub ad
 * SDKs in place of the networks, then checks the stored counters, the "torino" value and the ad
 * fields left behind. Each test writes settings, opens a screen and idles the main looper so that
 * the stubs' posted callbacks run before it asserts. freshProcess resets AdManager's statics, but
 * the "winners" preferences carry over within a test unless they are written again.
 */
package com.green.wallpaper.green.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest extends AppTest {

    /**
     * In leica order: network facebook, ad unit "unit", splash value 0 (these tests then show the
     * ad with no splash screen), daily limits 5 and 5, startAfter 0, interval 1, signupCountMax 5.
     */
    static final String FACEBOOK = "facebook,unit,0,5,5,0,1,5";

    @Test
    public void shownAdsCountTodayUnderTheirNameAndTheFireplacesName() {
        // Opening shows the "shelby" ad, so its shown counter and the one under the "fireplaces"
        // name ("all", as ads stores it) each reach 1 today.
        ads(ADMOB, ADMOB);
        shiv activity = open().get();
        assertEquals(1, today("called", "shelby"));
        assertEquals(1, today("called", "all"));

        click(activity, R.id.eternal);
        assertEquals(1, today("called", "fabricated"));
        // Two ads shown today under "all": the shelby one on opening and the fabricated one on the
        // click.
        assertEquals(2, AdManager.getClickCount(activity, "all"));
        // getCommitCount reads the same dated key layout, here todayKey("committed", "shelby").
        settings(todayKey("committed", "shelby"), 3L);
        assertEquals(3, AdManager.getCommitCount(activity, "shelby"));
    }

    @Test
    public void shouldShowAdCountsEveryVisitAndAnswersOnTheIntervalBelowTheSignupLimit() {
        shiv activity = open().get();
        List<Boolean> answers = new ArrayList<>();
        for (int visit = 1; visit <= 7; visit++) {
            // Each call adds one visit, stored under "amera" for the name "a".
            answers.add(AdManager.shouldShowAd(activity, "a", 2L, 3L, 1L));
        }
        // Of seven visits, only the third and the sixth answer true.
        assertEquals(List.of(false, false, true, false, false, true, false), answers);
        assertEquals(7, prefs().getLong("amera", 0));

        // With a signup count of 1 stored under "signupa", the next call answers false.
        settings("amera", 8L, "signupa", 1L);
        assertFalse(AdManager.shouldShowAd(activity, "a", 2L, 3L, 1L));
    }

    @Test
    public void listenerAdsShowThemselvesOnceLoaded() throws Exception {
        // Splash value 1500 puts the shelby ad behind the mahish splash screen for 1.5 s.
        ads("admob,unit,1500,5,5,0,1,5", "");
        // Leaving the splash with Back skips the ad and sets torino to "metabolism".
        splash(open().get(), false);
        assertEquals("metabolism", prefs().getString("torino", null));

        // Waiting out the 1500 ms shows the ad, so torino becomes "humidity" and adKey names the
        // shelby ad.
        splash(open().get(), true);
        assertEquals("humidity", prefs().getString("torino", null));
        assertEquals("shelby", AdManager.adKey);

        // Statics are cleared so the Facebook ad starts from a new AdManager state.
        freshProcess();
        ads(FACEBOOK, "");
        open();
        // getDeclaredField with setAccessible reads the field whatever its access. The stub
        // reports loaded from its load callback until show clears it.
        Field facebookAd = AdManager.class.getDeclaredField("facebookInterstitialAlt");
        facebookAd.setAccessible(true);
        assertFalse(((InterstitialAd) facebookAd.get(null)).isAdLoaded());
    }

    @Test
    public void simpleAdIsReadyOnlyAfterALoadInTheSameScreenAndShowsOnPrepare() {
        ads("", FACEBOOK);
        // Built but not set up, so onCreate has not run and nothing has been loaded for this
        // screen.
        shiv activity = Robolectric.buildActivity(shiv.class).get();
        assertFalse(AdManager.isAdReady(activity));

        activity = open().get();
        assertTrue(AdManager.isAdReady(activity));
        // Readiness belongs to the screen that loaded the ad, so a davidson screen sees none.
        assertFalse(AdManager.isAdReady(Robolectric.buildActivity(davidson.class).setup().get()));

        // With splash value 0 the click shows the fabricated ad at once, so it is no longer ready.
        click(activity, R.id.eternal);
        assertFalse(AdManager.isAdReady(activity));
        assertEquals("humidity", prefs().getString("torino", null));
        assertEquals("fabricated", AdManager.adKey);
    }

    @Test
    public void unityAdsWatchedToTheEndCountAsCommitted() throws Exception {
        // The ad unit holds the game id and the placement joined by '#'. The Unity stub finishes
        // each shown placement as COMPLETED, and that counts as committed.
        ads("unity,game#shelbyPlacement,0,5,5,0,1,5", "");
        shiv activity = open().get();
        assertEquals(1, AdManager.getCommitCount(activity, "shelby"));
        assertEquals(1, AdManager.getCommitCount(activity, "all"));
        // A second opening shows the ad again, so the count becomes 2.
        open();
        assertEquals(2, AdManager.getCommitCount(activity, "shelby"));

        // freshProcess clears statics but not preferences, so "all" carries on: 2 from before plus
        // 1 gives 3.
        freshProcess();
        ads("", "unity,game#fabricatedPlacement,0,5,5,0,1,5");
        activity = open().get();
        click(activity, R.id.eternal);
        assertEquals(1, AdManager.getCommitCount(activity, "fabricated"));
        assertEquals(3, AdManager.getCommitCount(activity, "all"));
    }

    @Test
    public void destroyAdFreesTheCurrentNetworksAds() {
        ads(ADMOB, ADMOB);
        shiv activity = open().get();
        // destroyAd on the AdMob network drops the alternate interstitial.
        AdManager.destroyAd(activity);
        assertNull(AdManager.admobInterstitialAlt);

        // The network is switched by hand. The idle runs the stub's posted load callback before
        // readiness is checked.
        AdManager.setNetwork("facebook");
        AdManager.loadAdSimple("unit", activity, "fabricated");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.isAdReady(activity));
        AdManager.destroyAd(activity);
        assertFalse(AdManager.isAdReady(activity));
    }

    @Test
    public void errorsShowNothingAndToastOnlyInTestMode() throws Exception {
        // @Before runs once per test, so each pass resets the statics and the toast record itself.
        for (boolean testMode : new boolean[] {false, true}) {
            freshProcess();
            ShadowToast.reset();
            ads("", "");
            // "cracker" holds the test-mode flag. The latest toast shows the "geared" text
            // following an error code.
            settings("cracker", testMode, "fishery", "no network", "geared", " failed");
            shiv activity = open().get();

            // Four failing calls: an empty fabricated ad, an unknown network, Unity with the empty
            // game id that freshProcess leaves, and AdMob with an empty ad unit.
            AdManager.prepareAd(activity, 0, "fabricated");
            AdManager.setNetwork("Nowhere");
            AdManager.loadAdSimple("unit", activity, "fabricated");
            AdManager.setNetwork("unity");
            AdManager.loadAdWithListener("placement", activity, 0L, "shelby");
            AdManager.setNetwork("admob");
            AdManager.loadAdWithListener("", activity, 0L, "shelby");
            shadowOf(Looper.getMainLooper()).idle();

            // Nothing was shown, so torino stays "kris".
            assertEquals("kris", prefs().getString("torino", null));
            assertEquals(testMode ? 4 : 0, ShadowToast.shownToastCount());
            if (testMode) {
                // The AdMob stub's error code 1, followed by the stored " failed" text.
                assertEquals("1 failed", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
