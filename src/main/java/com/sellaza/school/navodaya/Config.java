package com.sellaza.school.navodaya;

/**
 * Endpoint and keys of the class list. Atttendance uses the same URL and keys as literals.
 */
public class Config {
    //This is our json object url
    public static final String DATA_URL = "http://www.school-portal.example/apptest/gettingClass.php";

    //This is the json array name
    public static final String JSON_ARRAY = "Section";

    //The tags in our json array
    public static final String TAG_CLASS = "class_title";
    public static final String TAG_SECTION = "section";


}
