/*
 * Hosts the TV app's main screen: a horizontal menu of dashboard entries above one content
 * container where screens replace each other. Remote keys either drive the menu or are posted on
 * EventBus as RemoteControlEvent for the visible screen. The static currentFragmentTag names the
 * screen in the container; showFragment, showDialogFragment and onFragmentChanged write it, and
 * back handling, getCurrentFragment and the menu logic read it. The drawer's visibility status is
 * 0 while the menu is shown and 1 while the content has focus. onCreate builds the menu from
 * intent extras, opens the first screen and starts a remote-inactivity countdown. onStart
 * schedules a session keep-alive every five minutes, onResume registers for EventBus and takes a
 * wake lock, and onPause, onStop and onDestroy undo these steps.
 */
package com.view.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.model.ContentAsset;
import com.model.CarouselElement;
import com.model.ContentSummary;
import com.model.ImageTile;
import com.model.epg.EpgContent;
import com.model.epg.EpgEvent;
import com.model.epg.TimedItemListener;
import com.network.requests.PlaybackEventRequest;
import com.rocstar.tv.es.R;
import com.view.fragments.ChannelsDialogFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.BaseFragment;
import com.view.fragments.DashboardFragment;
import com.view.fragments.MenuContinueWatchingDialogFragment;
import com.view.fragments.MenuDashboardDialogFragment;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.SearchFragment;
import com.viewmodel.GridDrawerLayout;
import com.obrora.ChannelChangePreviewToastView;
import com.obrora.CustomHorizontalGridView;

import app.settings.NavigationDrawerPresenter;

import app.player.support.AppConfig;
import app.player.support.AppLog;
import app.player.support.AppSession;
import app.player.support.ApiErrorHandler;
import app.player.support.AuthUtils;
import app.player.support.DialogHelper;
import app.player.support.EpgCacheUtil;
import utils.NetworkErrorHelper;
import app.player.support.RemoteCountdown;
import app.player.support.TokenUtil;
import app.player.support.VideoAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.dashboard.AddUpdateFavoriteChannelsBrowseFragment;
import app.dashboard.ContinueWatchingFragment;
import app.dashboard.FavoriteChannelListsFragment;
import app.dashboard.LeanbackDashboardFragment;
import app.dashboard.MyWatchlistFragment;
import app.dashboard.SettingsFragment;
import app.dashboard.UpdateProtectedChannelsFragment;

import app.viewmodel.RegistrationViewModel;

import app.epg.EpgController;

import api.ApiService;

import api.ApiClient;
import auth.AuthRepository;
import receivers.NetworkReceiver;
import callback.ValueConsumer;
import base.BaseActivity;
import app.inject.AppComponent;
import player.PlayerConfigBuilder;
import config.PlayerConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import events.CloseVideoEvent;
import events.RemoteControlEvent;
import events.LoginRequiredEvent;
import events.LoginSuccessEvent;
import events.ShowChangeScreenEvent;
import events.ClosePlayerControlEvent;
import events.ShowSmallEpgEvent;
import events.ShowToolbarEvent;
import events.SkipRegistrationEvent;
import com.google.firebase.installations.FirebaseInstallations;

/**
 * Implements TimedItemListener so the EPG can report time changes through onTimeChanged and event
 * clicks through onItemClick.
 */
public class MainActivity extends BaseActivity implements TimedItemListener<EpgContent> {

    /**
     * Matched against ContentSummary.getDashboardTag(); SEARCH, SETTINGS and EXIT are entries that
     * buildMenu adds itself, and the others come from the dashboard list in the intent.
     */
    private static final String DASHBOARD_LIVE_TV = "LIVE_TV";
    private static final String DASHBOARD_CONTINUE_WATCHING = "CONTINUE_WATCHING";
    private static final String DASHBOARD_MY_WATCHLIST = "MY_WATCHLIST";
    private static final String DASHBOARD_EXIT = "EXIT";
    private static final String DASHBOARD_SETTINGS = "SETTINGS";
    private static final String DASHBOARD_SEARCH = "SEARCH";

    public static boolean isKeyboardVisible;
    /**
     * Reset to false in every onResume.
     */
    public static boolean isLoginRedirecting;

    /**
     * 5 × 60 × 1000 = 300000 ms, used as both the first delay and the repeat period of the
     * keep-alive timer.
     */
    private static final int EPG_REFRESH_MS = 5 * 60 * 1000;

    /**
     * Static, so it is shared with any code that reads MainActivity.currentFragmentTag;
     * getCurrentFragment looks the fragment up by this value, so it must match the tag the
     * fragment was committed with.
     */
    public static String currentFragmentTag = "";
    /**
     * Copied from the "search_type" intent extra in onCreate when that extra is present.
     */
    public static String searchType;
    public static boolean isNavigationEnabled = true;

    @BindView(R.id.drawerLayout) public GridDrawerLayout drawerLayout;
    @BindView(R.id.navigation_drawer) public RelativeLayout navigationDrawer;
    @BindView(R.id.menu_recyclerview) CustomHorizontalGridView menuRecyclerView;
    @BindView(R.id.content_container) FrameLayout contentLayout;
    @BindView(R.id.menu_black_line) RelativeLayout menuBlackLine;
    @BindView(R.id.back_button_menu_text) TextView backButtonMenu;
    @BindView(R.id.back_button_menu_icon) ImageView backButtonMenuIcon;
    @BindView(R.id.menu_dashboard_title) TextView menuDashboardTitle;
    @BindView(R.id.menu_dashboard_logo) ImageView menuDashboardLogo;

    /**
     * Never assigned in this class; it is read only after AppComponent.getInstance().inject(this)
     * in onCreate, as are remoteConfigService, apiClient and channelOverlayController.
     */
    public AppSession appConfig;

    AuthRepository remoteConfigService;

    ApiClient apiClient;

    /**
     * Replaced by a new instance in onCreate just before registration; onDestroy unregisters
     * whichever instance is held here.
     */
    private NetworkReceiver networkReceiver = new NetworkReceiver();
    protected RegistrationViewModel webLauncher;

    EpgController channelOverlayController;
    /**
     * Parallel to contentSummaries: buildMenu adds one tile per summary in the same order, so
     * selectMenuItem can use one position to index both lists.
     */
    ArrayList<ImageTile> menuItems;
    /**
     * After buildMenu, index 0 is Search, the second-to-last is Settings and the last is Exit; the
     * list given to buildMenu is the same object and is changed in place.
     */
    private List<ContentSummary> contentSummaries = new ArrayList<>();
    /**
     * Position of the menu entry whose screen is showing; setFocusedMenuIndex never stores the
     * first or last position, so Search and Exit never become the focused entry.
     */
    private int focusedMenuIndex = 0;
    /**
     * When true, leaving the video screen does not set the EXTRA_BACK_BUTTON intent flag;
     * onBackPressed sets it back to false after popping the video screen.
     */
    private boolean isExitPending = false;
    private NavigationDrawerPresenter menuAdapter;
    private Dictionary<View, Drawable> menuItemIcons = new Hashtable<>();
    /**
     * Title of the last dashboard entry chosen from the menu; onFragmentChanged and onBackPressed
     * use it to restore the header after returning from another screen.
     */
    private String currentMenuTitle;
    /**
     * The asset and carousel element read from the intent extras, opened once in onCreate.
     */
    private ContentAsset pendingAsset;
    private CarouselElement pendingCarouselElement;
    /**
     * Set to true when a menu entry is chosen by the center key or by selectNextMenuItem, and set
     * to false as soon as a new screen is committed.
     */
    public boolean isSelectionPending = false;
    private RemoteCountdown remoteInactivityTimer;
    /**
     * Despite its name, it runs fetchSessionStatus; it is created in onStart and cancelled in
     * onStop.
     */
    private Timer epgRefreshTimer;
    /**
     * Acquired in onResume and released and set to null in onPause, so each resume holds exactly
     * one lock.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * The last dropdown dialog opened by the down key is kept for each kind, so hideAllDialogs can
     * dismiss it later.
     */
    private ChannelsDialogFragment channelsDialog;
    private MenuDashboardDialogFragment dashboardDialog;
    private MenuContinueWatchingDialogFragment continueWatchingDialog;

    /**
     * Set to the current time each time onFragmentChanged handles the channels screen.
     */
    public long lastChannelSwitchTime;
    public boolean isEpgOpen;
    public static boolean returnedFromEpg;

    /**
     * Built by initPlayerConfig in onCreate; it stays null until then.
     */
    public PlayerConfig playerConfig = null;

    /**
     * Picks the current-day string when the selected time has the same day of month as today, and
     * otherwise formats the time with the localized EPG date pattern.
     */
    private void updateEpgDateLabel(long time) {
        Calendar today = Calendar.getInstance(Locale.getDefault());
        Calendar selected = Calendar.getInstance(Locale.getDefault());
        selected.setTimeInMillis(time);

        String label;
        if (today.get(Calendar.DAY_OF_MONTH) == selected.get(Calendar.DAY_OF_MONTH)) {
            label = getString(R.string.channel_fragment_date_picker_current);
        } else {
            label = new SimpleDateFormat(getString(R.string.format_calendar_epg_date), Locale.getDefault())
                    .format(time);
        }
    }

    /**
     * Returns null for any key other than D-pad down, which tells onKeyDown to continue its own
     * handling; for down it opens the dropdown dialog for the selected entry and returns true.
     */
    private Boolean handleMenuKeyPress(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return null;

        int index = menuAdapter.getSelectedIndex();
        // A null tag becomes "" because a switch on a null String throws NullPointerException; ""
        // then falls to the default case and opens a dashboard dialog.
        String tag = contentSummaries.get(index).getDashboardTag() != null
                ? contentSummaries.get(index).getDashboardTag() : "";

        switch (tag) {
            case DASHBOARD_LIVE_TV:
                channelsDialog = ChannelsDialogFragment.newInstance(channelOverlayController);
                channelsDialog.show(getSupportFragmentManager(), "menu_channels_fragment");
                break;
            case DASHBOARD_CONTINUE_WATCHING:
                continueWatchingDialog = MenuContinueWatchingDialogFragment.newInstance();
                continueWatchingDialog.show(getSupportFragmentManager(), "menu_continue_watching_fragment");
                break;
            // These entries have no dropdown, but the down key is still reported as consumed.
            case DASHBOARD_SETTINGS:
            case DASHBOARD_SEARCH:
            case DASHBOARD_EXIT:
            case DASHBOARD_MY_WATCHLIST:
                break;
            // Any other tag, such as a server dashboard or an untagged entry, gets a dropdown
            // built from that entry's summary.
            default:
                dashboardDialog = MenuDashboardDialogFragment.newInstance(contentSummaries.get(index));
                dashboardDialog.show(getSupportFragmentManager(), "menu_dashboard_fragment");
                break;
        }
        return true;
    }

    /**
     * Builds the menu around the given list. For example, [A, LIVE_TV, B] becomes [Search, A,
     * LIVE_TV, B, Settings, Exit], and the focused index becomes 2.
     */
    private void buildMenu(List<ContentSummary> courses) {
        menuItems = new ArrayList<>();
        // Assigned before the extra entries are added, so setFocusedMenuIndex below checks against
        // the final size.
        contentSummaries = courses;

        // Search item
        ContentSummary search = new ContentSummary();
        search.setDashboardTag(DASHBOARD_SEARCH);
        search.setTitle(getString(R.string.dialog_search_title));
        contentSummaries.add(0, search);

        // Settings item
        ContentSummary settings = new ContentSummary();
        settings.setDashboardTag(DASHBOARD_SETTINGS);
        settings.setTitle(getString(R.string.navigation_drawer_settings));
        contentSummaries.add(contentSummaries.size(), settings);

        // Exit item
        ContentSummary exit = new ContentSummary();
        exit.setDashboardTag(DASHBOARD_EXIT);
        exit.setTitle(getString(R.string.dialog_exit_title));
        contentSummaries.add(contentSummaries.size(), exit);

        menuRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // menuItems is still empty at this point and is filled in the loop below.
        menuAdapter = new NavigationDrawerPresenter(this, menuItems);
        ArrayObjectAdapter rows = new ArrayObjectAdapter(menuAdapter);

        for (ContentSummary course : contentSummaries) {
            // The Live TV entry becomes the focused entry, since Live TV is the screen onCreate
            // normally opens first.
            if (course.getDashboardTag() != null && course.getDashboardTag().equalsIgnoreCase(DASHBOARD_LIVE_TV)) {
                setFocusedMenuIndex(contentSummaries.indexOf(course));
            }
            // Each tile goes both into menuItems and into the adapter rows, so the adapter order
            // matches contentSummaries.
            ImageTile item = buildMenuItem(course);
            menuItems.add(item);
            rows.add(item);
        }

        ItemBridgeAdapter adapter = new ItemBridgeAdapter(rows);
        menuRecyclerView.setAdapter(adapter);

        // Item spacing is sized from the real display metrics of the default display.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        menuRecyclerView.setItemSpacingForScreen(metrics);
    }

    /**
     * The null check covers calls made before ButterKnife has bound the views.
     */
    private void showBackButton() {
        if (backButtonMenu != null) {
            backButtonMenu.setVisibility(View.VISIBLE);
            backButtonMenuIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showChannelPreview(ChannelsFragment channelsFragment, final boolean restored) {
        // Preview shows only while the EPG overlay is hidden. One toast is created on first use and
        // kept on the controller for reuse.
        if (!channelsFragment.isPlayerFocusable()) {
            ChannelChangePreviewToastView toast = channelOverlayController.getPreviewToast();
            if (toast == null) {
                toast = new ChannelChangePreviewToastView(getApplicationContext());
                channelOverlayController.setPreviewToast(toast);
            }
            // restored comes from showSmallEpg and is true when the EPG view has a selection; the
            // content is refreshed after the popup is shown.
            toast.showPopup(contentLayout, restored);
            toast.updateContent();
        }
    }

    /**
     * Shows the themed premium-content dialog; its single button only dismisses it.
     */
    private void showPremiumDialog(int label, DialogInterface.OnClickListener listener) {
        DialogHelper.showThemedDialog(this, false,
                R.string.dialog_premium_content_title,
                R.string.dialog_premium_content_subtitle,
                R.string.dialog_premium_content_button_ok, MainActivity::onDismissPremiumClick);
    }

    private void startEpgRefreshTimer() {
        // Cancels any earlier timer first, so repeated onStart calls never leave two keep-alive
        // schedules running.
        if (epgRefreshTimer != null) {
            epgRefreshTimer.cancel();
            epgRefreshTimer = null;
        }
        epgRefreshTimer = new Timer();
        // Without a login response the timer is created but nothing is scheduled on it.
        if (appConfig.getLoginResponse() != null) {
            // TimerTask runs on the Timer's background thread; fetchSessionStatus itself only
            // enqueues an asynchronous Retrofit call.
            epgRefreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    fetchSessionStatus();
                }
            }, EPG_REFRESH_MS, EPG_REFRESH_MS);
        }
    }

    private ImageTile buildMenuItem(ContentSummary contentSummary) {
        ImageTile item = new ImageTile();

        // Prefers the localized title for AuthUtils.getCurrentLanguage(); when the titles map is
        // missing, or has no non-empty entry for that language, the plain title is used, and that
        // title must then be non-null because equalsIgnoreCase is called on it below.
        String title = contentSummary.getTitles() != null
                ? contentSummary.getTitles().get(AuthUtils.getCurrentLanguage()) : "";
        if (title == null || title.isEmpty()) {
            title = contentSummary.getTitle();
        }
        item.setTitle(title);

        String tag = contentSummary.getDashboardTag();
        item.setImageUrl(contentSummary.getImageUrl());

        // The Home and TV shows entries are recognized by their localized title, the other entries
        // by tag; a tag that matches nothing, or a missing tag, gets the TV shows icon.
        if (title.equalsIgnoreCase(getString(R.string.navigation_drawer_home))) {
            item.setImageRes(R.drawable.ic_home);
        } else if (title.equalsIgnoreCase(getString(R.string.navigation_drawer_tv_shows))) {
            item.setImageRes(R.drawable.ic_tv_shows);
        } else if (tag != null && tag.equalsIgnoreCase("MOVIES")) {
            item.setImageRes(R.drawable.ic_movies);
        } else if (tag != null && tag.equalsIgnoreCase("SPORT")) {
            item.setImageRes(R.drawable.ic_sports);
        } else if (tag != null && tag.equalsIgnoreCase(DASHBOARD_LIVE_TV)) {
            item.setImageRes(R.drawable.ic_live_tv);
        } else if (tag != null && tag.equalsIgnoreCase(DASHBOARD_MY_WATCHLIST)) {
            item.setImageRes(R.drawable.ic_favorite_white);
        } else if (tag != null && tag.equalsIgnoreCase(DASHBOARD_CONTINUE_WATCHING)) {
            item.setImageRes(R.drawable.ic_watching);
        } else if (tag != null && tag.equalsIgnoreCase(DASHBOARD_EXIT)) {
            item.setImageRes(R.drawable.ic_power_settings);
        } else if (tag != null && tag.equalsIgnoreCase(DASHBOARD_SETTINGS)) {
            item.setImageRes(R.drawable.ic_settings);
        } else if (tag != null && tag.equalsIgnoreCase(DASHBOARD_SEARCH)) {
            item.setImageRes(R.drawable.ic_search);
        } else {
            item.setImageRes(R.drawable.ic_tv_shows);
        }

        return item;
    }

    /**
     * Returns true when it has shown a blocking dialog, so openAsset stops there. It returns false
     * when the content may play.
     */
    private boolean handleContentAccess(ContentAsset contentAsset) {
        // The access status falls back to the carousel element, so an asset without visibility
        // details must have a carousel element.
        CarouselElement.AccessStatus status =
                contentAsset.getVisibilityDetails() != null
                        ? contentAsset.getVisibilityDetails()
                        : contentAsset.getCarouselElement().getVisibilityDetails();

        // Rights come from the asset's enum name, else from the carousel element's string, else ""
        // when there is no element.
        String visibilityRights =
                contentAsset.getVisibilityRights() != null
                        ? contentAsset.getVisibilityRights().name()
                        : contentAsset.getCarouselElement() == null ? ""
                        : contentAsset.getCarouselElement().getVisibilityRights();

        // Preview rights are checked before the status, so a preview asset gets the countdown
        // dialog even when its status is also blocking.
        if (visibilityRights != null && visibilityRights.equalsIgnoreCase("preview")) {
            DialogHelper.showPremiumCountdownDialog(this, contentAsset);
            return true;
        }

        // Only MISSING_SUBSCRIPTION and SUSPENDED_NONPAYMENT block playback; any other status, or
        // null, lets the content through.
        if (status != null &&
                (status == CarouselElement.AccessStatus.MISSING_SUBSCRIPTION ||
                        status == CarouselElement.AccessStatus.SUSPENDED_NONPAYMENT)) {
            DialogHelper.showThemedDialog(this, false,
                    R.string.dialog_premium_content_title,
                    R.string.dialog_premium_content_subtitle,
                    R.string.dialog_premium_content_button_ok, MainActivity::onDismissClick);
            return true;
        }
        return false;
    }

    /**
     * Skips dialogs that were never opened; each dismissed dialog also restores the content focus
     * and layout.
     */
    private void dismissDialog(DialogFragment dialog) {
        if (dialog != null) {
            dialog.dismiss();
            restoreLayoutState();
        }
    }

    /**
     * A second name for restoreLayoutState, used on the CloseVideoEvent and onFragmentChanged
     * paths.
     */
    private void restoreFocusState() {
        restoreLayoutState();
    }

    private static void onDismissClick(DialogInterface dialog, int id) { dialog.dismiss(); }
    private static void onCancelClick(DialogInterface dialog, int id) { dialog.dismiss(); }

    /**
     * Confirm handler of the "leave favorites list" dialog; it returns to the channel lists
     * screen.
     */
    private void onExitFavoritesConfirm(DialogInterface dialog, int id) {
        this.showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    private static void onCancelDialogClick(DialogInterface dialog, int id) { dialog.dismiss(); }

    /**
     * Confirm handler of the "leave protected channels" dialog; it returns to Settings with the
     * header title hidden.
     */
    private void onSettingsConfirm(DialogInterface dialog, int id) {
        this.showFragment(SettingsFragment.newInstance(), "SettingsFragment");
        menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        menuDashboardTitle.setVisibility(View.GONE);
    }

    /**
     * Finishes this activity after starting login, so back cannot return to the main screen.
     */
    private void onLoginRedirect(DialogInterface dialog, int id) {
        dialog.dismiss();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Observer of the API client's error count: null is ignored, and each count above 3 (4 or
     * more) shows a non-cancelable dialog whose OK leads to login.
     */
    private void onConnectionError(Integer errors) {
        if (errors == null) return;
        if (errors > 3) {
            DialogHelper.showNonCancelableDialog(this,
                    R.string.connection_error,
                    R.string.ok,
                    (d, i) -> onLoginRedirect(d, i));
        }
    }

    /**
     * Observer of the web-link LiveData; a non-empty message goes to NetworkErrorHelper, while
     * null or "" shows the generic communication error.
     */
    private void showConnectionMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            NetworkErrorHelper.show(this, message);
        } else {
            ApiErrorHandler.showCommunicationError(this);
        }
    }

    /**
     * Cancel handler of the exit dialog: restores the layout and, on the channels screen, keeps
     * the header title hidden.
     */
    private void onExitConfirm(DialogInterface dialog, int id) {
        restoreLayoutState();
        if (MainActivity.currentFragmentTag == "ChannelsFragment") {
            hideMenuTitle();
        }
    }

    private static void onDismissPremiumClick(DialogInterface dialog, int id) { dialog.dismiss(); }

    private void openSearch() { openSearchFragment(null); }

    /**
     * Sets the tag before committing so key and back handling see the search screen right away,
     * and hides the header and back button that search does not use.
     */
    private void openSearchFragment(String query) {
        currentFragmentTag = "SearchTVFragment";
        showDialogFragment(SearchFragment.newInstance(""), "SearchTVFragment");
        hideMenuTitle();
        hideBackButton();
    }

    /**
     * position indexes both contentSummaries and menuItems. The focused index is taken from the
     * adapter's selection, which matches position on the key paths but not always in the countdown
     * call that passes position 1.
     */
    private void selectMenuItem(long position, List<ContentSummary> contentSummaries) {
        int index = menuAdapter.getSelectedIndex();
        this.setFocusedMenuIndex(index);

        // "" is the fallback tag, so an untagged entry fails every named match below and opens a
        // dashboard.
        String title = "";
        String tag = contentSummaries.get((int) position).getDashboardTag() != null
                ? contentSummaries.get((int) position).getDashboardTag() : title;

        // Live TV and Settings hide the header title; Exit and Search leave the header untouched;
        // every other entry shows its tile title on the dark bar and stores it in
        // currentMenuTitle.
        if (tag.equalsIgnoreCase(DASHBOARD_LIVE_TV) || tag.equalsIgnoreCase(DASHBOARD_SETTINGS)) {
            hideMenuTitle();
        } else if (!tag.equalsIgnoreCase(DASHBOARD_EXIT) && !tag.equalsIgnoreCase(DASHBOARD_SEARCH)) {
            title = menuItems.get((int) position).getTitle();
            currentMenuTitle = title;
            menuBlackLine.setBackgroundColor(getResources().getColor(R.color.black_1));
            menuDashboardTitle.setVisibility(View.VISIBLE);
            menuDashboardTitle.setText(title);
        }

        if (tag.equalsIgnoreCase(DASHBOARD_MY_WATCHLIST)) {
            showFragment(MyWatchlistFragment.newInstance(), "MyWatchlistVerticalGridFragment");

        } else if (tag.equalsIgnoreCase(DASHBOARD_SEARCH)) {
            restoreLayoutState();
            openSearch();

        } else if (tag.equalsIgnoreCase(DASHBOARD_EXIT)) {
            // OK finishes the activity and ends the process; cancel goes to onExitConfirm.
            DialogHelper.showTwoButtonDialog(this, false,
                    R.string.dialog_exit_title,
                    R.string.dialog_exit_message,
                    R.string.dialog_exit_button_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            System.exit(0);
                        }
                    },
                    R.string.dialog_exit_button_cancel,
                    this::onExitConfirm);

        } else if (tag.equalsIgnoreCase(DASHBOARD_SETTINGS)) {
            showFragment(SettingsFragment.newInstance(), "SettingsFragment");

        } else if (tag.equalsIgnoreCase(DASHBOARD_CONTINUE_WATCHING)) {
            showFragment(ContinueWatchingFragment.newInstance(), "ContinueWatchingVerticalGridFragment");

        } else if (tag.equalsIgnoreCase(DASHBOARD_LIVE_TV)) {
            // When the channels screen is already showing, its EPG is refreshed instead of a new
            // screen being created.
            if (currentFragmentTag == "ChannelsFragment") {
                ((ChannelsFragment) getCurrentFragment()).refreshEpg();
            } else {
                // The static playerFocusable flag is set before the channels screen is created, so
                // the new screen starts with the player focusable.
                ChannelsFragment.playerFocusable = true;
                // Only a session token equal to "ACTIVE" opens Live TV; any other value shows the
                // premium dialog.
                if (appConfig.getSessionToken().equals("ACTIVE")) {
                    showDialogFragment(ChannelsFragment.newInstance(), "ChannelsFragment");
                } else {
                    showPremiumDialog(R.string.dialog_premium_content_button_open_web,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    webLauncher.fetchOpenWebLink(appConfig.getProfile().getCompany());
                                }
                            });
                }
            }
        } else {
            // Every entry that is not one of the named tags opens a LeanbackDashboard for that
            // entry.
            showDashboard(contentSummaries.get((int) position));
        }
    }

    private void hideBackButton() {
        if (backButtonMenu != null) {
            backButtonMenu.setVisibility(View.INVISIBLE);
            backButtonMenuIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void hideMenuTitle() {
        menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        menuDashboardTitle.setVisibility(View.GONE);
    }

    /**
     * Replaces the content container and always adds a back-stack entry named by the tag. The
     * three special tags only hide the header, because the tag is assigned again below.
     */
    public void showFragment(Fragment fragment, String tag) {
        if (tag.equalsIgnoreCase("ChannelListsFragment")) {
            MainActivity.currentFragmentTag = "ChannelListsFragment";
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }
        if (tag.equalsIgnoreCase(AddUpdateFavoriteChannelsBrowseFragment.fragmentTag)) {
            MainActivity.currentFragmentTag = AddUpdateFavoriteChannelsBrowseFragment.fragmentTag;
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }
        if (tag.equalsIgnoreCase(UpdateProtectedChannelsFragment.fragmentName)) {
            MainActivity.currentFragmentTag = UpdateProtectedChannelsFragment.fragmentName;
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }
        isSelectionPending = false;
        // The transaction is committed after currentFragmentTag is updated, so the tag already
        // names the new screen while the commit is pending.
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment, tag);
        tx.addToBackStack(tag);
        MainActivity.currentFragmentTag = tag;
        tx.commit();
    }

    /**
     * Despite its name, this replaces the content container just like showFragment. Apart from the
     * password and PIN tags, it does not update currentFragmentTag.
     */
    public void showDialogFragment(BaseFragment fragment, String tag) {
        if (tag.equalsIgnoreCase("AddNewPasswordFragment") || tag.equalsIgnoreCase("ChangePinFragment")) {
            // Both password and PIN screens are recorded as "AddNewPasswordFragment";
            // onBackPressed then sends either one back to Settings.
            currentFragmentTag = "AddNewPasswordFragment";
            menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            menuDashboardTitle.setVisibility(View.GONE);
        }
        isSelectionPending = false;
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment, tag);
        // A back-stack entry is added when the fragment shows the bottom navigation or when the
        // stack does not hold exactly one entry. For example, with one entry and no bottom
        // navigation, the screen replaces the current one without a new entry; with zero or two
        // entries, an entry is added.
        if (fragment.isBottomNavigationVisible() || getSupportFragmentManager().getBackStackEntryCount() != 1) {
            tx.addToBackStack(tag);
        }
        tx.commit();
    }

    /**
     * Restarts with the same intent plus change_language_extra, so onCreate opens Settings instead
     * of Live TV; the no-animation flag and overridePendingTransition(0, 0) hide the restart.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("change_language_extra", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Pings the keep-alive endpoint. Any status other than 200 requests a new token and stores the
     * region parsed from its body on appConfig.
     */
    public void fetchSessionStatus() {
        apiClient.create(ApiService.class)
                .keepSessionAlive()
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() != 200) {
                            // A missing region id defaults to 1; a region id that is not a number
                            // makes Integer.parseInt throw.
                            int region = AppConfig.getRegionId() != null
                                    ? Integer.parseInt(AppConfig.getRegionId()) : 1;
                            String country = AppConfig.getCountryCode();
                            remoteConfigService.requestToken(region, country,
                                    new ValueConsumer<Response>() {
                                        @Override
                                        public void accept(Response r) {
                                            String region = TokenUtil.parseToken(r.body());
                                            appConfig.setRegion(region);
                                        }
                                    },
                                    new ValueConsumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable t) {
                                            // Errors are logged only when a message is present.
                                            if (t != null && t.getMessage() != null) {
                                                AppLog.error("MainActivity", t.getMessage());
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {}
                });
    }


    /**
     * Read by onBackPressed when leaving the video screen.
     */
    public void setExitPending(boolean pending) { isExitPending = pending; }

    /**
     * Ignores the first and last positions (Search and Exit). For example, with 6 entries, 0 and 5
     * are ignored and 1 to 4 are stored. Before buildMenu runs, the list is empty, so only 0 is
     * ignored.
     */
    public void setFocusedMenuIndex(int index) {
        if (index == 0 || index == contentSummaries.size() - 1) return;
        this.focusedMenuIndex = index;
    }

    /**
     * Closes the menu: the content gets focus again, the drawer is hidden and marked with status
     * 1, and the menu selection is reset. The back button is then hidden on the video screen,
     * hidden on the channels screen in the two cases below, and shown everywhere else.
     */
    public void updateBackButtonVisibility() {
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        drawerLayout.setVisibilityStatus(1);
        navigationDrawer.setVisibility(View.INVISIBLE);
        menuAdapter.resetSelection();

        if (MainActivity.currentFragmentTag == "OpenVideoFragment") {
            backButtonMenu.setVisibility(View.INVISIBLE);
            backButtonMenuIcon.setVisibility(View.INVISIBLE);
        } else if (MainActivity.currentFragmentTag == "ChannelsFragment") {
            // getCurrentFragment must return a ChannelsFragment here, or the cast fails.
            ChannelsFragment cf = (ChannelsFragment) getCurrentFragment();
            // When the player is not focusable and the controls are hidden, neither check matches,
            // and the back button keeps its previous visibility.
            if (cf.isPlayerFocusable() && !cf.getVideoPlayer().areControlsVisible()) {
                backButtonMenu.setVisibility(View.INVISIBLE);
                backButtonMenuIcon.setVisibility(View.INVISIBLE);
            }
            if (cf.getVideoPlayer().areControlsVisible()) {
                backButtonMenu.setVisibility(View.INVISIBLE);
                backButtonMenuIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            backButtonMenu.setVisibility(View.VISIBLE);
            backButtonMenuIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blocking the content's descendants keeps D-pad focus inside the menu; status 0 marks the
     * menu as shown, which onKeyDown and onBackPressed read.
     */
    public void showNavigationDrawer() {
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        drawerLayout.setVisibilityStatus(0);
        navigationDrawer.setVisibility(View.VISIBLE);
        menuAdapter.restoreFocus();
        backButtonMenu.setVisibility(View.INVISIBLE);
        backButtonMenuIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run after injection, because it reads appConfig.
     */
    public void initPlayerConfig() {
        PlayerConfigBuilder builder = new PlayerConfigBuilder(getIntent(), getApplicationContext());
        builder.setAppConfig(appConfig);
        playerConfig = builder.build();
    }

    /**
     * Requires the EPG view to exist, because hasSelection is called on it directly.
     */
    public void showSmallEpg(ChannelsFragment fragment) {
        showChannelPreview(fragment, channelOverlayController.getEpgView().hasSelection());
    }

    /**
     * Like showNavigationDrawer, but the drawer layout also takes focus before its children.
     */
    public void openNavigationDrawer() {
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        showNavigationDrawer();
        drawerLayout.setVisibilityStatus(0);
        drawerLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    /**
     * Show a snackbar
     * @param messageId message displayed on snackbar
     */
    public void showSnackbar(int messageId) {
        // The red background and white action text apply to every message; only the mobile-data
        // message gets an action, which turns mobile data on in AppConfig.
        Snackbar snackbar = Snackbar.make(contentLayout, messageId, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.red_1));
        snackbar.setActionTextColor(Color.WHITE);
        if (messageId == R.string.fragment_open_video_disabled_mobile_data) {
            snackbar.setAction(R.string.fragment_open_video_disabled_mobile_data_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig.setMobileDataEnabled(true);
                }
            });
        }
        snackbar.show();
    }

    /**
     * May restore the layout up to three times, once for each dialog that exists.
     */
    public void hideAllDialogs() {
        dismissDialog(channelsDialog);
        dismissDialog(continueWatchingDialog);
        dismissDialog(dashboardDialog);
    }

    public TextView getBackButtonText() { return backButtonMenu; }
    public ImageView getBackButtonIcon() { return backButtonMenuIcon; }
    /**
     * Returns null when no fragment carries the current tag; callers cast the result to a specific
     * screen type, so the tag and the fragment type must match.
     */
    public Fragment getCurrentFragment() { return getSupportFragmentManager().findFragmentByTag(currentFragmentTag); }
    public int getFocusedMenuIndex() { return focusedMenuIndex; }
    public GridDrawerLayout getDrawerLayout() { return drawerLayout; }
    public NavigationDrawerPresenter getMenuAdapter() { return menuAdapter; }
    public RelativeLayout getTopBarShadow() { return menuBlackLine; }

    /**
     * Returns focus to the content. updateBackButtonVisibility then sets the content to
     * FOCUS_AFTER_DESCENDANTS, and that is the value left in place.
     */
    public void restoreLayoutState() {
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        updateBackButtonVisibility();
        drawerLayout.setVisibilityStatus(1);
        // While the channels screen shows its guide, focus and the last selection return to it.
        if (MainActivity.currentFragmentTag == "ChannelsFragment") {
            if (((ChannelsFragment) this.getCurrentFragment()).isPlayerFocusable()
                    && channelOverlayController.getEpgView() != null) {
                channelOverlayController.getEpgView().setFocusable(true);
                channelOverlayController.getEpgView().requestFocus();
                channelOverlayController.getEpgView().restoreSelection();
            }
        }
    }

    @Override
    public void onTimeChanged(long timeInMillis) {
        updateEpgDateLabel(timeInMillis);
    }

    @Override
    public void onBackPressed() {
        boolean isMenuOpen = MainActivity.currentFragmentTag != "ChannelsFragment"
                && MainActivity.currentFragmentTag != "OpenVideoFragment"
                && drawerLayout.getVisibilityStatus() == 1;
        boolean isMenuClosed = MainActivity.currentFragmentTag != "ChannelsFragment"
                && MainActivity.currentFragmentTag != "OpenVideoFragment"
                && drawerLayout.getVisibilityStatus() == 0;

        // The see-more grid and search pop the back stack and mark the intent so the previous
        // screen knows it was reached by back.
        if (MainActivity.currentFragmentTag == "VerticalGridFragment"
                || MainActivity.currentFragmentTag == "SearchTVFragment") {
            getIntent().putExtra("EXTRA_BACK_BUTTON", true);
            super.onBackPressed();

        } else {
            // Top-level screens clear that mark.
            if (MainActivity.currentFragmentTag == "LeanbackDashboard"
                    || MainActivity.currentFragmentTag == "ContinueWatchingVerticalGridFragment"
                    || MainActivity.currentFragmentTag == "SettingsFragment"
                    || MainActivity.currentFragmentTag == "MyWatchlistVerticalGridFragment"
                    || MainActivity.currentFragmentTag == "ChannelsFragment") {
                getIntent().removeExtra("EXTRA_BACK_BUTTON");
            }

            // Password, channel lists and PIN screens always go back to Settings instead of
            // popping the stack.
            if (MainActivity.currentFragmentTag.equalsIgnoreCase("AddNewPasswordFragment")
                    || MainActivity.currentFragmentTag.equalsIgnoreCase("ChannelListsFragment")
                    || MainActivity.currentFragmentTag.equalsIgnoreCase("ChangePinFragment")) {

                this.showFragment(SettingsFragment.newInstance(), "SettingsFragment");
                menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                menuDashboardTitle.setVisibility(View.GONE);

            } else if (MainActivity.currentFragmentTag.equalsIgnoreCase(AddUpdateFavoriteChannelsBrowseFragment.fragmentTag)) {
                DialogHelper.showTwoButtonDialog(this, true,
                        R.string.dialog_favorite_list_exit,
                        R.string.dialog_favorite_list_exit_subtitle,
                        R.string.yes, this::onExitFavoritesConfirm,
                        R.string.dialog_premium_content_button_cancel,
                        (dialog, id) -> onCancelDialogClick(dialog, id));

            } else if (MainActivity.currentFragmentTag.equalsIgnoreCase(UpdateProtectedChannelsFragment.fragmentName)) {
                DialogHelper.showTwoButtonDialog(this, true,
                        R.string.dialog_favorite_list_exit,
                        R.string.dialog_favorite_list_exit_subtitle,
                        R.string.yes, this::onSettingsConfirm,
                        R.string.dialog_premium_content_button_cancel,
                        (dialog, id) -> onCancelClick(dialog, id));

            } else if (isMenuOpen) {
                openNavigationDrawer();

            } else if (isMenuClosed) {
                restoreLayoutState();

            } else {
                // On the channels screen, none of the branches act, so back is not passed to super
                // there.
                if (MainActivity.currentFragmentTag == "OpenVideoFragment") {
                    if (!isExitPending) {
                        getIntent().putExtra("EXTRA_BACK_BUTTON", true);
                    }
                    // While the bottom controls are visible, back raises ClosePlayerControlEvent and the
                    // video screen stays.
                    if (((OpenVideoFragment) this.getCurrentFragment()) != null
                            && ((OpenVideoFragment) this.getCurrentFragment()).getVideoPlayerView().getBottomLayout().getVisibility() == View.VISIBLE) {
                        EventBus.getDefault().post(new ClosePlayerControlEvent());
                    } else {
                        isExitPending = false;
                        super.onBackPressed();
                        // After the video screen is popped, the header is restored from
                        // currentMenuTitle: Home shows the logo; a null title, Exit or Search show
                        // nothing; any other title is shown as text.
                        if (currentMenuTitle != null
                                && currentMenuTitle.equalsIgnoreCase(getResources().getString(R.string.navigation_drawer_home))) {
                            menuDashboardTitle.setVisibility(View.GONE);
                            menuDashboardLogo.setVisibility(View.VISIBLE);
                        } else if (currentMenuTitle == null
                                || currentMenuTitle.equalsIgnoreCase(getResources().getString(R.string.navigation_drawer_exit))
                                || currentMenuTitle.equalsIgnoreCase(getResources().getString(R.string.dialog_search_title))) {
                            // don't show the title
                        } else {
                            menuDashboardTitle.setVisibility(View.VISIBLE);
                            menuDashboardTitle.setText(currentMenuTitle);
                            menuDashboardLogo.setVisibility(View.GONE);
                        }
                        showBackButton();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TokenUtil.initialize(this);

        FirebaseInstallations.getInstance().getId();

        VideoAnalytics.init(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The saved app language wins; otherwise the default language from AuthUtils is used.
        String lang = AppConfig.getLanguage() != null
                ? AppConfig.getLanguage() : AuthUtils.getDefaultLanguage(this);
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        AppComponent.getInstance().inject(this);

        apiClient.getErrorCount().observe(this, errors -> onConnectionError(errors));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras exist, this list must be present, or the loop below throws.
            List<ContentSummary> publicDashboardList = (List<ContentSummary>)
                    extras.getSerializable("public_dashboard_list_extra");

            // Without a login response, Live TV is left out of the menu.
            List<ContentSummary> courses = new ArrayList<>();
            // Without a login response, entries tagged exactly "LIVE_TV" (case-sensitive here) are
            // dropped; untagged entries are kept.
            if (appConfig.getLoginResponse() == null) {
                for (ContentSummary content : publicDashboardList) {
                    if (content.getDashboardTag() == null || !content.getDashboardTag().equals(DASHBOARD_LIVE_TV))
                        courses.add(content);
                }
            } else {
                courses.addAll(publicDashboardList);
            }

            buildMenu(courses);
            getDrawerLayout().setVisibilityStatus(1);
            hideMenuTitle();

            ChannelsFragment channelsFragment = ChannelsFragment.newInstance();
            // A language restart reopens Settings; otherwise Live TV is the first screen.
            if (extras.getBoolean("change_language_extra")) {
                showFragment(SettingsFragment.newInstance(), "SettingsFragment");
            } else {
                showDialogFragment(channelsFragment, "ChannelsFragment");
            }

            // A pending asset is opened after the first screen, so its screen is committed on top.
            if (extras.containsKey("asset_title_extra")) {
                pendingAsset = (ContentAsset) extras.getSerializable("asset_title_extra");
                pendingCarouselElement = (CarouselElement) extras.getSerializable("carousel_element_extra");
                this.openAsset(pendingAsset, pendingCarouselElement);
            }

            if (extras.containsKey("search_type")) {
                searchType = extras.getString("search_type");
            }
        }

        // The receiver listens for the connectivity-change broadcast.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, filter);

        webLauncher = ViewModelProviders.of(this).get(RegistrationViewModel.class);

        webLauncher.getWebLink()
                .observe(this, message -> showConnectionMessage(message));

        initPlayerConfig();

        // Cached EPG data and any pending seek from an earlier run are cleared before the channels
        // screen uses them.
        EpgCacheUtil.clear();

        if (channelOverlayController.getPendingSeek() != null) {
            channelOverlayController.setPendingSeek(null);
        }

        // The warning shows a counter dialog tied to this countdown; when the countdown finishes,
        // menu position 1 (the first entry after Search) is opened and becomes the focused entry.
        remoteInactivityTimer = new RemoteCountdown(new RemoteCountdown.Listener() {
            @Override
            public void onCountdownWarning() {
                DialogHelper.showCounterDialog(MainActivity.this,
                        R.string.remote_not_active_counter_message,
                        R.string.ok,
                        remoteInactivityTimer);
            }

            @Override
            public void onCountdownFinished() {
                selectMenuItem(1L, contentSummaries);
                setFocusedMenuIndex(1);
            }
        }, appConfig.getUpdatedAt());

        remoteInactivityTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations; EventBus is checked first because registration happens only in
        // onResume.
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideToolbarEvent(CloseVideoEvent event) {
        restoreFocusState();
        navigationDrawer.setVisibility(View.INVISIBLE);
        drawerLayout.setVisibilityStatus(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("TIMEER", "KEY");
        remoteInactivityTimer.reset();
        channelOverlayController.setLastInteractionTime(System.currentTimeMillis());

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            openSearch();
            return true;
        }

        // The red key toggles the menu: it opens the menu when the content has focus and restores
        // the content when the menu is shown.
        boolean menuToggle = keyCode == KeyEvent.KEYCODE_PROG_RED;

        if (menuToggle) {
            if (drawerLayout.getVisibilityStatus() == 1) {
                openNavigationDrawer();
            } else {
                restoreLayoutState();
            }
            return true;
        }

        // While the menu is shown, down opens dropdowns and center chooses an entry; every other
        // key, and every key while the menu is hidden, is posted as a RemoteControlEvent.
        if (drawerLayout.getVisibilityStatus() == 0) {
            Boolean consumed = handleMenuKeyPress(keyCode);
            if (consumed != null) return consumed;

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                isSelectionPending = true;
                updateBackButtonVisibility();
                int index = menuAdapter.getSelectedIndex();

                // Choosing the entry that is already showing only closes the menu.
                if (getFocusedMenuIndex() == index) {
                    restoreLayoutState();
                    return true;
                } else {
                    if (channelOverlayController.getPreviewToast() != null
                            && channelOverlayController.getPreviewToast().isShown()) {
                        channelOverlayController.getPreviewToast().hidePopup();
                    }

                    // Leaving the channels screen for any entry after Search removes focus from
                    // the EPG, so it does not take focus back from the new screen.
                    if (index > 0 && currentFragmentTag == "ChannelsFragment"
                            && (ChannelsFragment) this.getCurrentFragment() != null
                            && channelOverlayController.getEpgView() != null) {
                        channelOverlayController.getEpgView().clearFocus();
                        channelOverlayController.getEpgView().setFocusable(false);
                    }
                    selectMenuItem(index, contentSummaries);
                }

            } else {
                EventBus.getDefault().post(new RemoteControlEvent(keyCode));
            }

        } else {
            EventBus.getDefault().post(new RemoteControlEvent(keyCode));
        }

        // Digit keys are consumed here.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(SkipRegistrationEvent event) {
        Intent i = new Intent(this, SplashScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenAssetEvent(LoginSuccessEvent event) {
        Intent i = new Intent(this, SplashScreenActivity.class);
        i.putExtra("asset_title_extra", event.getAsset());
        i.putExtra("carousel_element_extra", event.getCarouselElement());
        startActivity(i);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.wakeLock != null) {
            this.wakeLock.release();
            // Set to null so onResume always acquires a new lock.
            this.wakeLock = null;
        }
    }

    @Override
    protected void onResume() {
        // The token utility is initialized again on each resume, before super.onResume.
        TokenUtil.initialize(this);
        super.onResume();
        isLoginRedirecting = false;
        // The check prevents a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A partial wake lock keeps the CPU running and is held until onPause.
        this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SampleApp::MainActivity");
        this.wakeLock.acquire();
    }

    @Override
    public boolean onSearchRequested() {
        if (currentFragmentTag.equalsIgnoreCase("SearchTVFragment")) {
            if (((SearchFragment) this.getCurrentFragment()).hasVisibleResults()) {
                showDialogFragment(SearchFragment.newInstance(""), "SearchTVFragment");
            } else {
                ((SearchFragment) this.getCurrentFragment()).focusSearchBar();
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouldChangePasswordEvent(LoginRequiredEvent event) {
        startActivity(new Intent(this, ShouldChangePasswordActivity.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowChangeScreenEvent(ShowChangeScreenEvent event) {
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSmallEpgEvent(ShowSmallEpgEvent event) {
        this.showSmallEpg((ChannelsFragment) this.getSupportFragmentManager().findFragmentByTag(MainActivity.currentFragmentTag));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowToolbarEvent(ShowToolbarEvent event) {
        showNavigationDrawer();
    }

    @Override
    protected void onStart() {
        // A throwaway ChannelsFragment is created only to read its initial state as the focused
        // menu index.
        super.onStart();
        ChannelsFragment channelsFragment = new ChannelsFragment();
        setFocusedMenuIndex(channelsFragment.getInitialState());
        startEpgRefreshTimer();
    }

    @Override
    protected void onStop() {
        // Unless the current screen is a full-screen BaseFragment or Settings, the process is
        // ended; otherwise the keep-alive timer is cancelled.
        super.onStop();
        boolean hasOpenVideo = this.getCurrentFragment() != null
                && this.getCurrentFragment() instanceof BaseFragment
                && ((BaseFragment) this.getCurrentFragment()).isFullScreen();

        boolean isSettings = this.getCurrentFragment() != null
                && this.getCurrentFragment().getTag().equals("SettingsFragment");

        if (!hasOpenVideo && !isSettings) {
            System.exit(0);
        }

        if (epgRefreshTimer != null) {
            epgRefreshTimer.cancel();
            epgRefreshTimer = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onItemClick(EpgContent content, int selectedEventPosition) {
        ContentAsset contentAsset = new ContentAsset(content);
        DateTime now = new DateTime();
        // The clicked item must be an EpgEvent, or the cast fails.
        EpgEvent event = (EpgEvent) content;

        if (event.isOnAir() || now.isBefore(contentAsset.getStartDate())) {
            contentAsset.setVideoType(PlaybackEventRequest.VideoType.CHANNEL);
            contentAsset.setChannelId(content.getChannelId());
            showDialogFragment(OpenVideoFragment.newInstanceForAssetNoRotation(contentAsset, true), "OpenVideoFragment");

        } else if (!event.getCatchupUrl().isEmpty()) {
            contentAsset.setVideoType(PlaybackEventRequest.VideoType.CATCHUP);
            contentAsset.getMovie().setContentUrl(event.getCatchupUrl());
            showDialogFragment(OpenVideoFragment.newInstanceForAssetNoRotation(contentAsset, true), "OpenVideoFragment");

        } else {
            DialogHelper.showNonCancelableDialog(this,
                    R.string.channel_fragment_old_event_message,
                    R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The preview toast must exist here; when it is showing, the player is
                            // left unfocusable so the toast keeps control.
                            if (channelOverlayController.getPreviewToast().isShown()) {
                                ChannelsFragment.playerFocusable = false;
                            } else {
                                ChannelsFragment.playerFocusable = true;
                            }
                        }
                    });
        }
    }

    /**
     * Same selection logic as the center key in onKeyDown, except that choosing the last entry
     * (Exit) skips hiding the preview toast and unfocusing the EPG.
     */
    public void selectNextMenuItem() {
        isSelectionPending = true;
        updateBackButtonVisibility();
        int index = menuAdapter.getSelectedIndex();
        if (this.getFocusedMenuIndex() == index) {
            restoreLayoutState();
        } else {
            int lastIndex = contentSummaries.size() - 1;
            if (menuAdapter.getSelectedIndex() == lastIndex) {
                this.selectMenuItem(index, contentSummaries);
            } else {
                if (channelOverlayController.getPreviewToast() != null
                        && channelOverlayController.getPreviewToast().isShown()) {
                    channelOverlayController.getPreviewToast().hidePopup();
                }

                if (index > 0 && currentFragmentTag == "ChannelsFragment"
                        && (ChannelsFragment) this.getCurrentFragment() != null
                        && channelOverlayController.getEpgView() != null) {
                    channelOverlayController.getEpgView().clearFocus();
                    channelOverlayController.getEpgView().setFocusable(false);
                }
                this.selectMenuItem(index, contentSummaries);
            }
        }
    }

    /**
     * Resets shared chrome for a newly shown screen: default back label, content focus,
     * keep-screen-on cleared, layout restored, logo hidden and dropdowns closed. It then sets the
     * header and currentFragmentTag for the given type; an unknown type leaves the tag unchanged.
     */
    public void onFragmentChanged(String fragmentType) {
        backButtonMenu.setText(R.string.back_button_menu);
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        restoreFocusState();
        menuDashboardLogo.setVisibility(View.GONE);
        hideAllDialogs();

        switch (fragmentType) {
            case "LeanbackDashboard":
                restoreLayoutState();
                menuDashboardTitle.setVisibility(View.VISIBLE);
                menuDashboardTitle.setText(currentMenuTitle);
                MainActivity.currentFragmentTag = "LeanbackDashboard";
                break;
            case "DashboardFragment":
                MainActivity.currentFragmentTag = "DashboardFragment";
                // The dashboard must be registered under this tag, and its selected section must
                // be non-null; the Home section swaps the title for the logo.
                DashboardFragment df = (DashboardFragment) this.getSupportFragmentManager().findFragmentByTag(MainActivity.currentFragmentTag);
                String section = df.getSelectedSection();
                if (section.equalsIgnoreCase(getResources().getString(R.string.navigation_drawer_home))) {
                    menuDashboardTitle.setVisibility(View.GONE);
                    menuDashboardLogo.setVisibility(View.VISIBLE);
                }
                break;
            case "ChannelsFragment":
                // The previous tag is kept to tell a repeat visit to channels from an arrival from
                // another screen.
                String tag = MainActivity.currentFragmentTag;
                MainActivity.currentFragmentTag = "ChannelsFragment";

                // A repeat visit clears the EPG cache and jumps to now; an arrival from another
                // screen refreshes that screen's EPG instead.
                if (tag == "ChannelsFragment") {
                    EpgCacheUtil.clear();
                    channelOverlayController.refreshToNow();
                } else {
                    ((ChannelsFragment) this.getCurrentFragment()).refreshEpg();
                }

                restoreLayoutState();

                Calendar cal = Calendar.getInstance(Locale.getDefault());
                lastChannelSwitchTime = cal.getTimeInMillis();

                // currentFragmentTag is already "ChannelsFragment" here, so this is the same
                // repeat-visit test as above. On a repeat visit the EPG view must exist, because
                // it is used without a null check.
                if (tag == MainActivity.currentFragmentTag) {
                    channelOverlayController.getEpgView().scrollToCurrentTime();
                    channelOverlayController.getEpgView().clearFocus();
                } else {
                    if (channelOverlayController.getEpgView() != null
                            || channelOverlayController.getPreviewToast() != null) {
                        channelOverlayController.refreshToNow();
                    }
                }
                menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                menuDashboardTitle.setVisibility(View.GONE);
                break;
            case "OpenVideoFragment":
                MainActivity.currentFragmentTag = "OpenVideoFragment";
                menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                menuDashboardTitle.setVisibility(View.GONE);
                break;
            case "FaqFragment":
                MainActivity.currentFragmentTag = "FaqFragment";
                break;
            case "SettingsFragment":
                MainActivity.currentFragmentTag = "SettingsFragment";
                menuBlackLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                menuDashboardTitle.setVisibility(View.GONE);
                break;
            case "SearchTVFragment":
                restoreLayoutState();
                MainActivity.currentFragmentTag = "SearchTVFragment";
                hideMenuTitle();
                hideBackButton();
                break;
            case "EpisodesFragment":
                MainActivity.currentFragmentTag = "EpisodesFragment";
                break;
            case "ContinueWatchingVerticalGridFragment":
                this.restoreLayoutState();
                MainActivity.currentFragmentTag = "ContinueWatchingVerticalGridFragment";
                break;
            case "ContinueWatchingFragment":
                MainActivity.currentFragmentTag = "ContinueWatchingFragment";
                break;
            case "MyWatchlistVerticalGridFragment":
                MainActivity.currentFragmentTag = "MyWatchlistVerticalGridFragment";
                break;
            case "VerticalGridFragment":
                // The see-more grid uses a different back label and a fixed see-more title.
                backButtonMenu.setText(R.string.back_button_text);
                menuDashboardTitle.setVisibility(View.VISIBLE);
                menuDashboardTitle.setText(R.string.carousel_view_see_more_text);
                MainActivity.currentFragmentTag = "VerticalGridFragment";
                break;
            case "TvShowFragment":
                MainActivity.currentFragmentTag = "TvShowFragment";
                break;
            case "TermsAndConditionsFragment":
                MainActivity.currentFragmentTag = "TermsAndConditionsFragment";
                break;
        }
    }

    /**
     * Opens the dashboard screen for one menu entry, with a back-stack entry.
     */
    public void showDashboard(ContentSummary content) {
        showFragment(LeanbackDashboardFragment.newInstance(content), "LeanbackDashboard");
    }

    /**
     * Checks access for the asset and then for the element, which is wrapped as a ContentAsset;
     * any blocking dialog ends the call.
     */
    public void openAsset(ContentAsset asset, CarouselElement element) {
        if (asset != null && handleContentAccess(asset)) return;
        if (element != null && handleContentAccess(new ContentAsset(element))) return;

        // Every non-movie asset goes to the channels screen, as does any asset or element with a
        // channel id, EPG event URL or EPG event id.
        boolean hasAsset = asset != null
                && asset.resolveAppVideoType() != ContentAsset.AppVideoType.MOVIES;

        boolean hasChannel = asset != null
                && (asset.getChannelId() != 0
                || (asset.getEpgEventUrl() != null && !asset.getEpgEventUrl().isEmpty())
                || asset.getEpgEventId() != 0);

        boolean elementHasChannel = element != null
                && (element.getChannelId() != 0
                || (element.getEpgEventUrl() != null && !element.getEpgEventUrl().isEmpty())
                || element.getEpgEventId() != 0);

        if (hasAsset || elementHasChannel || hasChannel) {
            ChannelsFragment channelsFragment = ChannelsFragment.newInstance();
            // Catch-up info comes from the asset's carousel element when the asset qualified, and
            // otherwise from the element. For example, a null asset with an element on channel 12
            // passes the element.
            channelsFragment.setCatchupInfo(hasAsset || hasChannel
                    ? asset.getCarouselElement() : element);
            this.setFocusedMenuIndex(channelsFragment.getInitialState());
            showDialogFragment(channelsFragment, "ChannelsFragment");
        } else {
            // On the video path, the asset's movie content URL is cleared first, so the asset's
            // movie must be non-null.
            if (asset != null) {
                asset.getMovie().setContentUrl(null);
            }
            showDialogFragment(
                    OpenVideoFragment.newInstanceForAssetWithCarousel(asset, element, false),
                    "OpenVideoFragment");
        }
    }
}
