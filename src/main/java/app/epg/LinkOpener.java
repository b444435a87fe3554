/*
 * Opens a carousel element's content, trying parsed app links first, then a plain details URL in a
 * Custom Tab, and otherwise showing a short missing-content toast. For app links it tries to
 * launch the installed app. On any failure it runs a background request against the store page,
 * and the result chooses between the store listing and the element's web link, both opened in a
 * Custom Tab.
 */
package app.epg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.model.CarouselElement;
import com.rocstar.tv.es.R;

import app.player.support.AppLog;

import java.net.HttpURLConnection;
import java.net.URL;

public class LinkOpener {
  private static final String TAG = "a";

  public static void openContent(Context context, CarouselElement element) {
    boolean hasAppLink, hasDetailsUrl;
    // Any non-null result from parseLinks wins, even when a details URL is also present.
    hasAppLink = element.parseLinks() != null;
    hasDetailsUrl = element.getDetailsUrl() != null && !element.getDetailsUrl().isEmpty();
    if (hasAppLink) {
      openAppLink(context, element);
    } else if (hasDetailsUrl) {
      openSimpleLink(context, element);
    } else {
      Toast.makeText(context, R.string.missing_content, Toast.LENGTH_SHORT).show();
    }
  }

  private static void openAppLink(Context context, CarouselElement element) {
    String packageName, playStoreUrl;
    Uri appStoreUri, webUri;
    AppLog.log(TAG, "openAppLinks");
    // parseLinks is called again here, and the web link is parsed before the launch attempt, so
    // getWeb() must be present even when the app is installed.
    packageName = element.parseLinks().getApp().getAtvBuildId();
    webUri = Uri.parse(element.parseLinks().getWeb().getWeb());
    appStoreUri = Uri.parse("market://details?id=" + packageName);
    playStoreUrl = "https://play.google.com/store/apps/details?id=" + packageName;
    try {
      AppLog.log(TAG, "open app");
      // A missing app yields a null launch intent, which sends us to the store check below.
      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
      launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      context.startActivity(launchIntent);
    } catch (Exception e) {
      AppLog.log(TAG, "start app storage check");
      StoreCheckTask task = new StoreCheckTask();
      task.setListener(new StoreCheckTask.ResultListener() {
        @Override
        public void onResult(boolean hasInStore) {
          CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
          if (hasInStore) {
            // The market URI needs an app that can handle it; if launching it throws, the https
            // store page is opened instead.
            try {
              AppLog.log(TAG, "open market");
              customTabsIntent.launchUrl(context, appStoreUri);
            } catch (Exception e) {
              AppLog.log(TAG, "open google play store");
              customTabsIntent.launchUrl(context, Uri.parse(playStoreUrl));
            }
          } else {
            AppLog.log(TAG, "open web");
            customTabsIntent.launchUrl(context, webUri);
          }
        }
      });
      // The listener is set before execute because onPostExecute calls it unconditionally.
      task.execute(playStoreUrl);
    }
  }

  private static void openSimpleLink(Context context, CarouselElement element) {
    String link = element.getDetailsUrl();
    AppLog.log(TAG, "openSimpleLinks link " + link);
    openUrl(context, link);
  }

  /**
   * Opens the link in a Custom Tab (the browser).
   */
  public static void openUrl(Context context, String link) {
    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
    customTabsIntent.launchUrl(context, Uri.parse(link));
  }

  private static class StoreCheckTask extends AsyncTask<String, Void, Boolean> {
    private ResultListener listener;

    @Override
    protected Boolean doInBackground(String... params) {
      try {
        // This is a static HttpURLConnection setting, so it also applies to connections opened
        // later anywhere in the process. With redirects off, only a direct 200 response counts as
        // found.
        HttpURLConnection.setFollowRedirects(false);
        URL url = new URL(params[0]);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
          return connection.getResponseCode() == 200;
        } finally {
          // Disconnecting in finally releases the connection whether a response code was read or
          // an error was thrown.
          connection.disconnect();
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      AppLog.log(TAG, "app check result " + result);
      listener.onResult(result);
    }

    public void setListener(ResultListener listener) {
      this.listener = listener;
    }


    public interface ResultListener {
      void onResult(boolean hasInStore);
    }
  }
}
