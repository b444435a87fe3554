/*
 * Holds in-memory login state for the running app: session token, logged-in user, tenant profile,
 * contact details, region, a last-update timestamp and a subscription list. The instance fields
 * are plain getters and setters, while the map from tenant id to partner name is static and so
 * shared across instances. applyLogin stores the user and mirrors some of its settings into
 * AppConfig. clear drops only the user and profile, which makes isLoggedIn false and makes
 * getTenantId fall back to AuthUtils.
 */
package app.player.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.TVPlayApplication;
import com.network.responses.login.ContactDetails;
import com.network.responses.login.PartnerTenant;
import com.network.responses.login.SubscriptionResponse;
import com.network.responses.login.TenantInfo;
import com.network.responses.login.UserInfo;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class AppSession {

    /**
     * Returns the versionName of this app's own package, or null when PackageManager cannot find
     * it (the catch path).
     */
    public static String getAppVersion(final Context context) {
        final PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    private String sessionToken;
    private UserInfo loginResponse;
    private List<SubscriptionResponse> channels;
    private TenantInfo profile;
    private ContactDetails access;
    /**
     * Static, so replacing it through setLabelMap or updateLabels on any instance changes what
     * getLabelMap returns everywhere. Hashtable rejects null keys and null values.
     */
    private static Dictionary<Integer, String> labelMap = new Hashtable<>();
    private long updatedAt;
    private String region;

    public ContactDetails getAccess(){
        return access;
    }

    public String getRegion(){
        return region;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public TenantInfo getProfile() {
        return profile;
    }

    /**
     * Prefers the id of the loaded profile. Before setProfile, or after clear, it asks AuthUtils
     * using the application context.
     */
    public int getTenantId() {
        if (profile != null) {
            return profile.getId();
        }
        return AuthUtils.getTenantId(TVPlayApplication.getAppContext());
    }

    public UserInfo getLoginResponse() {
        return loginResponse;
    }

    public static Dictionary<Integer, String> getLabelMap() {
        return labelMap;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Logged in means applyLogin has stored a user and clear has not run since. The session token
     * is not checked.
     */
    public boolean isLoggedIn(){
        return loginResponse != null;
    }

    /**
     * Only the user and profile are reset. The token, access, region, channels, label map and
     * updatedAt keep their values.
     */
    public void clear(){
        loginResponse = null;
        profile = null;
    }

    public void setAccess(ContactDetails access) {
        this.access = access;
    }

    public void setRegion(String region){
        this.region = region;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setChannels(List<SubscriptionResponse> channels){
        this.channels = channels;
    }

    public void setProfile(TenantInfo profile){
        this.profile = profile;
    }

    public void setLabelMap(Dictionary<Integer, String> labelMap){
        AppSession.labelMap = labelMap;
    }

    /**
     * Builds a fresh map and then swaps the static reference, so readers never see a half-filled
     * map. A duplicate tenant id keeps the last partner name, and a null id or name makes
     * Hashtable.put throw.
     */
    public void updateLabels(List<PartnerTenant> partnerTenants){
        Dictionary<Integer,String> labelMap = new Hashtable<>();
        for(PartnerTenant partnerTenant : partnerTenants){
            labelMap.put(partnerTenant.getTenantId(), partnerTenant.getPartnerName());
        }

        AppSession.labelMap = labelMap;
    }

    /**
     * loginResponse must not be null. The user's audio and subtitle languages are copied to AppConfig.
     */
    public void applyLogin(UserInfo loginResponse) {
        this.loginResponse = loginResponse;
        AppConfig.setUserId(loginResponse.getId());
        // When user settings are present they must carry streaming preferences, since only the
        // settings object itself is null-checked.
        if (loginResponse.getUserSettings() != null) {
            AppConfig.setPaymentMethod(loginResponse.getUserSettings().getStreamingPreferences().getAudioLanguage());
            AppConfig.setPaymentExpiry(loginResponse.getUserSettings().getStreamingPreferences().getSubtitlesLanguage());
        }
    }

    public void setUpdatedAt(long updatedAt){
        this.updatedAt = updatedAt;
    }
}
