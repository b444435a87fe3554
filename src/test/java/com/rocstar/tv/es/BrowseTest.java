package com.rocstar.tv.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.player.support.AppConfig;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Main screen and browsing: top menu, dashboards, open-asset access checks, keep-alive, errors. */
public class BrowseTest extends AppTestBase {

    private MainActivity main() {
        return (MainActivity) current;
    }

    /** The texts of the dialog on screen, or "" without one. */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    private static String texts(View v) {
        String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "";
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private boolean requested(String prefix, int from) {
        return backend.requests().subList(from, backend.requests().size()).stream().anyMatch(l -> l.startsWith(prefix));
    }

    /** The menu lists the backend's dashboards; a dashboard shows its carousels; a movie opens the video screen, which shares it. */
    @Test
    public void menuDashboardOpensMovie() {
        loginToMain("ana@example.test", "secret123");
        assertEquals("ChannelsFragment", MainActivity.currentFragmentTag);
        menu("Cine");
        assertTrue(waitFor(() -> screenText().contains("Clásicos")));
        assertEquals("LeanbackDashboard", MainActivity.currentFragmentTag);
        assertTrue(requested("GET /sb/carousel/406", 0));
        clickText("El faro del norte");
        assertTrue(waitFor(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag)));
        assertTrue(requested("GET /sb/asset/101", 0));
        // The video screen's share button hands the title to other apps
        assertTrue(waitFor(() -> view("video_share_menu") != null));
        view("video_share_menu").performClick();
        android.content.Intent share = org.robolectric.Shadows.shadowOf(current).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("El faro del norte"));
    }

    /** The backend's MISSING_SUBSCRIPTION answer keeps the movie closed behind the premium dialog. */
    @Test
    public void movieWithoutSubscriptionShowsPremiumDialog() {
        loginToMain("ben@example.test", "secret123");
        menu("Cine");
        clickText("El faro del norte");
        assertTrue(dialogText().contains("Premium content"));
        assertEquals("LeanbackDashboard", MainActivity.currentFragmentTag);
    }

    /** A card with preview rights (the seed's visibilityRights) shows the premium countdown dialog, even to an entitled user. */
    @Test
    public void previewCardShowsPremiumDialog() {
        loginToMain("ana@example.test", "secret123");
        menu("Cine");
        clickText("Código de medianoche");
        assertTrue(dialogText().contains("Premium content"));
        assertEquals("LeanbackDashboard", MainActivity.currentFragmentTag);
    }

    /** After BACK from a video, another dashboard chosen from the menu loads (the back flag is used once). */
    @Test
    public void dashboardLoadsAfterBackFromVideo() {
        loginToMain("ana@example.test", "secret123");
        menu("Cine");
        clickText("El faro del norte");
        assertTrue(waitFor(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag)));
        for (int i = 0; i < 3 && !"LeanbackDashboard".equals(MainActivity.currentFragmentTag); i++) key(KeyEvent.KEYCODE_BACK);
        menu("Series");
        assertTrue(waitFor(() -> screenText().contains("Todas las series")));
    }

    /** C1 rule: Live TV opens only for an ACTIVE session; a suspended customer gets the premium dialog. */
    @Test
    public void liveTvNeedsActiveSession() {
        loginToMain("moroso@example.test", "secret123");
        menu("Cine");
        menu("TV en directo");
        assertTrue(dialogText().contains("Premium content"));
        assertEquals("LeanbackDashboard", MainActivity.currentFragmentTag);
    }

    /** A refused keep-alive asks the backend for a new token and stores it. */
    @Test
    public void keepAliveRefreshesToken() {
        loginToMain("ana@example.test", "secret123");
        main().appConfig.setRegion("expired");
        int from = backend.requests().size();
        main().fetchSessionStatus();
        assertTrue(waitFor(() -> !"expired".equals(main().appConfig.getRegion())));
        assertTrue(requested("GET /sb/keepSessionAlive", from));
        assertTrue(requested("POST /sb/devices/autoprovision", from));
        from = backend.requests().size();
        main().fetchSessionStatus();
        settle();
        assertTrue(requested("GET /sb/keepSessionAlive", from));
        assertTrue(!requested("POST /sb/devices/autoprovision", from));
    }

    /** More than 3 failed connections in a row show the connection-error dialog, whose button leads to login. */
    @Test
    public void connectionLossLeadsToLogin() {
        loginToMain("ana@example.test", "secret123");
        String baseUrl = AppConfig.baseUrl, error = current.getString(com.rocstar.tv.es.R.string.connection_error);
        try {
            AppConfig.baseUrl = "http://127.0.0.1:1/";
            for (int i = 0; i < 3; i++) {
                main().fetchSessionStatus();
                settle();
            }
            assertTrue(!dialogText().contains(error));
            main().fetchSessionStatus();
            settle();
            assertTrue(dialogText().contains(error));
        } finally {
            AppConfig.baseUrl = baseUrl;
        }
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(current instanceof LoginActivity);
    }

    /** C2, D3: DPAD_DOWN on a dashboard entry previews its first carousel; a card of it opens the video screen. */
    @Test
    public void menuPreviewOpensAsset() {
        loginToMain("ana@example.test", "secret123");
        key(KeyEvent.KEYCODE_PROG_RED);
        ViewGroup row = (ViewGroup) view("menu_recycler_view");
        for (int i = 0; i < row.getChildCount(); i++) {
            View tile = row.getChildAt(i);
            if (((TextView) tile.findViewById(id("item_text_selected"))).getText().toString().equals("Cine")) tile.requestFocus();
        }
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        androidx.fragment.app.DialogFragment preview = (androidx.fragment.app.DialogFragment)
                main().getSupportFragmentManager().findFragmentByTag("menu_dashboard_fragment");
        View root = preview.getDialog().getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Ruta 66 a pedales") != null));
        View card = findText(root, "Ruta 66 a pedales");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        assertTrue(waitFor(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag)));
    }

    /** A series opens its details with one row of episodes per season; an episode opens the video screen. */
    @Test
    public void seriesDetailsShowSeasons() {
        loginToMain("ana@example.test", "secret123");
        menu("Series");
        clickText("Los vecinos del quinto");
        // the season rows come in the order the answers arrive
        assertTrue(waitFor(() -> screenText().contains("La vuelta") || screenText().contains("La mudanza")));
        assertEquals("MediaItemDetailsFragment", MainActivity.currentFragmentTag);
        assertTrue(requested("GET /sb/videoContent/search?type=VOD_ASSET&size=20&vf=dash&visibilityRights=PREVIEW&f_metadata.tvSeasonId=201", 0));
        clickText(screenText().contains("La vuelta") ? "La vuelta" : "La mudanza");
        assertTrue(waitFor(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag)));
    }

    /** After an interface-language change the main screen starts again on Settings. */
    @Test
    public void languageRestartLandsOnSettings() {
        loginToMain("ana@example.test", "secret123");
        MainActivity before = main();
        before.restartActivity();
        settle();
        assertTrue(current instanceof MainActivity && current != before && before.isFinishing());
        assertEquals("SettingsFragment", MainActivity.currentFragmentTag);
    }

    /** A guide item on air opens the video screen; a past one without catch-up shows the "old event" message. */
    @Test
    public void guideItemCallback() throws Exception {
        loginToMain("ana@example.test", "secret123");
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("channelOverlayController");
        f.setAccessible(true);
        java.util.List<com.model.epg.EpgEvent> events = ((app.epg.EpgController) f.get(main())).getEpgGrid().getChannel(2).getChannelSchedules();
        com.model.epg.EpgEvent past = events.stream().filter(e -> e.getEndTime() < System.currentTimeMillis()).findFirst().get();
        main().onItemClick(events.stream().filter(com.model.epg.EpgEvent::isOnAir).findFirst().get(), 0);
        assertTrue(waitFor(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag)));
        main().onItemClick(past, 0);
        settle();
        assertTrue(dialogText().contains(current.getString(com.rocstar.tv.es.R.string.channel_fragment_old_event_message)));
    }

    /** After the backend's STB inactivity limit without a key the counter shows; a key restarts it; at its end the first dashboard opens. */
    @Test
    public void remoteInactivitySwitchesToFirstDashboard() {
        loginToMain("ana@example.test", "secret123");
        long limit = main().appConfig.getUpdatedAt();
        assertTrue(limit > 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(limit));
        Dialog counter = ShadowDialog.getLatestDialog();
        assertTrue(counter.isShowing());
        assertTrue(dialogText(), dialogText().contains("The first menu page opens in"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(4));
        counter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(4));
        assertEquals("ChannelsFragment", MainActivity.currentFragmentTag);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        settle();
        assertTrue(!counter.isShowing());
        assertEquals("LeanbackDashboard", MainActivity.currentFragmentTag);
    }

    /** The classic dashboard page, shown in MainActivity (its host), builds its carousels; "See more" opens the movie grid. */
    @Test
    public void classicDashboardShowsCarousels() {
        loginToMain("ana@example.test", "secret123");
        java.util.List<com.model.ContentSummary> dashboards = (java.util.List<com.model.ContentSummary>)
                current.getIntent().getSerializableExtra("public_dashboard_list_extra");
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("public_dashboard_extra", dashboards.stream().filter(d -> "Cine".equals(d.getTitle())).findFirst().get());
        com.view.fragments.DashboardFragment page = new com.view.fragments.DashboardFragment();
        page.setArguments(args);
        main().showFragment(page, "DashboardFragment");
        assertTrue(waitFor(() -> screenText().contains("Clásicos")));
        clickText("See more");
        assertTrue(waitFor(() -> screenText().contains("Noche de lobos")));
        clickText("Noche de lobos");
        assertTrue(waitFor(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag)));
    }


    /** The home page's banner opens its link in the browser; a category opens the "see more" grid of its assets. */
    @Test
    public void homeBannerAndCategory() {
        loginToMain("ana@example.test", "secret123");
        menu("Inicio");
        assertTrue(waitFor(() -> screenText().contains("destacadas")));
        first(view("content_container"), androidx.leanback.widget.ImageCardView.class).performClick();
        android.content.Intent web = org.robolectric.Shadows.shadowOf(current).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("/pages/promo.html"));
        first(view("content_container"), androidx.leanback.widget.VerticalGridView.class).setSelectedPosition(4);
        settle();
        clickText("Clásicos");
        assertTrue(waitFor(() -> screenText().contains("Sombras en el tejado")));
        assertEquals("VerticalGridFragment", MainActivity.currentFragmentTag);
        clickText("Sombras en el tejado");
        assertTrue(waitFor(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag)));
    }

    /** The leanback grid of the screen in content_container (its first shown VerticalGridView). */
    private androidx.leanback.widget.VerticalGridView grid() {
        return first(view("content_container"), androidx.leanback.widget.VerticalGridView.class);
    }

    private boolean sent(String regex, int from) {
        return backend.requests().subList(from, backend.requests().size()).stream().anyMatch(l -> l.matches(regex));
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    private int gridItems() {
        return grid().getAdapter().getItemCount();
    }

    /** A long carousel's "See more" and a big category open the grid, which asks for the next page of 20 as the selection nears the end. */
    @Test
    public void seeMoreGridPagesOnSelection() {
        loginToMain("ana@example.test", "secret123");
        menu("Cine");
        assertTrue(waitFor(() -> screenText().contains("Clásicos")));
        grid().setSelectedPosition(2);
        assertTrue(waitFor(() -> screenText().contains("Cine de archivo")));
        androidx.leanback.widget.HorizontalGridView row = first(grid().getLayoutManager().findViewByPosition(2), androidx.leanback.widget.HorizontalGridView.class);
        assertEquals(21, row.getAdapter().getItemCount()); // the first page of 20 and the "See more" tile
        row.setSelectedPosition(20);
        settle();
        int from = backend.requests().size();
        clickable(row.getLayoutManager().findViewByPosition(20)).performClick(); // the "See more" tile
        assertTrue(waitFor(() -> "VerticalGridFragment".equals(MainActivity.currentFragmentTag) && gridItems() == 40));
        assertTrue(sent("GET /sb/carousel/409\\?.*&page=1&size=20&.*", from));
        grid().setSelectedPosition(39);
        assertTrue(waitFor(() -> gridItems() == 45));
        assertTrue(sent("GET /sb/carousel/409\\?.*&page=2&size=20&.*", from));
        grid().setSelectedPosition(44);
        assertTrue(waitFor(() -> screenText().contains("Cine de archivo 45")));
        // a category from the home page: its first page of 20, then the next ones of the same category
        menu("Inicio");
        assertTrue(waitFor(() -> screenText().contains("destacadas")));
        grid().setSelectedPosition(4);
        settle();
        from = backend.requests().size();
        clickText("Cine de archivo");
        assertTrue(waitFor(() -> "VerticalGridFragment".equals(MainActivity.currentFragmentTag) && gridItems() == 40));
        assertTrue(sent("GET /sb/vodCategory/302/assets\\?.*&page=1&size=20&.*", from));
        grid().setSelectedPosition(30);
        assertTrue(waitFor(() -> gridItems() == 45));
        assertTrue(sent("GET /sb/vodCategory/302/assets\\?.*&page=2&size=20&.*", from));
    }

    /** A category's grid, left for a film and come back to with BACK, still asks for its next page. */
    @Test
    public void gridPagesAfterBackFromFilm() {
        loginToMain("ana@example.test", "secret123");
        menu("Inicio");
        assertTrue(waitFor(() -> screenText().contains("destacadas")));
        grid().setSelectedPosition(4);
        settle();
        clickText("Cine de archivo");
        assertTrue(waitFor(() -> "VerticalGridFragment".equals(MainActivity.currentFragmentTag) && gridItems() == 40));
        clickable(grid().getLayoutManager().findViewByPosition(0)).performClick();
        assertTrue(waitFor(() -> "OpenVideoFragment".equals(MainActivity.currentFragmentTag)));
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(waitFor(() -> "VerticalGridFragment".equals(MainActivity.currentFragmentTag) && grid() != null && gridItems() == 40));
        int from = backend.requests().size();
        grid().setSelectedPosition(30);
        assertTrue(waitFor(() -> gridItems() == 45));
        assertTrue(sent("GET /sb/vodCategory/302/assets\\?.*&page=2&size=20&.*", from));
    }

    /** The movie list of a long carousel asks for the next page of 10 when scrolled near its end. */
    @Test
    public void movieListPagesOnScroll() {
        loginToMain("ana@example.test", "secret123");
        java.util.List<com.model.ContentSummary> dashboards = (java.util.List<com.model.ContentSummary>)
                current.getIntent().getSerializableExtra("public_dashboard_list_extra");
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("public_dashboard_extra", dashboards.stream().filter(d -> "Cine".equals(d.getTitle())).findFirst().get());
        com.view.fragments.DashboardFragment page = new com.view.fragments.DashboardFragment();
        page.setArguments(args);
        main().showFragment(page, "DashboardFragment");
        assertTrue(waitFor(() -> findText(current.getWindow().getDecorView(), "Cine de archivo") != null));
        View carousel = findText(current.getWindow().getDecorView(), "Cine de archivo");
        while (!(carousel instanceof com.obrora.CarouselView)) carousel = (View) carousel.getParent();
        carousel.findViewById(id("carousel_see_more")).performClick();
        assertTrue(waitFor(() -> view("fragment_movie_list_recycler_view") != null));
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view("fragment_movie_list_recycler_view");
        assertEquals(20, list.getAdapter().getItemCount());
        int from = backend.requests().size();
        list.scrollToPosition(19);
        // the next page joins the list, whose adapter shows 20 of a LARGE section and then a "See more" tile to the grid
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 21));
        assertTrue(sent("GET /sb/carousel/409\\?.*&page=1&size=10&.*", from));
        list.scrollToPosition(20);
        settle();
        list.getLayoutManager().findViewByPosition(20).performClick();
        assertTrue(waitFor(() -> "VerticalGridFragment".equals(MainActivity.currentFragmentTag)));
    }

    /** The stand-in's 409 ALREADY_EXISTS for a registered phone (partner sign-up) shows the error handler's dialog, whose button opens login; a lost network shows a message. */
    @Test
    public void errorAnswersAndLostNetwork() {
        launch();
        click("txt_create_account");
        click("tele_2_layout");
        type("phone", "55000010"); // marta's line
        click("continue_button");
        assertTrue(dialogText().contains(current.getString(com.rocstar.tv.es.R.string.fragment_partner_registration_error_msisdn_already_exist)));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(current instanceof LoginActivity);
        loginToMain("ana@example.test", "secret123");
        current.sendBroadcast(new android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE")
                .putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        settle();
        assertEquals(current.getString(com.rocstar.tv.es.R.string.communication_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
