/*
 * Holds the shared name of the folder for saved videos.
 */
package com.elbedex.fromtwitter;

public class Constants {
    public static String savesFolder = "twitter videos";
}
