package com.green.wallpaper.green.backgrounds;

/**
 * The settings object that Gson reads from the stored "letter" JSON.
 */
public class evolving {

    /** Ad settings of the "shelby" and "fabricated" ads, each read by leica. */
    public String galleries31, galleries32;
    /** Compared with the sum of "shorts" and "pages". */
    public long ibid;
    /** Compared with the stored "nipun" value. */
    public String turtle;
    /** Lower-cased and compared with the stored "synthetic" and "prevents" values. */
    public String carl;
}
