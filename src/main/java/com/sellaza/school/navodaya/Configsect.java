package com.sellaza.school.navodaya;

/**
 * Endpoint of the section list. It uses the same class field as Config.
 */
public class Configsect {
    //This is our json object url
    public static final String DATA_URL1 = "http://www.school-portal.example/apptest/gettingSection.php";

    //This is the json array name
    public static final String JSON_ARRAY1 = "classSection";

    //The tags in our json array
    public static final String TAG_CLASS = "class_title";
}
