package com.tormeria.divi;

public class Utils {

    /**
     * Hours and minutes in Russian: 150 gives "2 ч. 30 мин.", 45 gives "45 мин.", 120 gives "2 ч.".
     */
    public static String getTimeString(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + " мин.";
        }
        return hours + " ч." + (rest == 0 ? "" : " " + rest + " мин.");
    }
}
