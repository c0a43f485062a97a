package com.green.wallpaper.green.backgrounds;

/**
 * The settings of one ad, read from a plain comma-separated string:
 * network, ad unit, splash-screen value, daily shown limit, daily committed limit, startAfter,
 * interval, signupCountMax. Missing values switch the ad off: empty strings and 0.
 */
public class leica {

    public String shivesh = "", relative = "";
    public long coke, gandira, shantanu, curly, lionel, prophets;

    public leica(String settings) {
        String[] values = settings.split(",", -1);
        shivesh = values[0];
        if (values.length > 1) { relative = values[1]; }
        coke = number(values, 2);
        gandira = number(values, 3);
        shantanu = number(values, 4);
        curly = number(values, 5);
        lionel = number(values, 6);
        prophets = number(values, 7);
    }

    // A value that is there must be a number; NumberFormatException escapes otherwise.
    private static long number(String[] values, int index) {
        return values.length > index ? Long.parseLong(values[index]) : 0;
    }
}
