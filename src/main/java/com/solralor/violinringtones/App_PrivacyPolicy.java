/*
 * Shows the privacy policy page in a WebView, with a back arrow that acts like the system Back
 * button.
 */
package com.solralor.violinringtones;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class App_PrivacyPolicy extends AppCompatActivity {

    public ImageView backButton;
    public WebView webView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacypolicy);

        backButton = findViewById(R.id.btn_back);

        webView = findViewById(R.id.wv_privacy);

        // Overview mode together with the wide viewport scales the page out to fit the screen
        // width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebViewClient(new PolicyWebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.loadUrl("https://apps.example/privacy-policy");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's Back handling, which finishes the screen instead of stepping
                // back through pages the WebView has visited.
                App_PrivacyPolicy.this.onBackPressed();
            }
        });
    }

    /**
     * Returning false keeps links the user follows loading inside this WebView instead of opening
     * another app.
     */
    private class PolicyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
