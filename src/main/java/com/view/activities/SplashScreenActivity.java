/*
 * Start-up screen that checks the token and session, then routes the user. onCreate either asks
 * for an environment base URL first or goes straight to initViewModel, which injects, binds views,
 * subscribes four observers to SplashScreenViewModel and calls checkSession. The outcome picks the
 * next screen: a dashboard payload opens MainActivity, a true login-required flag opens
 * LoginActivity, and a login event opens the change-password screen. A skip event instead loads a
 * web login page, whose redirect becomes a loginWithCode call. An asset and carousel element
 * passed in the intent are forwarded to MainActivity.
 */
package com.view.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity;
import app.player.support.AppConfig;
import app.inject.AppComponent;
import app.epg.holder.SegmentTrackSet;
import app.player.support.AppSession;
import support.DeviceUtils;
import app.player.support.TokenUtil;
import app.viewmodel.SplashScreenViewModel;

import com.model.CarouselElement;
import com.model.ContentAsset;
import com.rocstar.tv.es.R;

import java.util.ArrayList;
import java.util.Objects;

public class SplashScreenActivity extends BaseActivity {
    @BindView(R.id.logo_image)
    ImageView logo;
    @BindView(R.id.splash_app_version)
    TextView splashAppVersion;
    private ContentAsset assetTitle;
    private CarouselElement carouselElement;
    private Bundle extras;
    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;
    /**
     * While this stays false, onCreate starts the view model at once. When it is true, the
     * environment dialog must supply a base URL first.
     */
    private boolean needsEnvironment = false;

    /**
     * Each dashboard payload emitted by the view model starts MainActivity and finishes this
     * screen.
     */
    private Observer<SegmentTrackSet> dashboardObserver = new Observer<SegmentTrackSet>() {
        @Override
        public void onChanged(SegmentTrackSet segmentTrackSet) {
            openMainScreen(segmentTrackSet);
        }
    };

    private SplashScreenViewModel viewModel;

    private Observer<Boolean> loginRequiredObserver = loginRequired -> onLoginRequired(loginRequired);


    private void onLoginRequired(Boolean loginRequired) {
        // Only TRUE leads anywhere; a null or false emission does nothing.
        if (loginRequired == Boolean.TRUE) {
            openLoginScreen();
        }
    }

    /**
     * A login event sends the user to set a new password and closes the splash screen.
     */
    private Observer<Void> changePasswordObserver = new Observer<Void>() {
        @Override
        public void onChanged(Void aVoid) {
            Intent intent = new Intent(SplashScreenActivity.this, ShouldChangePasswordActivity.class);
            startActivity(intent);
            finish();
        }
    };


    /**
     * The dialog cannot be cancelled, so the only way out is Submit.
     */
    private void showEnvironmentDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final EditText edittext = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        edittext.setLayoutParams(lp);
        alert.setView(edittext);

        alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = edittext.getText().toString();
                // The entered text replaces the base URL before the view model is built. Later web
                // logins, images and the login redirect use it too.
                AppConfig.setBaseUrl(value);
                try {
                    initViewModel();
                } catch (Exception e) {
                    // A failed start reopens the same dialog. The user stays here until a value is
                    // entered with which initViewModel succeeds.
                    showEnvironmentDialog();
                }
            }
        });

        alert.setCancelable(false);

        alert.setTitle("Enter Environment");
        alert.setMessage("Example http://login.provider.example:8081");
        alert.show();
    }

    private Observer<Void> webViewObserver = new Observer<Void>() {
        @Override
        public void onChanged(Void v) {

            // A new WebView is created for each skip event and added over the main layout at full
            // size.
            WebView webView = new WebView(SplashScreenActivity.this);


            if (DeviceUtils.isTv()) {
                webView.loadUrl(AppConfig.baseUrl + AppConfig.tvLoginPath);
            } else {
                // On non-TV devices, removing "; wv" from the user agent drops the WebView marker,
                // so the page sees a browser-style agent.
                webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().replace("; wv", ""));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(AppConfig.baseUrl + AppConfig.webLoginPath);
            }

            mainLayout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // Redirects are matched by prefix. On a match, the query string is
                        // appended after '&'. For example, the query code=abc on TV gives baseUrl
                        // + tvRedirectPath + "&code=abc".
                        if (request.getUrl().toString().startsWith(AppConfig.redirectUrl)) {
                            webView.setVisibility(View.GONE);

                            if (DeviceUtils.isTv())
                                viewModel.loginWithCode(AppConfig.baseUrl + AppConfig.tvRedirectPath + "&" + request.getUrl().getQuery());
                            else
                                viewModel.loginWithCode(AppConfig.baseUrl + AppConfig.webRedirectPath + "&" + request.getUrl().getQuery());

                        }

                    }

                    // The superclass result is returned in every case, so a matched redirect is
                    // not blocked here; only the visibility change hides it.
                    return super.shouldOverrideUrlLoading(view, request);
                }

            });

        }
    };

    private void openLoginScreen() {
        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void openMainScreen(SegmentTrackSet data) {
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        // The casts select the Serializable putExtra overload. They require getSegments and
        // getTracks to return ArrayList instances at runtime, or a ClassCastException follows.
        intent.putExtra("public_dashboard_list_extra", (ArrayList) data.getSegments());
        intent.putExtra("dashboard_elements_list_extra", (ArrayList) data.getTracks());
        // The asset extras are forwarded only when both were received, so MainActivity never gets
        // one without the other.
        if (assetTitle != null && carouselElement != null) {
            intent.putExtra("asset_title_extra", assetTitle);
            intent.putExtra("carousel_element_extra", carouselElement);
        }

        startActivity(intent);
        finish();
    }

    private void initViewModel() {
        // Injection and view binding happen here rather than in onCreate, so on the environment
        // path they wait until a base URL is set.
        AppComponent.getInstance().inject(this);
        ButterKnife.bind(this);

        viewModel = new ViewModelProvider(this).get(SplashScreenViewModel.class);

        viewModel.getChannelsLiveData().observe(this, dashboardObserver);
        viewModel.getErrorLiveData().observe(this, loginRequiredObserver);
        viewModel.getLoginLiveData().observe(this, changePasswordObserver);
        viewModel.getSkipLiveData().observe(this, webViewObserver);

        // Only the presence of the key matters; its value is ignored.
        boolean automaticLogin = extras != null && extras.containsKey("should_auto_login_extra");

        viewModel.checkSession(automaticLogin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // The token check runs before the extras are read and before the view model is started.
        TokenUtil.checkToken(SplashScreenActivity.this);

        extras = getIntent().getExtras();

        //  Use only to set Environment

        if (this.needsEnvironment) {
            showEnvironmentDialog();
        } else {
            initViewModel();
        }

        if (extras != null) {
            if (extras.containsKey("asset_title_extra")) {
                assetTitle = (ContentAsset) extras.getSerializable("asset_title_extra");
                carouselElement = (CarouselElement) extras.getSerializable("carousel_element_extra");
            }
        }

        Context appContext = getApplicationContext();
        Objects.requireNonNull(appContext);
        String version = AppSession.getAppVersion((Context) appContext);
        // The label is "v" followed by the version, for example "v1.2.3".
        splashAppVersion.setText("v" + version);

    }
}
