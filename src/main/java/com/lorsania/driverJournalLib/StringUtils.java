/*
 * Returns the string with its first character upper-cased; empty input comes back unchanged.
 */
package com.lorsania.driverJournalLib;

public class StringUtils {

    public static String capitalizeFirstLetter(String original){
        if(original.length() == 0)
            return original;
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }
}
