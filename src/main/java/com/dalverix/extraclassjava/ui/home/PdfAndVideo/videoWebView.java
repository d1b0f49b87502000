/*
 * Full-screen activity that plays a video inside a WebView, loading a play URL signed from the
 * video id passed in the launching intent. onCreate marks the window secure, enables JavaScript
 * and autoplay on the WebView, and loads the URL built by getVideoFromId. myWebClient keeps every
 * navigation inside the WebView and resets or hides the progress bar at page start and finish,
 * while WebChromeClientDemo feeds intermediate progress into the same bar. WebView state travels
 * with the activity's saved-state bundle.
 */
package com.dalverix.extraclassjava.ui.home.PdfAndVideo;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;

public class videoWebView extends AppCompatActivity {
    WebView webview;
    ProgressBar progressBar;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // FLAG_SECURE keeps the window content out of screenshots, screen recordings and the
    // recent-apps preview; it is set before setContentView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }
    setContentView(R.layout.webview);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    if (android.os.Build.VERSION.SDK_INT > 9) {
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
    webview = findViewById(R.id.web);
    progressBar = findViewById(R.id.progressBarwebview);
    webview.setWebViewClient(new myWebClient());
    webview.setWebChromeClient(new WebChromeClientDemo());
    webview.getSettings().setJavaScriptEnabled(true);
    webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webview.getSettings().setPluginState(WebSettings.PluginState.ON);
    webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
    webview.setWebChromeClient(new WebChromeClientDemo());
    // The extra named "subject-title" carries the video id; if it is absent, vid is null and the
    // URL and hash contain the text "null".
    String videoID = getIntent().getStringExtra("subject-title");
    webview.loadUrl(getVideoFromId(videoID));
}

    // Builds the signed play URL: secret = md5(vid#random*salt@authkey)
    private String getVideoFromId(String videoId)
    {
        String vid = videoId;
        // Random serial, sent as rn and mixed into the hash, so opening the same video again
        // usually yields a different secret.
        String serialNumber = "" + Utils.getRandomNumber(10000, 8388600);
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String authkey = prefs.getString("authkey", null);
        String vidSerial = vid + '#' + serialNumber;
        String vidSerial2 = vidSerial + '*' + AppConstant.salt + '@' + authkey;
        String md5 = Utils.md5(vidSerial2);
        // The base URL comes from the system property "extraclass.play.url" when set, otherwise
        // from AppConstant.playVideoURL; parameters are appended directly, so the base must
        // already end in a query separator.
        String url = System.getProperty("extraclass.play.url", AppConstant.playVideoURL) + "authkey=" + authkey + "&vid=" + vid + "&rn=" + serialNumber + "&secret=" + md5;
        return url;
    }

private class WebChromeClientDemo extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
    }
}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webview.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webview.restoreState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first and finishes the activity; loading about:blank then
        // unloads the video page.
        webview.loadUrl("about:blank");
    }

    private class myWebClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(100);
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        System.out.println("On page started");
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }
}
}
