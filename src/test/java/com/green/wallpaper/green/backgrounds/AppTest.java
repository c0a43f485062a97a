package com.green.wallpaper.green.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collection;
import java.util.Date;

/** Runs shiv the way the app does, on "winners" settings that each test writes first. */
abstract class AppTest {

    static final String ADMOB = "admob,unit,0,5,5,0,1,5";

    /** A new process: AdManager and the Unity stand-in keep their state in statics. */
    @Before
    public void freshProcess() throws Exception {
        // Collections, final or not, are emptied in place. Other final statics are kept, and the
        // rest become 0 for int, false for boolean and null for every other type.
        for (Class<?> type : new Class<?>[] {AdManager.class, UnityAds.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) { continue; }
                field.setAccessible(true);
                if (Collection.class.isAssignableFrom(field.getType())) {
                    ((Collection<?>) field.get(null)).clear();
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, field.getType() == int.class ? (Object) 0
                            : field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // The four Unity id strings go back to empty strings, not the null set above.
        AdManager.unityGameId = AdManager.unityPlacementId = AdManager.unityGameIdAlt = AdManager.unityPlacementIdAlt = "";
    }

    /**
     * Mode 0 is MODE_PRIVATE. These preferences survive freshProcess within one test.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("winners", 0);
    }

    /** Stores key, value pairs: a String, a Boolean, or a number as a long. */
    static void settings(Object... pairs) {
        // Pairs must alternate a String key and a value. An odd count throws
        // ArrayIndexOutOfBoundsException, and any other value type throws ClassCastException. Ints
        // are stored as longs too.
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof Boolean) { editor.putBoolean(key, (Boolean) value); }
            else if (value instanceof Number) { editor.putLong(key, ((Number) value).longValue()); }
            else { editor.putString(key, (String) value); }
        }
        // commit writes at once, so the next open() reads these values.
        editor.commit();
    }

    /** Ads on, with the "shelby" and "fabricated" ads' leica settings. */
    static void ads(String shelby, String fabricated) {
        // Most name keys map to themselves, but "fireplaces" gives "all", the name the counters
        // use for all ads together. "letter" is the evolving JSON, with carl "x".
        settings("risk", true, "squared", "admob", "locating", "facebook", "substance", "unity",
                "shelby", "shelby", "fabricated", "fabricated", "fireplaces", "all", "driven", "7",
                "kris", "kris", "metabolism", "metabolism", "humidity", "humidity", "monaco", "monaco",
                "letter", "{\"galleries31\":\"" + shelby + "\",\"galleries32\":\"" + fabricated + "\",\"carl\":\"x\"}");
    }

    /**
     * setup runs create, start and resume, so the opening ad logic has run when this returns.
     */
    static ActivityController<shiv> open() {
        return Robolectric.buildActivity(shiv.class).setup();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the stub callbacks that the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today's AdManager counter key, such as "called" + yyyyMMdd + name. */
    static String todayKey(String counter, String name) {
        // yyyyMMdd gives eight digits in the default time zone, so a key is "called" + eight
        // digits + "shelby".
        return counter + new SimpleDateFormat("yyyyMMdd").format(new Date()) + name;
    }

    static long today(String counter, String name) {
        return prefs().getLong(todayKey(counter, name), 0);
    }

    /**
     * Runs the splash screen the activity started for a result, waits it out (or leaves it with
     * Back) and hands its result back, as the system does.
     */
    static void splash(Activity activity, boolean waitItOut) {
        // When nothing was started for a result since the last call, this gives null and the next
        // line throws NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(mahish.class.getName(), started.intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(mahish.class, started.intent).setup().get();
        if (waitItOut) {
            // Advancing the clock by the "institut" delay runs mahish's posted finish with
            // RESULT_OK.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started.intent.getLongExtra("institut", 0)));
        } else {
            splash.onBackPressed();
        }
        assertTrue(splash.isFinishing());
        // Delivers the splash result to the activity's onActivityResult, then runs what that
        // posts.
        shadowOf(activity).receiveResult(started.intent, shadowOf(splash).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
