/*
 * JSON field names for entries of the ad configuration list.
 */
package com.drasania.animalsorigami;

class AdEntry {

    public static final String network = "network";
    public static final String type = "type";
    public static final String preference = "preference";
    public static final String appid = "appid";

}
