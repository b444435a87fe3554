/*
 * A banner row that shows one rounded image and opens an external link in a Custom Tab when
 * tapped. loadBanner and setBannerExternalUrl work independently of each other. The link is fixed
 * at the moment the click listener is set.
 */
package com.obrora;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import app.player.support.ImageLoader;

import app.player.support.AppConfig;
import androidx.browser.customtabs.CustomTabsIntent;

public class BannerView extends LinearLayout {
    @BindView(R.id.banner_rounded_image_view)
    RoundedImageView banner;

    public BannerView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.banner_view, this);
        ButterKnife.bind(this);
        setTag("banner");
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void openBannerUrl(String url, View view) {
        // A banner with no external URL does nothing when tapped.
        if (url == null) {
            return;
        }
        MainActivity.isLoginRedirecting = true;
        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
        intent.launchUrl(getContext(), Uri.parse(url));
    }

    public void loadBanner(String url) {
        // The image path is appended to AppConfig.imageBaseUrl and requested at 400 by 225 pixels.
        ImageLoader.load(AppConfig.imageBaseUrl + url,400, 225).into(banner);
    }

    public void setBannerExternalUrl(String externalUrl) {
        // Each call replaces the previous click listener, so the last URL set is the one opened.
        setOnClickListener((View view) -> openBannerUrl(externalUrl, view));
    }
}
