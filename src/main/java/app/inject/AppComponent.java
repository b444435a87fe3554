/*
 * A static facade over the generated ApplicationComponent. init stores a single wrapper,
 * getInstance and get both return it, and each inject overload or named inject method passes its
 * target to one members-injection method of the held component. init must run before any
 * injection; until then both accessors return null, and calling inject on that result throws a
 * NullPointerException. Calling init again replaces the wrapper, so later lookups use the new
 * component while references already taken keep the old one.
 */
package app.inject;

import com.syvitra.epg.EPG;
import com.player.CustomVideoView;
import com.player.VideoPlayerView;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;
import com.view.activities.WebActivity;
import com.view.fragments.AddNewPasswordFragment;
import com.view.fragments.AddUpdateChannelListFragment;
import com.view.fragments.ChangePinFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.LoginFragment;
import com.view.fragments.MovieListFragment;
import com.view.fragments.MyWatchlistDialogFragment;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.RelatedVideosFragment;
import com.obrora.CarouselView;
import com.obrora.ChannelChangePreviewToastView;
import com.obrora.TopBlockView;
import com.obrora.TvShowEpisodesView;

import app.dashboard.AddUpdateFavoriteChannelsBrowseFragment;
import app.dashboard.CarouselGridFragment;
import app.dashboard.ContinueWatchingFragment;
import app.dashboard.FavoriteChannelListsFragment;
import app.dashboard.MediaItemDetailsFragment;
import app.dashboard.MyWatchlistFragment;
import app.dashboard.SettingsFragment;

import app.viewmodel.AccountViewModel;
import app.viewmodel.ChangePinViewModel;
import app.viewmodel.ChannelsViewModel;
import app.viewmodel.ContentViewModel;
import app.viewmodel.EpgViewModel;
import app.viewmodel.FavoritesViewModel;
import app.viewmodel.GenreViewModel;
import app.viewmodel.HomeViewModel;
import app.viewmodel.LoginViewModel;
import app.viewmodel.PagedContentViewModel;
import app.viewmodel.PasswordResetViewModel;
import app.viewmodel.PlayerViewModel;
import app.viewmodel.ProgramListViewModel;
import app.viewmodel.RegistrationViewModel;
import app.viewmodel.ScheduleViewModel;
import app.viewmodel.SearchViewModel;
import app.viewmodel.SplashScreenViewModel;
import app.viewmodel.VodDetailViewModel;

import auth.AuthRepository;

/**
 * The one place injected objects ask for their fields. It holds the ApplicationComponent that
 * TVPlayApplication builds in onCreate and hands each call on to the matching inject...Members
 * method.
 */
public final class AppComponent {
    /**
     * Set only by init and read without synchronization or volatile; null until init has run.
     */
    private static AppComponent instance;

    /**
     * Fixed for the life of this wrapper; every inject call in the class is handed on through it.
     */
    private final ApplicationComponent component;

    /**
     * Private, so init is the only way a wrapper is created.
     */
    private AppComponent(ApplicationComponent component) {
        this.component = component;
    }

    /**
     * Each call builds a new wrapper and discards the previous one rather than keeping it.
     */
    public static void init(ApplicationComponent component) {
        instance = new AppComponent(component);
    }

    /**
     * Same result as get(); both read the one static field.
     */
    public static AppComponent getInstance() {
        return instance;
    }

    public static AppComponent get() {
        return instance;
    }

    /**
     * The inject overload is chosen at compile time from the argument's declared type, so a target
     * must be passed as its own class for its matching members method to run.
     */
    public void inject(AddUpdateFavoriteChannelsBrowseFragment target) {
        component.injectAddUpdateFavoriteChannelsBrowseFragmentMembers(target);
    }

    public void inject(CarouselGridFragment target) {
        component.injectCarouselGridFragmentMembers(target);
    }

    public void inject(MediaItemDetailsFragment target) {
        component.injectMediaItemDetailsFragmentMembers(target);
    }

    /**
     * View models are injected through this class as well as fragments and activities, so they get
     * their fields from the same component.
     */
    public void inject(EpgViewModel target) {
        component.injectEpgViewModelMembers(target);
    }

    public void inject(GenreViewModel target) {
        component.injectGenreViewModelMembers(target);
    }

    public void inject(PasswordResetViewModel target) {
        component.injectPasswordResetViewModelMembers(target);
    }

    public void inject(PlayerViewModel target) {
        component.injectPlayerViewModelMembers(target);
    }

    public void inject(ProgramListViewModel target) {
        component.injectProgramListViewModelMembers(target);
    }

    public void inject(RegistrationViewModel target) {
        component.injectRegistrationViewModelMembers(target);
    }

    public void inject(SplashScreenViewModel target) {
        component.injectSplashScreenViewModelMembers(target);
    }

    public void inject(VodDetailViewModel target) {
        component.injectVodDetailViewModelMembers(target);
    }

    /**
     * Custom views from the obrora package follow the same one-to-one pattern as fragments.
     */
    public void inject(CarouselView target) {
        component.injectCarouselViewMembers(target);
    }

    public void inject(ChannelChangePreviewToastView target) {
        component.injectChannelChangePreviewToastViewMembers(target);
    }

    public void inject(TopBlockView target) {
        component.injectTopBlockViewMembers(target);
    }

    /**
     * Unlike its neighbours, this hands on to injectTvShowEpisodesView rather than a method ending
     * in Members.
     */
    public void inject(TvShowEpisodesView target) {
        component.injectTvShowEpisodesView(target);
    }

    public void inject(CustomVideoView target) {
        component.injectCustomVideoViewMembers(target);
    }

    public void inject(VideoPlayerView target) {
        component.injectVideoPlayerViewMembers(target);
    }

    /**
     * The guide view EPG is injected here like the app's own views.
     */
    public void inject(EPG target) {
        component.injectEPGMembers(target);
    }

    /**
     * Activities are injected through the same component as the fragments and views above.
     */
    public void inject(MainActivity target) {
        component.injectMainActivityMembers(target);
    }

    public void inject(SplashScreenActivity target) {
        component.injectSplashScreenActivityMembers(target);
    }

    public void inject(WebActivity target) {
        component.injectWebActivityMembers(target);
    }

    public void inject(ChangePinFragment target) {
        component.injectChangePinFragmentMembers(target);
    }

    public void inject(ChannelsFragment target) {
        component.injectChannelsFragmentMembers(target);
    }

    public void inject(LoginFragment target) {
        component.injectLoginFragmentMembers(target);
    }

    public void inject(MovieListFragment target) {
        component.injectMovieListFragmentMembers(target);
    }

    public void inject(MyWatchlistDialogFragment target) {
        component.injectMyWatchlistDialogFragmentMembers(target);
    }

    public void inject(OpenVideoFragment target) {
        component.injectOpenVideoFragmentMembers(target);
    }

    public void inject(RelatedVideosFragment target) {
        component.injectRelatedVideosFragmentMembers(target);
    }

    /**
     * Not a screen: the auth repository also receives its fields through this facade.
     */
    public void inject(AuthRepository target) {
        component.injectAuthRepositoryMembers(target);
    }

    /**
     * From here on the methods carry a name per target instead of overloading inject, so callers
     * must use the matching name; each still forwards to exactly one members method.
     */
    public void injectContinueWatchingFragment(ContinueWatchingFragment target) {
        component.injectContinueWatchingFragmentMembers(target);
    }

    /**
     * The method name says ChannelLists but the target type and the component method both use
     * FavoriteChannelListsFragment.
     */
    public void injectChannelListsFragment(FavoriteChannelListsFragment target) {
        component.injectFavoriteChannelListsFragmentMembers(target);
    }

    public void injectMyWatchlistFragment(MyWatchlistFragment target) {
        component.injectMyWatchlistFragmentMembers(target);
    }

    public void injectSettingsFragment(SettingsFragment target) {
        component.injectSettingsFragmentMembers(target);
    }

    /**
     * The view model methods below drop the ViewModel suffix in some names but not others; the
     * target parameter type decides which members method runs.
     */
    public void injectAccount(AccountViewModel target) {
        component.injectAccountViewModelMembers(target);
    }

    public void injectChangePin(ChangePinViewModel target) {
        component.injectChangePinViewModelMembers(target);
    }

    public void injectChannels(ChannelsViewModel target) {
        component.injectChannelsViewModelMembers(target);
    }

    public void injectContentViewModel(ContentViewModel target) {
        component.injectContentViewModelMembers(target);
    }

    public void injectFavorites(FavoritesViewModel target) {
        component.injectFavoritesViewModelMembers(target);
    }

    public void injectHomeViewModel(HomeViewModel target) {
        component.injectHomeViewModelMembers(target);
    }

    public void injectLoginViewModel(LoginViewModel target) {
        component.injectLoginViewModelMembers(target);
    }

    /**
     * Paged content gets its own members method, separate from ContentViewModel.
     */
    public void injectPagedContentViewModel(PagedContentViewModel target) {
        component.injectPagedContentViewModelMembers(target);
    }

    public void injectSchedule(ScheduleViewModel target) {
        component.injectScheduleViewModelMembers(target);
    }

    public void injectSearch(SearchViewModel target) {
        component.injectSearchViewModelMembers(target);
    }

    /**
     * These two fragments use named methods even though other fragments in the same package use
     * the inject overloads.
     */
    public void injectAddNewPasswordFragment(AddNewPasswordFragment target) {
        component.injectAddNewPasswordFragmentMembers(target);
    }

    public void injectAddUpdateChannelListFragment(AddUpdateChannelListFragment target) {
        component.injectAddUpdateChannelListFragmentMembers(target);
    }
}
