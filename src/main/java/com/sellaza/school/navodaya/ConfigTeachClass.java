package com.sellaza.school.navodaya;

/**
 * Endpoint of a teacher's classes. Its class field is "class", not "class_title".
 */
public class ConfigTeachClass {
    //This is our json object url
    public static final String DATA_URL = "http://www.school-portal.example/json_app/teacherClass_app.php";

    //This is the json array name
    public static final String JSON_ARRAY = "classSection";

    //The tags in our json array
    public static final String TAG_CLASS = "class";
    public static final String TAG_SECTION = "section";
}
