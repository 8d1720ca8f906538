/*
 * Network identifiers matched against configuration entries; noNetwork marks that no interstitial
 * is loaded.
 */
package com.drasania.animalsorigami;

class AdNetwork {

    public static final String avocarrot = "avocarrot";

    public static final String admob = "admob";

    public static final String startapp = "startapp";

    public static final String noNetwork = "noNetwork";


}
