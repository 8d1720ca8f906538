/*
 * Chooses and shows ads from several networks for an activity, driven by a JSON list of entries
 * that the constructor loads into three preference-keyed tables, one each for banners,
 * interstitials and native ads. Each request picks a table position with randomEntry, weighted
 * toward lower preference numbers, then dispatches on the network name. For banners and
 * interstitials, a network that fails or is not handled is retried once with the table's first
 * entry. Interstitials take two steps: prepareInterstitial starts a load whose listener records
 * the ready network in readyToShowInterstitialNetwork, and showInterstitial shows that ad and
 * clears the record. The activity's resume, pause and back events are forwarded to the shared
 * StartApp interstitial.
 */
package com.drasania.animalsorigami;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.avocarrot.androidsdk.AdError;
import com.avocarrot.androidsdk.AvocarrotInstream;
import com.avocarrot.androidsdk.AvocarrotInterstitial;
import com.avocarrot.androidsdk.AvocarrotInterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdController {


    private AvocarrotInterstitial avocarrotInterstitial;
    private InterstitialAd admobInterstitialAd;
    /**
     * Static, so every controller instance shares one StartApp interstitial; the lifecycle
     * forwarders and showStartappInterstitial act on whichever instance createStartappInterstitial
     * made last.
     */
    private static StartAppAd startAppAd ;


    /**
     * Fixed at false here; when true, banners and native ads are skipped, Avocarrot interstitials
     * run in sandbox with full logging, and interstitial steps are logged.
     */
    private Boolean isDebug = false;
    private Activity myContext = null;
    private RelativeLayout myBannerLayout = null;





    /**
     * Each table maps an entry's preference number to its network name; SparseArray keeps keys in
     * ascending order, so valueAt(0), used as the fallback network throughout, is the entry with
     * the lowest preference number.
     */
    private SparseArray<String> banners  = new SparseArray<String>();
    private SparseArray<String> interstitials  = new SparseArray<String>();
    private SparseArray<String> natives  = new SparseArray<String>();



    /**
     * Network whose interstitial has finished loading and not yet been shown; set by the load
     * listeners, reset to noNetwork on any load failure and after every show attempt.
     */
    private String readyToShowInterstitialNetwork = AdNetwork.noNetwork;

    /**
     * Tables are filled before the constructor returns; when no configuration is stored,
     * MyApplication.myServerInfo must already be set, since only JSONException is caught while
     * loading.
     */
    public MyAdController(Activity context) {
            myContext = context;
            initializeArraysFromSharedJson();
        }


    /**
     * Tables are not cleared first, so a second call merges with the earlier entries and replaces
     * only matching preference numbers.
     */
    public void initializeArraysFromSharedJson() {

        String jsonString = PreferenceManager.getDefaultSharedPreferences(myContext).getString("adEntries", "");
        if (jsonString.isEmpty())
            jsonString = MyApplication.myServerInfo.localAdProvidersJson().toString();

        try {


            // Expects an object with an adEntries array whose items carry type, preference (an
            // integer) and network.
            JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("adEntries");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String adType = json.getString(AdEntry.type);
                int preference = json.getInt(AdEntry.preference);
                String network = json.getString(AdEntry.network);
                // Types match ignoring case; entries of any other type are dropped, and a repeated
                // preference within one type overwrites the earlier network.
                if (adType.equalsIgnoreCase(AdType.banner))
                    banners.put(preference, network);
                else if (adType.equalsIgnoreCase(AdType.interstitial))
                    interstitials.put(preference, network);
                else if (adType.equalsIgnoreCase(AdType.nativeAd))
                    natives.put(preference, network);

            }


        } catch (JSONException e) {

            // Entries parsed before the failing one remain in the tables; the rest are skipped.
            e.printStackTrace();
        }
    }




    //region BANNER
    public void displayBannerInLayout(RelativeLayout theBannerLayout){
        // Kept in a field because the banner listeners animate and reveal this layout later; it
        // stays hidden until an ad arrives.
        myBannerLayout = theBannerLayout;

        myBannerLayout.setBackgroundColor(Color.TRANSPARENT);
        myBannerLayout.setVisibility(View.GONE);

        // In debug mode the layout stays hidden and no network is contacted.
        if (isDebug)
            return;
        // Any exception during selection or loading is swallowed, leaving the layout hidden.
        try {
            if (banners.size() > 0 && theBannerLayout != null) {
                // randomEntry returns a table position, not a preference key, so valueAt is used
                // rather than get.
                int theIndex = randomEntry(AdType.banner);
                String theNetwork = banners.valueAt(theIndex);
                displayBanner(theNetwork);
            }


        } catch (Exception ex) {

        }
    }

    /**
     * Looks a network up by preference key instead of by position; when the key is absent,
     * indexOfKey is negative and any exception from the lookup is swallowed.
     */
    private void displayBanner(int preference) {
        try {
            int theIndex = banners.indexOfKey(preference);
            String theNetwork = banners.valueAt(theIndex);
            displayBanner(theNetwork);
        } catch (Exception ex) {

        }

    }
    private void displayBanner(String network) {


        if (myBannerLayout != null) {
            // The switch matches names exactly, while the fallback test ignores case; any other
            // network, Avocarrot included, falls to the default branch.
            switch (network) {
                case AdNetwork.startapp:
                    displayStartappBanner(myBannerLayout);
                    break;
                case AdNetwork.admob:
                    displayAdmobBanner(myBannerLayout);
                    break;
                default:
                    String defaultBannerNetwork = banners.valueAt(0);
                    // Retries once with the lowest-preference banner network; the inequality stops
                    // recursion when that network is the one just requested. Example: an unhandled
                    // avocarrot entry with admob as default shows an AdMob banner, while avocarrot
                    // as default shows nothing.
                    if (defaultBannerNetwork.compareToIgnoreCase(network) != 0)
                        displayBanner(defaultBannerNetwork);
                    break;
            }
        }
    }



    /**
     * Adds a screen-width AdMob banner to the given layout; the listener animates myBannerLayout,
     * so this layout should be the one stored by displayBannerInLayout.
     */
    public void displayAdmobBanner(RelativeLayout theBannerLayout)   {

        final AdView adView = new AdView(myContext);
        adView.setAdUnitId(myContext.getString(R.string.admob_banner_id));
        adView.setAdSize(AdSize.SMART_BANNER);


        AdRequest adRequest = new AdRequest.Builder().build();



        adView.loadAd(adRequest);
        theBannerLayout.addView(adView);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Math.random() is below 1, so the cast yields 0 to 4, one value per entrance
                // animation in selectInAnimation.
                int index = (int) (Math.random()*5 );

                myBannerLayout.startAnimation(selectInAnimation(index));
                myBannerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                String defaultBannerNetwork = banners.valueAt(0);

                // On failure the AdMob view is removed and the lowest-preference network is tried,
                // unless that is AdMob itself, which ends the chain so a failing network is not
                // retried endlessly.
                if (defaultBannerNetwork.compareToIgnoreCase(AdNetwork.admob) != 0){
                    myBannerLayout.removeAllViews();
                    displayBanner(defaultBannerNetwork);
                }

            }

        });









    }

    /**
     * StartApp counterpart of displayAdmobBanner with the same reveal and single fallback; the
     * banner view is added while the layout is still hidden.
     */
    public void displayStartappBanner(RelativeLayout theBannerLayout){
        Banner startAppBanner = new Banner(myContext);
        theBannerLayout.addView(startAppBanner);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {

                int index = (int) (Math.random()*5 );

                myBannerLayout.startAnimation(selectInAnimation(index));
                myBannerLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailedToReceiveAd(View view) {

                String defaultBannerNetwork = banners.valueAt(0);

                // The chain ends when StartApp is itself the default network.
                if (defaultBannerNetwork.compareToIgnoreCase(AdNetwork.startapp) != 0){
                    myBannerLayout.removeAllViews();
                    displayBanner(defaultBannerNetwork);
                }


            }

            @Override
            public void onClick(View view) {

            }
        });


    }
    //endregion



    //region Interstitial
    public  void prepareInterstitial(){

        // With no interstitial entries nothing is requested.
        if (interstitials.size() == 0)
            return;
        // The load result arrives later through the chosen network's listener, so a
        // showInterstitial call before then finds noNetwork and returns false.
        int randomIndex = randomEntry(AdType.interstitial);


        String theNetwork = interstitials.valueAt(randomIndex);
        if (isDebug)
            Log.e("interstitial", "Trying to Create" +theNetwork );
        createInterstitial(theNetwork);

    }



    public boolean showInterstitial(){


        boolean isShown = false;

        // After every show attempt the ready marker is cleared, so another prepareInterstitial is
        // needed before the next ad.
        if (readyToShowInterstitialNetwork.compareToIgnoreCase(AdNetwork.noNetwork) != 0){
            if (isDebug)
                Log.e("interstitial", "Trying to Show" + readyToShowInterstitialNetwork);
            isShown = showInterstitial(readyToShowInterstitialNetwork);
        }
        return isShown;
    }


    /**
     * Dispatches a load to one network; the result is false on every path, because readiness is
     * reported later through readyToShowInterstitialNetwork.
     */
    public  boolean createInterstitial(String theNetwork  ){
        boolean isShown = false;
        switch (theNetwork)
        {

            case AdNetwork.startapp:
                createStartappInterstitial( );
                break;
            case AdNetwork.admob:
                createAdmobInterstitial();
                break;
            case AdNetwork.avocarrot:
                createAvocarrotInterstitial();
                break;


            default:
                String defaultInterstitialNetwork = interstitials.valueAt(0);

                // Unrecognised names retry once with the lowest-preference interstitial network,
                // stopping when it equals the requested name.
                if (defaultInterstitialNetwork.compareToIgnoreCase(theNetwork) != 0)
                    isShown = createInterstitial(defaultInterstitialNetwork);
                break;

        }



        return isShown;
    }



    /**
     * Each helper called here clears the ready marker whether or not an ad appeared.
     */
    public boolean showInterstitial(String theNetwork){
        boolean isShown = false;
        switch (theNetwork){
            case AdNetwork.startapp:
                isShown  = showStartappInterstitial();
                break;
            case AdNetwork.admob:
                isShown =  showAdmobInterstitial();
                break;
            case AdNetwork.avocarrot:
                isShown = showAvocarrotInterstitial();
                break;

            default:
                String defaultInterstitialNetwork = interstitials.valueAt(0);
                if (defaultInterstitialNetwork.compareToIgnoreCase(theNetwork) != 0)
                    showInterstitial(defaultInterstitialNetwork);
                break;

        }


        return isShown;

    }

    //ADMOB Interstitial
    public void createAdmobInterstitial(){


        // A new InterstitialAd replaces any earlier one on each call, so only the latest load can
        // be shown.
        admobInterstitialAd = new InterstitialAd(myContext);
        admobInterstitialAd.setAdUnitId(myContext.getString(R.string.admob_interstitial_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitialAd.loadAd(adRequest);

        admobInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (isDebug)
                    Log.e("interstitial", "Fail to create Admob Interstitial with errorcode" + errorCode);

                // Failure clears the ready marker and loads the lowest-preference network instead.
                // Example: with startapp at preference 1 and admob at 2, an AdMob failure loads
                // StartApp, and a StartApp failure then stops because StartApp is the default.
                readyToShowInterstitialNetwork = AdNetwork.noNetwork;
                String defaultInterstitialNetwork = interstitials.valueAt(0);
                if (defaultInterstitialNetwork.compareToIgnoreCase(AdNetwork.admob) != 0)
                    createInterstitial(defaultInterstitialNetwork);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Marks AdMob as the network the next showInterstitial call will use.
                readyToShowInterstitialNetwork = AdNetwork.admob;
                if (isDebug)
                    Log.e("interstitial", "Admob insterstial load Success" );
            }

        });
    }

    private boolean showAdmobInterstitial(){
        boolean isShown = false;
        if (admobInterstitialAd != null)
            if (admobInterstitialAd.isLoaded()) {
                admobInterstitialAd.show();

                isShown = true;

            }
        // Cleared even when nothing was shown, so a failed show needs a fresh prepareInterstitial.
        readyToShowInterstitialNetwork = AdNetwork.noNetwork;


        if (isDebug){
            if (isShown)
                Log.e("interstitial", "Admob Shown Successfully" );
            else
                Log.e("interstitial", "Admob Showing Failed" );

        }


        return isShown;
    }

    //STARTAPP Interstitial
    public void createStartappInterstitial() {



        // Replaces the shared static instance, so lifecycle calls and the next show go to this ad.
        startAppAd = new StartAppAd(myContext);

        startAppAd.loadAd(new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {

                if (startAppAd != null) {


                    readyToShowInterstitialNetwork = AdNetwork.startapp;
                }


            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // Same single fallback as the AdMob listener, ending when StartApp is itself the
                // default.
                readyToShowInterstitialNetwork = AdNetwork.noNetwork;
                String defaultInterstitialNetwork = interstitials.valueAt(0);
                if (defaultInterstitialNetwork.compareToIgnoreCase(AdNetwork.startapp) != 0)
                    createInterstitial(defaultInterstitialNetwork);

            }

        });
    }

    private boolean showStartappInterstitial(){
        boolean isShown = false;

        if (startAppAd != null)
            if (startAppAd.isReady()) {
                startAppAd.showAd();
                isShown = true;
            }

        readyToShowInterstitialNetwork = AdNetwork.noNetwork;
        return isShown;
    }


    //Avocarrot
    public  void createAvocarrotInterstitial() {


        // Built from the API key and interstitial placement string resources; a new object
        // replaces any earlier one.
        avocarrotInterstitial = new AvocarrotInterstitial(myContext, myContext.getString(R.string.avocarrot_api_key), myContext.getString(R.string.avocarrot_interstitial_placement_key));

        // Sandbox mode and full logging follow isDebug.
        if (isDebug) {
            avocarrotInterstitial.setSandbox(true);
            avocarrotInterstitial.setLogger(true, "ALL");
        }
        else{
            avocarrotInterstitial.setSandbox(false);
            avocarrotInterstitial.setLogger(false, "ALL");
        }


        avocarrotInterstitial.setListener(new AvocarrotInterstitialListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                readyToShowInterstitialNetwork = AdNetwork.avocarrot;
                if (isDebug)
                    Log.e("interstitial", "Avocarrot insterstial load Success" );
            }

            @Override
            public void onAdError(AdError adError) {
                super.onAdError(adError);
                if (isDebug)
                    Log.e("interstitial", "Fail to create Avocarrot Interstitial with error " + adError);

                readyToShowInterstitialNetwork = AdNetwork.noNetwork;
                String defaultInterstitialNetwork = interstitials.valueAt(0);

                // Falls back once, as the other interstitial listeners do, unless Avocarrot is the
                // default network.
                if (defaultInterstitialNetwork.compareToIgnoreCase(AdNetwork.avocarrot) != 0){
                    if  (isDebug)
                        Log.e("Interstitial", "Avocarrot Interstitial FailToLoad --->now Loading " + defaultInterstitialNetwork);
                    createInterstitial(defaultInterstitialNetwork);
                }
            }
        });


        // Loading starts only after the mode and listener are configured.
        avocarrotInterstitial.loadAd();


    }

    private boolean showAvocarrotInterstitial(){
        boolean isShown = false;
        if (avocarrotInterstitial != null)
            if (avocarrotInterstitial.isReady()) {
                avocarrotInterstitial.showAd();
                isShown = true;

            }
        // Cleared whether or not the ad appeared.
        readyToShowInterstitialNetwork = AdNetwork.noNetwork;


        if (isDebug){
            if (isShown)
                Log.e("interstitial", "Avocarrot Shown Successfully" );
            else
                Log.e("interstitial", "Avocarrot Showing Failed" );

        }
        return isShown;
    }
    //endregion


    //region Native
    public  BaseAdapter adapterForNativeAds(BaseAdapter baseAdapter){

        // In debug mode, or with no native entries, the caller's adapter is returned unchanged
        // and no native ads are requested.
        if (isDebug || natives.size() == 0)
            return baseAdapter;
        // A lower preference number makes a network likelier to be chosen.
        int randomIndex = randomEntry(AdType.nativeAd);
        String theNetwork = natives.valueAt(randomIndex);


        return adapterForNativeAds(baseAdapter, theNetwork);
    }

    public  BaseAdapter adapterForNativeAds(BaseAdapter baseAdapter, String network){

        BaseAdapter adapter = baseAdapter;

        // Only Avocarrot wraps the adapter; any other network returns the caller's adapter
        // unchanged.
        switch (network)
        {
            case AdNetwork.avocarrot:

                adapter = adapterForNativeAdsAvocarrot(adapter);
                break;
        }
        return adapter;


    }



    public  BaseAdapter adapterForNativeAdsAvocarrot(BaseAdapter baseAdapter) {

        BaseAdapter myAdapter = baseAdapter;
        try {
            Random random = new Random();
            // nextInt(100) gives 0 to 99, so values 51 to 99 (49 of 100) choose the
            // medium-rectangle placement and 0 to 50 (51 of 100) the list placement.
            int randomInt = random.nextInt(100);


            String placementID = myContext.getString(R.string.avocarrot_list_placement_key);

            if (randomInt > 50)
                placementID = myContext.getString(R.string.avocarrot_mediumrectangle_placement_key);



            // The wrapper is built around the caller's adapter and returned in its place, so the
            // list should be given the returned adapter.
            AvocarrotInstream instream =
                    new AvocarrotInstream(baseAdapter, myContext, myContext.getString(R.string.avocarrot_api_key), placementID);



            // Logging and sandbox are off here regardless of isDebug.
            instream.setLogger(false, "ALL");
            instream.setSandbox(false);


            myAdapter = instream;


        }catch ( Exception ex) {

    }
        // If building the wrapper throws, the caller gets its own adapter back.
        return myAdapter;
    }
    //endregion



    public static boolean isTablet(Context context) {
        // True for large and extra-large screens: the masked size class is compared with
        // SCREENLAYOUT_SIZE_LARGE, and larger size classes have higher constant values.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    // Picks an entry index at random; earlier entries get a larger share of the 100% chance
    public int randomEntry(String adType)
    {
        int result = 0;
        int entryCount = 0;


       switch (adType){
           case AdType.banner:
               entryCount = banners.size();
               break;
           case AdType.interstitial:
               entryCount = interstitials.size();
               break;
           case AdType.nativeAd:
               entryCount = natives.size();
               break;
           // Unknown types leave entryCount at 0, so the method returns position 0.
           default:
               break;
       }


        // With zero or one entry, position 0 is returned and no random number is drawn.
        if (entryCount > 1){
            double[] chanceArray = new double[entryCount];

            double currentChance = 100.0;
            double myChance = 0.0;
            for (int i = 0, remaining = entryCount; i < entryCount; i++, remaining--){
                double ratio = (double) (remaining - 1) / remaining;
                double anotherChance = currentChance - myChance;
                currentChance = anotherChance;
                // 70.0 / (100.0 / x) equals 0.7 × x, so entry i keeps x × (1 − 0.7 × (r − 1) / r)
                // of the chance x still unassigned, where r counts entries from i to the end. For
                // three entries: 100 × (1 − 0.7 × 2/3) ≈ 53.3, then 46.7 × 0.65 ≈ 30.3, then the
                // last takes the remaining 16.3; the final ratio is 0, so the shares total 100.
                myChance = anotherChance - 70.0 / (100.0 / anotherChance) * ratio;
                chanceArray[i] = myChance;
            }


            Random rand = new Random();
            int resultValue = rand.nextInt(100);
            double currentValue = 0.0;



            result = 0;
            for (int i = 0; i < chanceArray.length; i++) {
                // Walks the cumulative shares until the draw (0 to 99) falls within one. With two
                // entries the shares are 65 and 35, so draws 0 to 65 pick position 0, the lowest
                // preference key, and 66 to 99 pick position 1.
                if ((chanceArray[i]+currentValue) >= resultValue) {
                    result  = i;
                    break;
                } else {
                    currentValue += chanceArray[i];
                }
            }

        }
        return result;
    }


    /**
     * Maps the 0 to 4 index drawn by the banner listeners to an entrance animation; any other
     * index gives the shake animation.
     */
    private Animation selectInAnimation(int index){
        Animation anim;

        switch (index)
        {
            case 0:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.push_left_in);
                break;
            case 1:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.zoom_enter);
                break;

            case 2:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.shake);
                break;
            case 3:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.push_up_in);
                break;
            case 4:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.push_down_in);
                break;
            default:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.shake);
                break;
        }
        return anim;
    }

    /**
     * Exit counterparts for the same indices, with shake as the default.
     */
    private Animation selectOutAnimation(int index){
        Animation anim;

        switch (index)
        {
            case 0:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.push_left_out);
                break;
            case 1:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.zoom_exit);
                break;

            case 2:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.shake);
                break;
            case 3:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.push_up_out);
                break;
            case 4:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.push_down_out);
                break;
            default:
                anim = AnimationUtils.loadAnimation(myContext, R.anim.shake);
                break;
        }
        return anim;
    }





    //Lifecycle forwarding

    public   void onDestroy(){

    }

    /**
     * Forwards resume to the shared StartApp interstitial when one exists; as in onPause and
     * onBackPressed, exceptions are printed rather than propagated to the activity callback.
     */
    public   void onResume(){
        try {
            if (startAppAd != null)
                startAppAd.onResume();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }


    public   void onPause(){

        try {
            if (startAppAd != null)
                startAppAd.onPause();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public   void onBackPressed(){
        try {
            if (startAppAd != null)
                startAppAd.onBackPressed();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }





}
