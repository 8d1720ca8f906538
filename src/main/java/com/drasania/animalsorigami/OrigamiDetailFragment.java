/*
 * Shows one origami item as a local HTML page inside a WebView, with a progress bar that follows
 * page loading. onCreate finds the item in OrigamiesContent.ITEM_MAP from the fragment argument
 * and sets the activity title, and onCreateView loads that item's asset page only when an item was
 * found. The inner chrome client shares progressBar with the fragment and can hand a page video
 * over to the activity's content view.
 */
package com.drasania.animalsorigami;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.drasania.animalsorigami.content.OrigamiesContent;

public class OrigamiDetailFragment extends Fragment {
    public static final String ARG_ITEM_ID = "item_id";
    ProgressBar progressBar;
    /**
     * Stays null when the arguments carry no item id, in which case onCreateView returns the
     * layout without loading a page.
     */
    private OrigamiesContent.OrigamiObject mItem;

    public OrigamiDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created with setArguments,
        // as both activities do.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Look up the item specified by the fragment arguments.
            mItem = OrigamiesContent.ITEM_MAP.get(getArguments().getString(ARG_ITEM_ID));
            getActivity().setTitle(mItem.name);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_origami_detail, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Show the item's HTML page in the WebView.
        if (mItem != null) {
            MyWebChromeClient chromeClient = new MyWebChromeClient();
            WebView presentationWebView = (WebView)rootView.findViewById(R.id.presentation_webview);
            // Scripts, DOM storage, the database and the app cache are enabled for the asset
            // pages, while LOAD_NO_CACHE makes every load skip the HTTP cache.
            presentationWebView.getSettings().setJavaScriptEnabled(true);
            presentationWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            presentationWebView.getSettings().setAllowFileAccess(true);
            presentationWebView.setFocusable(true);
            presentationWebView.setFocusableInTouchMode(true);
            presentationWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            presentationWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            presentationWebView.getSettings().setDomStorageEnabled(true);
            presentationWebView.getSettings().setDatabaseEnabled(true);
            // Points WebView database storage at this app's own databases directory, built from
            // the package name.
            presentationWebView.getSettings().setDatabasePath("/data/data/" + getActivity().getPackageName() + "/databases/");
            presentationWebView.getSettings().setAppCacheEnabled(true);
            presentationWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            presentationWebView.setWebChromeClient(chromeClient);
            presentationWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    //Show error message
                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                }
            });
            String fileName = "file:///android_asset/htmls/" + mItem.id + ".html";
            presentationWebView.loadUrl(fileName);
        }
        return rootView;
    }
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Only a FrameLayout whose focused child is a VideoView is handled: the video is
            // detached from the frame, made the whole activity content and started, since a view
            // can have only one parent.
            if( view instanceof FrameLayout){
                FrameLayout frame = (FrameLayout) view;
                if(frame.getFocusedChild() instanceof VideoView){
                    VideoView video = (VideoView) frame.getFocusedChild();
                    frame.removeView(video);
                    getActivity().setContentView(video);
                    video.start();
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The bar reappears when a new load starts below 100, its value follows each progress
            // report, and it hides again at exactly 100.
            if (progress < 100 && progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            }

        }
    }
}
