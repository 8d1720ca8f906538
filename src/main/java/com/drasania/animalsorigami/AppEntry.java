/*
 * Five string constants whose values match their own field names, kept together as one set of
 * keys.
 */
package com.drasania.animalsorigami;

class AppEntry {

    public static final String applink = "applink";
    public static final String appid = "appid";
    public static final String appname = "appname";
    public static final String version = "version";
    public static final String developername = "developername";

}
