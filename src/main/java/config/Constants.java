package config;

import app.player.support.AppConfig;

public class Constants {

    /**
     * The Widevine licence server; the session token is appended. A setting (system property
     * app.licenseUrl), on the API server by default.
     */
    public static final String LICENSE_URL = System.getProperty("app.licenseUrl", AppConfig.BASE_URL + "/license/");
}
