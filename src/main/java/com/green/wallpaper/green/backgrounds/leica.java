package com.green.wallpaper.green.backgrounds;

/**
 * The settings of one ad, read from a plain comma-separated string:
 * network, ad unit, splash-screen value, daily shown limit, daily committed limit, startAfter,
 * interval, signupCountMax. Missing values switch the ad off: empty strings and 0.
 */
public class leica {

    public String network = "", adUnit = "";
    public long instituteId, dailyCallLimit, dailyCommitLimit, startAfter, interval, signupCountMax;

    public leica(String settings) {
        // Limit -1 keeps trailing empty values, so "admob," gives an empty adUnit, and "" gives
        // one empty network with every number 0.
        String[] values = settings.split(",", -1);
        network = values[0];
        if (values.length > 1) { adUnit = values[1]; }
        // For example, "admob,unit,0,5,5,0,1,5" gives instituteId 0, both daily limits 5,
        // startAfter 0, interval 1 and signupCountMax 5.
        instituteId = number(values, 2);
        dailyCallLimit = number(values, 3);
        dailyCommitLimit = number(values, 4);
        startAfter = number(values, 5);
        interval = number(values, 6);
        signupCountMax = number(values, 7);
    }

    // A value that is there must be a number; NumberFormatException escapes otherwise.
    private static long number(String[] values, int index) {
        return values.length > index ? Long.parseLong(values[index]) : 0;
    }
}
