/*
 * Keeps this app's ad-network list and suggestion list in the default shared preferences and
 * refreshes both from a remote PHP server in the background. update() seeds version 1 and a
 * locally built ad list on first run, then starts UpdateTask, which on a worker thread reads the
 * server's version number, refetches suggestions at most hourly and fetches a new ad list when the
 * server version is newer. Every request goes through doPostOperation, which returns an empty
 * string on failure. When new data is stored, onPostExecute asks the application object to rebuild
 * its objects from the preferences.
 */
package com.drasania.animalsorigami;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyServerInfo {
    /**
     * Read once, when the class loads, and overridable by a system property; every endpoint name
     * is appended directly, so the value must end with a slash.
     */
    public static String phpBaseUrl = System.getProperty("phpBaseUrl", "http://apps-server.example/AppsRelated/android/");
    public static String appsBaseLink = "https://play.google.com/store/apps/details?id=";
    public static final String adEntriesJsonKey = "adEntries";
    public static final String suggestionEntriesJsonKey = "suggestionEntries";
    /**
     * Preference key for the minute count since the epoch at which the current suggestion list was
     * fetched.
     */
    private static final String timeKey4Suggestions = "seggestionsTimeKey";
    //We will change the suggestions only once per hour my friends :)
    private static final int minutesBetweenSuggestionsRequest = 60;

    /**
     * Joins the developer name and the default store name into one suggestions query value.
     */
    public static final String storeSeparator = "..";

    public SharedPreferences sharedPreferences = null;

    public Context theContext = null;

    /**
     * Lazily created shared instance; the context passed on the first getInstance call is kept for
     * every later call.
     */
    private static MyServerInfo mInstance = null;

    public static MyServerInfo getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyServerInfo(context);
        }
        return mInstance;
    }

    /**
     * Instances made with this constructor still read and write the same default preference file
     * as the shared instance.
     */
    public MyServerInfo(Context context) {
        this.theContext = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(theContext);
    }

    public void update() {
        // First time app data
        if (!this.sharedPreferences.contains("version")) {
            // The absence of "version" marks a first run: the version starts at 1 and the ad list
            // is seeded from the local arrays, so entries exist before any server reply arrives.
            this.sharedPreferences.edit().putInt("version", 1).apply();
            JSONObject localAdEntries = this.localAdProvidersJson();
            String localAdEntriesString = localAdEntries.toString();
            this.sharedPreferences.edit().putString(MyServerInfo.adEntriesJsonKey, localAdEntriesString).apply();
        }
        // Each call starts a new task; an AsyncTask must be executed from the main thread.
        new UpdateTask().execute();
    }

    /**
     * Called on the main thread from onPostExecute; any exception from the rebuild is printed and
     * goes no further.
     */
    private void updateObjectsFromPreferences() {
        try {
            MyApplication.getInstance().updateObjectFromServerData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The same "_V6"-suffixed id is used by every server call that names this app, so the server
     * keys all of them alike.
     */
    public String getRemoteJsonAdEntries() {
        String appID = theContext.getPackageName();
        String appID_With_AppVersionCode = appID + "_V6";
        String getAdsUrlString = MyServerInfo.phpBaseUrl + "get_ads_in_json.php?appid=" + appID_With_AppVersionCode;
        String theAdEntriesString = "";
        try {
            theAdEntriesString = doPostOperation(getAdsUrlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theAdEntriesString;
    }

    public String getRemoteJsonSuggestionEntries() {
        String theSuggestionEntriesString = "";
        // For example, developer "Dev" and store "Shop" give the value "Dev..Shop", URL-encoded
        // before being appended.
        try {
            //Encode the developer name and store id
            String developer_store = URLEncoder.encode(theContext.getString(R.string.developer_name) + storeSeparator + theContext.getString(R.string.default_store), "UTF-8");
            String getSuggestionsUrlString = MyServerInfo.phpBaseUrl + "get_suggestions_in_json.php?developer_store_id=" + developer_store;
            theSuggestionEntriesString = doPostOperation(getSuggestionsUrlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theSuggestionEntriesString;
    }

    /**
     * Used when the server reports version -1: uploads the app description first, then the local
     * ad list, each as URL-encoded JSON in a query parameter.
     */
    public void sendLocalTableEntriesToServer() {
        String appJsonString = localAppJson().toString();
        String adProvidersJsonString = localAdProvidersJson().toString();
        try {
            String appSavingUrlString = MyServerInfo.phpBaseUrl + "save_app.php?json=" + URLEncoder.encode(appJsonString, "UTF-8");
            String adEntriesSavingUrlString = MyServerInfo.phpBaseUrl + "save_ads.php?json=" + URLEncoder.encode(adProvidersJsonString, "UTF-8");
            doPostOperation(appSavingUrlString);
            doPostOperation(adEntriesSavingUrlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A body of "3" yields 3; an empty body from a failed request or any non-numeric text makes
     * parseInt throw, so 0 is returned, which UpdateTask treats as "no answer".
     */
    public int getRemoteVersion() {
        String appID = theContext.getPackageName();
        String appID_With_AppVersionCode = appID + "_V6";
        String urlString = MyServerInfo.phpBaseUrl + "get_version.php?appid=" + appID_With_AppVersionCode;
        int version = 0;
        try {
            String versionString = doPostOperation(urlString);
            version = Integer.parseInt(versionString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return version;
    }

    public JSONObject localAppJson() {
        String appID = theContext.getPackageName();
        String appID_With_AppVersionCode = appID + "_V6";
        String appName = theContext.getString(R.string.app_name);
        String developerName = theContext.getString(R.string.developer_name);
        // Reports whichever ad-list version is stored, 1 until a server list has been accepted.
        int version = this.sharedPreferences.getInt("version", 1);
        String appLink = MyServerInfo.appsBaseLink + appID;
        JSONObject finalJson = new JSONObject();
        try {
            finalJson.put("appid", appID_With_AppVersionCode);
            finalJson.put("appname", appName);
            finalJson.put("developername", developerName);
            finalJson.put("version", version);
            finalJson.put("applink", appLink);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalJson;
    }

    /**
     * Produces {"adEntries":[...]} with one entry per local network; preference numbers restart at
     * 1 for each type, so one banner, two interstitials and one native give preferences 1; 1, 2;
     * 1.
     */
    public JSONObject localAdProvidersJson() {
        JSONObject finalJson = new JSONObject();
        JSONArray jsonAdsArray = new JSONArray();
        try {
            String packageName = theContext.getPackageName();
            String appID_With_AppVersionCode = packageName + "_V6";
            String[] banners = localBanners();
            int i = 1;
            for (String banner : banners) {
                jsonAdsArray.put(createAdEntry(appID_With_AppVersionCode, banner, "banner", i));
                ++i;
            }
            String[] interstitials = localInterstitials();
            i = 1;
            for (String inter : interstitials) {
                jsonAdsArray.put(createAdEntry(appID_With_AppVersionCode, inter, "interstitial", i));
                ++i;
            }
            String[] natives = localNatives();
            i = 1;
            for (String nat : natives) {
                jsonAdsArray.put(createAdEntry(appID_With_AppVersionCode, nat, "native", i));
                ++i;
            }
            finalJson.put(MyServerInfo.adEntriesJsonKey, jsonAdsArray);
        } catch (JSONException ex) {
            Log.e("ServerInfo", "Error creating adProviders json: " + ex.getMessage());
        }
        return finalJson;
    }

    public String[] localBanners() {
        String[] banners = {"startapp"};
        return banners;
    }

    public String[] localInterstitials() {
        String[] interstitials = {"startapp", "avocarrot"};
        return interstitials;
    }

    public String[] localNatives() {
        String[] natives = {"avocarrot"};
        return natives;
    }

    /**
     * put only throws JSONException on invalid values; if it does, the error is printed and the
     * partly filled object is returned.
     */
    public JSONObject createAdEntry(String appid, String adNetwork, String adType, int preference) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("appid", appid);
            jsonObj.put("network", adNetwork);
            jsonObj.put("type", adType);
            jsonObj.put("preference", preference);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) theContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so that case counts
        // as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Text passes when it parses as either a JSON object or a JSON array.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends a POST with an empty body and 15-second connect and read timeouts; the response lines
     * are joined with no separators, so "a" and "b" come back as "ab". A non-200 status gives "",
     * and an exception is printed with whatever was read so far returned.
     */
    public String doPostOperation(String urlString) {
        String response = "";
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Opening and closing the output stream without writing sends an empty request body.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.flush();
            writer.close();
            os.close();

            // Reading the status code completes the request.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            }
            else {
                response = "";
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    class UpdateTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean shouldUpdate = false;
            if (isNetworkAvailable()) {
                // The stored version is read before any network call, so it is compared against
                // the value held at the start of this run.
                int savedVersion = sharedPreferences.getInt("version", 1);
                int remoteVersion = getRemoteVersion();
                //Suggestions remote timer
                long currentMinutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
                // On the first run the timestamp is stored and the delay stays 0, so suggestions
                // are fetched only if none are stored yet; otherwise, for stored 1000 and current
                // 1065, the delay is 65, which reaches the 60-minute limit and triggers a refetch.
                long delayInMinutesBetweenRequest = 0;
                if (!sharedPreferences.contains(MyServerInfo.timeKey4Suggestions)) {
                    sharedPreferences.edit().putLong(MyServerInfo.timeKey4Suggestions, currentMinutes).commit();
                } else {
                    long storedMinutes = sharedPreferences.getLong(MyServerInfo.timeKey4Suggestions, 0);
                    delayInMinutesBetweenRequest = Math.abs(currentMinutes - storedMinutes);
                }
                if (!sharedPreferences.contains(MyServerInfo.suggestionEntriesJsonKey) || delayInMinutesBetweenRequest >= MyServerInfo.minutesBetweenSuggestionsRequest) {
                    String remoteJsonSuggestionEntriesString = getRemoteJsonSuggestionEntries();
                    Log.e("ServerInfo", "Got remoteJsonSuggestionEntriesString=" + remoteJsonSuggestionEntriesString);
                    // The reply must exceed the key's 17 characters plus 10, so at least 28
                    // characters, and parse as JSON before it replaces the stored list.
                    if (remoteJsonSuggestionEntriesString.length() > MyServerInfo.suggestionEntriesJsonKey.length() + 10 && isJSONValid(remoteJsonSuggestionEntriesString)) {
                        sharedPreferences.edit().putString(MyServerInfo.suggestionEntriesJsonKey, remoteJsonSuggestionEntriesString).apply();
                        // The timestamp moves only when a list is stored, so after a failed fetch
                        // the next update tries again instead of waiting an hour.
                        sharedPreferences.edit().putLong(MyServerInfo.timeKey4Suggestions, currentMinutes).commit();
                        shouldUpdate = true;
                    }
                }
                // AdProviders for banners interstitials natives...
                if (remoteVersion == 0) {
                    // 0 means the version could not be read; it also clears a true set by a new
                    // suggestion list above, so no rebuild runs this time although the suggestions
                    // stay stored.
                    shouldUpdate = false;
                } else if (remoteVersion == -1) {
                    // -1 makes this app upload its local entries; nothing local changes, so no
                    // rebuild follows.
                    sendLocalTableEntriesToServer();
                } else if (savedVersion < remoteVersion) {
                    String remoteJsonAdEntriesString = getRemoteJsonAdEntries();
                    // The version is saved only together with a valid ad list, so a failed fetch
                    // leaves the old version and is retried on the next update.
                    if (remoteJsonAdEntriesString.length() > 1 && isJSONValid(remoteJsonAdEntriesString)) {
                        sharedPreferences.edit().putString(MyServerInfo.adEntriesJsonKey, remoteJsonAdEntriesString).apply();
                        sharedPreferences.edit().putInt("version", remoteVersion).apply();
                        shouldUpdate = true;
                    }
                }
            }
            return shouldUpdate;
        }
        @Override
        protected void onPostExecute(Boolean updateRequired) {
            super.onPostExecute(updateRequired);
            // Runs on the main thread once doInBackground returns, so the rebuild happens there.
            if (updateRequired) {
                updateObjectsFromPreferences();
            }
        }
    }
}
