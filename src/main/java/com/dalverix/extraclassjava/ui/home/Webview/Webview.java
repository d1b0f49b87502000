/*
 * Fragment that loads the "webviewurl" argument in a JavaScript-enabled WebView and keeps followed
 * links inside it. onCreateView reads the arguments into pagetitle. onResume, which runs after
 * onCreateView, writes that title into MainActivity's shared toolbar text and clears
 * MainActivity.isHomePage. The MainActivity statics are shared, so this fragment changes state
 * that other screens also set.
 */
package com.dalverix.extraclassjava.ui.home.Webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.home.MainActivity;

/**
 * Shows "webviewurl" in a WebView, with "pagetitle" in the toolbar. Links open inside the view.
 */
public class Webview extends Fragment {

    /**
     * Starts empty and is set in onCreateView. onResume then reads the value the arguments
     * supplied.
     */
    String pagetitle = "";

    @Override
    public void onResume() {
        // notification_title is a static view on MainActivity that may not be set. The check skips
        // the title and font update then, but isHomePage is still cleared.
        if (MainActivity.notification_title != null) {
            MainActivity.notification_title.setText(pagetitle);
            AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        }
        MainActivity.isHomePage = false;
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        // Removes whatever views the container already holds. The new root is inflated with
        // attachToRoot false, so it is added only after this method returns and is not removed
        // here.
        if (container != null) {
            container.removeAllViews();
        }

        // Missing arguments become an empty Bundle, so both lookups fall back to "". The title is
        // then blank and an empty URL is loaded.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        pagetitle = args.getString("pagetitle", "");

        WebView webView = root.findViewById(R.id.webview_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Loading each clicked URL in the same view and returning true keeps navigation inside
            // this WebView instead of handing the link to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(args.getString("webviewurl", ""));

        return root;
    }
}
