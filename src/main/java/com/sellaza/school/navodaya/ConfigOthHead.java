package com.sellaza.school.navodaya;

/**
 * Endpoint of the other fee heads and the field holding each head.
 */
public class ConfigOthHead {
    //This is our json object url
    public static final String URL = "http://www.school-portal.example/apptest/otherFeeHeadGet.php";

    //This is the json array name
    public static final String JSON_ARRAY = "feeHead";
    public static final String TAG_NAME = "head";
}
