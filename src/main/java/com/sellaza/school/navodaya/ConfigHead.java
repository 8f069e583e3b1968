package com.sellaza.school.navodaya;

/**
 * Endpoint of the fee head list and the field holding each head.
 */
public class ConfigHead {
    //This is our json object url
    public static final String URL = "http://www.school-portal.example/apptest/feeHead.php";

    //This is the json array name
    public static final String JSON_ARRAY = "classSection";
    public static final String TAG_NAME = "fee_h";
}
