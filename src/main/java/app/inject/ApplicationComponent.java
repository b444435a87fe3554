/*
 * Declares how the app fills in dependencies. A builder takes the TVPlayApplication and produces a
 * component. The component has one member-injection method for each activity, fragment, custom
 * view, view model or repository class that needs fields set after it is constructed. Callers
 * create their own object first, then pass it to the matching method, which writes the
 * dependencies into it in place. No method here returns a dependency directly. The builder must
 * receive the application before build is called, because the implementation checks for it.
 */
package app.inject;

import com.TVPlayApplication;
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
 * Each method takes an object that already exists and returns nothing. The object is ready only
 * after its method has run, so callers should invoke it before any code reads the injected fields.
 * Some implementations set no fields at all, and calling those is harmless.
 */
public interface ApplicationComponent {
  /**
   * The application is the only input this builder accepts. There is no way to pass a module from
   * outside, so the implementation creates its module inside build.
   */
  interface Builder {
    /**
     * Stores the application and returns the same builder for chaining. The implementation rejects
     * null here, so a missing application fails at this call rather than later in build.
     */
    Builder application(TVPlayApplication app);

    /**
     * Creates the component from what has been set. Calling this before application(...) fails, so
     * the application has to be supplied first.
     */
    ApplicationComponent build();
  }

  void injectSettingsFragmentMembers(SettingsFragment settingsFragment);

  /**
   * Unlike the methods around it, this name has no "Members" suffix. Callers must use this exact
   * name when passing a TvShowEpisodesView.
   */
  void injectTvShowEpisodesView(TvShowEpisodesView instance);

  void injectMediaItemDetailsFragmentMembers(MediaItemDetailsFragment instance);

  void injectSearchViewModelMembers(SearchViewModel instance);

  void injectEpgViewModelMembers(EpgViewModel epgViewModel);

  void injectGenreViewModelMembers(GenreViewModel genreViewModel);

  void injectProgramListViewModelMembers(ProgramListViewModel programListViewModel);

  void injectPasswordResetViewModelMembers(PasswordResetViewModel passwordResetViewModel);

  void injectMyWatchlistFragmentMembers(MyWatchlistFragment myWatchlistFragment);

  void injectMovieListFragmentMembers(MovieListFragment movieListFragment);

  void injectContinueWatchingFragmentMembers(ContinueWatchingFragment continueWatchingFragment);

  void injectFavoritesViewModelMembers(FavoritesViewModel favoritesViewModel);

  void injectChangePinViewModelMembers(ChangePinViewModel changePinViewModel);

  void injectContentViewModelMembers(ContentViewModel contentViewModel);

  void injectAddUpdateFavoriteChannelsBrowseFragmentMembers(AddUpdateFavoriteChannelsBrowseFragment addUpdateFavoriteChannelsBrowseFragment);

  void injectChannelChangePreviewToastViewMembers(ChannelChangePreviewToastView channelChangePreviewToastView);

  void injectOpenVideoFragmentMembers(OpenVideoFragment openVideoFragment);

  void injectChannelsFragmentMembers(ChannelsFragment channelsFragment);

  void injectTopBlockViewMembers(TopBlockView topBlockView);

  void injectVodDetailViewModelMembers(VodDetailViewModel vodDetailViewModel);

  void injectRelatedVideosFragmentMembers(RelatedVideosFragment relatedVideosFragment);

  void injectAccountViewModelMembers(AccountViewModel accountViewModel);

  /**
   * AuthRepository is an injection target here, and the implementation also hands AuthRepository
   * values to other classes. Those handed-out values come straight from a module factory and do
   * not pass through this method.
   */
  void injectAuthRepositoryMembers(AuthRepository authRepository);

  void injectCustomVideoViewMembers(CustomVideoView customVideoView);

  void injectMyWatchlistDialogFragmentMembers(MyWatchlistDialogFragment myWatchlistDialogFragment);

  void injectRegistrationViewModelMembers(RegistrationViewModel registrationViewModel);

  void injectMainActivityMembers(MainActivity mainActivity);

  void injectCarouselViewMembers(CarouselView carouselView);

  void injectLoginFragmentMembers(LoginFragment loginFragment);

  void injectLoginViewModelMembers(LoginViewModel loginViewModel);

  void injectPagedContentViewModelMembers(PagedContentViewModel pagedContentViewModel);

  void injectChannelsViewModelMembers(ChannelsViewModel channelsViewModel);

  void injectSplashScreenViewModelMembers(SplashScreenViewModel splashScreenViewModel);

  void injectSplashScreenActivityMembers(SplashScreenActivity splashScreenActivity);

  void injectCarouselGridFragmentMembers(CarouselGridFragment instance);

  void injectFavoriteChannelListsFragmentMembers(FavoriteChannelListsFragment favoriteChannelListsFragment);

  void injectAddUpdateChannelListFragmentMembers(AddUpdateChannelListFragment addUpdateChannelListFragment);

  void injectWebActivityMembers(WebActivity webActivity);

  void injectAddNewPasswordFragmentMembers(AddNewPasswordFragment addNewPasswordFragment);

  void injectHomeViewModelMembers(HomeViewModel homeViewModel);

  void injectPlayerViewModelMembers(PlayerViewModel playerViewModel);

  void injectScheduleViewModelMembers(ScheduleViewModel scheduleViewModel);

  void injectVideoPlayerViewMembers(VideoPlayerView videoPlayerView);

  /**
   * The parameter has the same name as its type. The implementation relies on the variable name
   * taking precedence over the type name inside the method body.
   */
  void injectEPGMembers(EPG EPG);

  void injectChangePinFragmentMembers(ChangePinFragment changePinFragment);
}
