/*
 * Type values compared, ignoring case, against each entry's type field.
 */
package com.drasania.animalsorigami;

class AdType {

    public static final String nativeAd = "native";
    public static final String banner = "banner";
    public static final String interstitial = "interstitial";

}
