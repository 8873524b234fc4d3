/*
 * Converts the user's chosen setting labels into values the UI can apply: font size names become
 * point sizes, color names become hex strings, and string flags become booleans. It also turns a
 * UTC timestamp into local display text. One instance is created eagerly and shared through
 * getInstance. textColor also leaves its last result in that instance's color field.
 */
package com.zenralio.follow.gadisr.common;

import com.zenralio.follow.commonutils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CommonSettings {

    private static CommonSettings ourInstance = new CommonSettings();
    String color = "#000000";

    private CommonSettings() {
    }// end of private constructor

    //Getter for a singleton object
    public static CommonSettings getInstance() {
        return ourInstance;
    }//end of getInstance

    /**
     * Null and "Small" give 14 and "Medium" gives 18. Any other string gives 22, whether it is
     * "Large", a typo or a label in another case such as "medium".
     */
    public int fontSizeInInt(String sizeString) {

        //This method will return a font size value in number format
        int value = 14; // default fontsize value
        if (sizeString == null) {
            value = 14;//default fontsize
        } else if (sizeString.equals("Small")) {
            value = 14;
        } else if (sizeString.equals("Medium")) {
            value = 18;
        } else {
            value = 22;
        }

        return value;
    }//end of fontSizeInInt method

    /**
     * Matches one of fifteen names exactly, with case counting, and anything else gives "#000080".
     * For example "red" does not match "Red", so it returns "#000080". A null argument throws
     * NullPointerException because equals is called on it.
     */
    public String textColor(String colorString) {

        if (colorString.equals("Black")) {
            color = "#000000";
        } else if (colorString.equals("White")) {
            color = "#FFFFFF";
        } else if (colorString.equals("Yellow")) {
            color = "#FFFF00";
        } else if (colorString.equals("Fuchsia")) {
            color = "#FF00FF";
        } else if (colorString.equals("Red")) {
            color = "#FF0000";
        } else if (colorString.equals("Silver")) {
            color = "#C0C0C0";
        } else if (colorString.equals("Gray")) {
            color = "#808080";
        } else if (colorString.equals("Olive")) {
            color = "#808000";
        } else if (colorString.equals("Purple")) {
            color = "#800080";
        } else if (colorString.equals("Maroon")) {
            color = "#800000";
        } else if (colorString.equals("Aqua")) {
            color = "#00FFFF";
        } else if (colorString.equals("Lime")) {
            color = "#00FF00";
        } else if (colorString.equals("Teal")) {
            color = "#008080";
        } else if (colorString.equals("Green")) {
            color = "#008000";
        } else if (colorString.equals("Blue")) {
            color = "#0000FF";
        } else {
            color = "#000080";
        }

        return color;
    }

    /**
     * Only the exact string "false" gives false, while "False", "" or any other text gives true.
     * Null throws NullPointerException.
     */
    public boolean mediaAutoDownloadValue(String value) {
        boolean mediaAutoDownload = false;
        if (value.equals("false")) {
            mediaAutoDownload = false;
        } else {
            mediaAutoDownload = true;
        }

        return mediaAutoDownload;
    }

    /**
     * Follows the same rule as mediaAutoDownloadValue: only the exact "false" turns sound off.
     */
    public boolean notificationSound(String value) {
        boolean notificationSound = true;
        if (value.equals("false")) {
            notificationSound = false;
        } else {
            notificationSound = true;
        }

        return notificationSound;
    }


    /**
     * Reads the timestamp as UTC and formats it in the device's zone as day-month-year with a
     * 12-hour clock and AM/PM marker. Parsing starts at the beginning and need not use the whole
     * string, so trailing fractional seconds or a zone suffix after the seconds are ignored. Text
     * that cannot be parsed is logged and gives "".
     */
    public static String getDate(String timestamp) {
        Date date = null;
        String Date = "";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The input carries no zone, so without this line it would be read as local time and be
        // shifted wrongly on output.
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = inputFormat.parse(timestamp);
        } catch (ParseException e) {
            Log.d("CommonSettings", "doInBackground: " + e);
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:aa");
        outputFormat.setTimeZone(TimeZone.getDefault());
        if (date != null) {
            Date = outputFormat.format(date);
        }
        return Date;
    }
}//end of class
