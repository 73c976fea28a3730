/*
 * Loads the payment page in a WebView and checks every navigation for the server's result
 * addresses, closing the screen with a result as soon as one appears. The success and failure
 * prefixes are built from ApiConfig.baseUrl, which is also the base the HTML form loads against,
 * so both depend on that one setting.
 */
package com.jalnoria.eber;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elluminatiinc.taxi.user.R;

import utils.ApiConfig;

/**
 * Hosted payment page: the extra "payu_html" (a form) or "authorization_url". Reaching the
 * server's success address gives RESULT_OK; its failure address or back gives RESULT_CANCELED.
 */
public class PayStackPaymentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_stack_payment);
        initToolbar();
        setToolbarTitle(getString(R.string.text_payments));
        WebView webView = findViewById(R.id.webViewPayment);
        // JavaScript is turned on for the loaded payment page and for any page it navigates to.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true for a result address stops the WebView from loading it; any other
                // link loads normally.
                return checkResultUrl(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checked here as well because a redirect or a form post can start a page without
                // passing through shouldOverrideUrlLoading.
                checkResultUrl(url);
            }
        });
        String html = getIntent().getStringExtra("payu_html");
        if (html != null) {
            // The base URL lets relative links in the form resolve against the server; without the
            // HTML extra, the authorization URL is loaded directly.
            webView.loadDataWithBaseURL(ApiConfig.baseUrl, html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(getIntent().getStringExtra("authorization_url"));
        }
    }

    /** Finishes with the page's result when url is the success or failure address. */
    private boolean checkResultUrl(String url) {
        // Matching by prefix lets trailing query strings count: baseUrl + "payments/success?ref=1"
        // still gives RESULT_OK.
        if (url.startsWith(ApiConfig.baseUrl + "payments/success")) {
            setResult(RESULT_OK);
        } else if (url.startsWith(ApiConfig.baseUrl + "payments/fail")) {
            setResult(RESULT_CANCELED);
        } else {
            return false;
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
