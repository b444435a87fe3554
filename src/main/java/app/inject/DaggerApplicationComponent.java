/*
 * Implements the component by delegation. Each public injection method forwards to a private
 * helper, and the helper calls static setter classes to write values into the given instance.
 * Those values come from five private provider methods, each of which calls a module factory with
 * the stored AppModule and TVPlayApplication. Nothing is cached on the component, so every
 * injection asks the factories again. A nested builder collects the application, checks that it
 * was set, and constructs the component with a new AppModule. The required order is
 * builder().application(app).build(), then one inject call per object as each object is created.
 */
package app.inject;

import com.TVPlayApplication;
import com.syvitra.epg.EPG;
import com.syvitra.epg.EpgSourceSetter;
import com.player.CustomVideoView;
import com.player.CustomVideoViewSetters;
import com.player.VideoPlayerView;
import com.player.VideoPlayerViewSetters;
import com.room.AppDatabase;
import com.view.activities.MainActivity;
import com.view.activities.MainActivityFieldSetter;
import com.view.activities.SplashScreenActivity;
import com.view.activities.WebActivity;
import com.view.fragments.AddNewPasswordFragment;
import com.view.fragments.AddUpdateChannelListFragment;
import com.view.fragments.ChangePinFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.ChannelsFragmentInjector;
import com.view.fragments.LoginFragment;
import com.view.fragments.MovieListFragment;
import com.view.fragments.MovieListFragmentInjector;
import com.view.fragments.MyWatchlistDialogFragment;
import com.view.fragments.MyWatchlistDialogFragmentInjector;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.OpenVideoFragmentInjector;
import com.view.fragments.RelatedVideosFragment;
import com.obrora.CarouselView;
import com.obrora.CarouselViewFieldInjector;
import com.obrora.ChannelChangePreviewToastView;
import com.obrora.ChannelChangePreviewToastViewFieldInjector;
import com.obrora.TopBlockView;
import com.obrora.TopBlockViewFieldInjector;
import com.obrora.TvShowEpisodesView;
import com.obrora.TvShowEpisodesViewFieldInjector;

import app.dashboard.AddUpdateFavoriteChannelsBrowseFragment;
import app.dashboard.AdapterSetter;
import app.dashboard.CarouselGridFragment;
import app.dashboard.CarouselGridFragmentInjector;
import app.dashboard.ContinueWatchingFragment;
import app.dashboard.ContinueWatchingSetter;
import app.dashboard.FavoriteChannelListsFragment;
import app.dashboard.MediaItemDetailsAccessor;
import app.dashboard.MediaItemDetailsFragment;
import app.dashboard.MyWatchlistFragment;
import app.dashboard.SessionSetter;
import app.dashboard.SettingsFragment;
import app.dashboard.SettingsFragmentInjector;

import app.viewmodel.AccountViewModel;
import app.viewmodel.AccountViewModelInjector;
import app.viewmodel.ChangePinViewModel;
import app.viewmodel.ChangePinViewModelInjector;
import app.viewmodel.ChannelsViewModel;
import app.viewmodel.ChannelsViewModelInjector;
import app.viewmodel.ContentViewModel;
import app.viewmodel.ContentViewModelInjector;
import app.viewmodel.EpgViewModel;
import app.viewmodel.EpgViewModel_MembersInjector;
import app.viewmodel.FavoritesFieldInjector;
import app.viewmodel.FavoritesViewModel;
import app.viewmodel.GenreViewModel;
import app.viewmodel.GenreViewModel_MembersInjector;
import app.viewmodel.HomeViewModel;
import app.viewmodel.HomeViewModelInjector;
import app.viewmodel.LoginViewModel;
import app.viewmodel.LoginViewModelInjector;
import app.viewmodel.ModelFieldInjector;
import app.viewmodel.PagedContentViewModel;
import app.viewmodel.PagedContentViewModelInjector;
import app.viewmodel.PasswordResetViewModel;
import app.viewmodel.PlayerViewModel;
import app.viewmodel.PlayerViewModelInjector;
import app.viewmodel.ProgramListViewModel;
import app.viewmodel.RegistrationInjector;
import app.viewmodel.RegistrationViewModel;
import app.viewmodel.ScheduleViewModel;
import app.viewmodel.ScheduleViewModelInjector;
import app.viewmodel.SearchFieldInjector;
import app.viewmodel.SearchViewModel;
import app.viewmodel.SplashScreenViewModel;
import app.viewmodel.SplashScreenViewModel_MembersInjector;
import app.viewmodel.VodDetailViewModel;
import app.viewmodel.VodDetailViewModel_MembersInjector;
import app.viewmodel.ViewModelFieldInjector;

import app.epg.EpgController;
import app.player.support.AppSession;

import api.ApiClient;
import auth.AuthRepository;
import auth.AuthRepositoryInjector;

import modules.ApiClientModule_ProvideApiClientFactory;
import modules.AppModule;
import modules.AppSessionModule_ProvideAppSessionFactory;
import modules.DatabaseModule_ProvideAppDatabaseFactory;
import modules.EpgControllerModule_ProvideEpgControllerFactory;
import modules.RepositoryModule_ProvideAuthRepositoryFactory;

/**
 * Both fields are set once by the private constructor, and only the nested builder calls it. A
 * component therefore cannot exist without an application and a module.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Passed as the second argument to every module factory call in the provider methods.
   */
  private final TVPlayApplication application;

  /**
   * Passed as the first argument to every module factory call. One is created per build, so
   * separate components never share a module.
   */
  private final AppModule appModule;

  private DaggerApplicationComponent(AppModule appModuleParam, TVPlayApplication applicationParam) {
    this.application = applicationParam;
    this.appModule = appModuleParam;
  }

  /**
   * Returns a new builder on each call, so separately built components get separate AppModule
   * instances.
   */
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Each private helper writes fields through static setter classes and returns the same instance,
   * which the public methods ignore. The provider calls run in statement order. If a factory
   * throws partway through, the fields set by earlier statements stay set and later ones are never
   * written.
   */
  private SearchViewModel injectSearchViewModel(SearchViewModel instance) {
    SearchFieldInjector.injectApiClient(instance, preferences());
    SearchFieldInjector.injectDatabase(instance, this.appDatabase());
    SearchFieldInjector.injectSessionManager(instance, imageLoader());
    return instance;
  }

  /**
   * Receives the ApiClient, the AppDatabase and the AppSession. SearchViewModel, PlayerViewModel,
   * ProgramListViewModel and HomeViewModel get the same three values in the same order.
   */
  private ContentViewModel injectContentViewModel(ContentViewModel instance) {
    ContentViewModelInjector.injectApiManager(instance, preferences());
    ContentViewModelInjector.injectDatabase(instance, this.appDatabase());
    ContentViewModelInjector.injectUserPrefs(instance, imageLoader());
    return instance;
  }

  /**
   * The setter named injectRetrofit receives the ApiClient from preferences(), so the field it
   * fills holds that client.
   */
  private PlayerViewModel injectPlayerViewModel(PlayerViewModel instance) {
    PlayerViewModelInjector.injectRetrofit(instance, preferences());
    PlayerViewModelInjector.injectDatabase(instance, this.appDatabase());
    PlayerViewModelInjector.injectUserSession(instance, imageLoader());
    return instance;
  }

  /**
   * Only the ApiClient is set. The component gives this view model no database and no session.
   */
  private EpgViewModel injectEpgViewModel(EpgViewModel instance) {
    EpgViewModel_MembersInjector.injectApi(instance, preferences());
    return instance;
  }

  /**
   * Gets the ApiClient and then the AppSession, with no database.
   */
  private RegistrationViewModel injectRegistrationViewModel(RegistrationViewModel instance) {
    RegistrationInjector.injectApi(instance, preferences());
    RegistrationInjector.injectSession(instance, imageLoader());
    return instance;
  }

  /**
   * Only the ApiClient is set, through a setter-style helper rather than an inject-style one.
   */
  private ScheduleViewModel injectScheduleViewModel(ScheduleViewModel instance) {
    ScheduleViewModelInjector.setApi(instance, preferences());
    return instance;
  }

  /**
   * Uses ViewModelFieldInjector rather than a setter class named after ProgramListViewModel. The
   * three values match those given to ContentViewModel.
   */
  private ProgramListViewModel injectProgramListViewModel(ProgramListViewModel instance) {
    ViewModelFieldInjector.injectApiManager(instance, preferences());
    ViewModelFieldInjector.injectDatabase(instance, this.appDatabase());
    ViewModelFieldInjector.injectUserPrefs(instance, imageLoader());
    return instance;
  }

  /**
   * Receives, in order, the AppDatabase, the AppSession, the ApiClient and the EpgController. That
   * is four of the five provider values; only the AuthRepository is left out.
   */
  private VideoPlayerView injectVideoPlayerView(VideoPlayerView instance) {
    VideoPlayerViewSetters.setDatabase(instance, appDatabase());
    VideoPlayerViewSetters.setPlaybackStateListener(instance, imageLoader());
    VideoPlayerViewSetters.setAdControllerView(instance, preferences());
    VideoPlayerViewSetters.setPlayerAnalytics(instance, networkService());
    return instance;
  }

  /**
   * Gets the ApiClient and then the AppSession. CarouselView, TopBlockView and TvShowEpisodesView
   * receive the same pair.
   */
  private CarouselGridFragment injectCarouselGridFragment(CarouselGridFragment instance) {
    CarouselGridFragmentInjector.injectApiClient(instance, preferences());
    CarouselGridFragmentInjector.injectSession(instance, imageLoader());
    return instance;
  }

  private HomeViewModel injectHomeViewModel(HomeViewModel instance) {
    HomeViewModelInjector.injectApiManager(instance, preferences());
    HomeViewModelInjector.injectDatabase(instance, this.appDatabase());
    HomeViewModelInjector.injectUserPrefs(instance, imageLoader());
    return instance;
  }

  /**
   * Gets the ApiClient and the AppDatabase, with no session.
   */
  private ChannelsViewModel injectChannelsViewModel(ChannelsViewModel instance) {
    ChannelsViewModelInjector.setApi(instance, preferences());
    ChannelsViewModelInjector.setDatabase(instance, this.appDatabase());
    return instance;
  }

  /**
   * Receives only the EpgController, through SessionSetter.
   */
  private AddUpdateFavoriteChannelsBrowseFragment injectAddUpdateFavoriteChannelsBrowseFragment(
      AddUpdateFavoriteChannelsBrowseFragment instance) {
    SessionSetter.setSession(instance, networkService());
    return instance;
  }

  /**
   * Only the ApiClient is set.
   */
  private PagedContentViewModel injectPagedContentViewModel(PagedContentViewModel instance) {
    PagedContentViewModelInjector.injectApiManager(instance, preferences());
    return instance;
  }

  private ChangePinViewModel injectChangePinViewModel(ChangePinViewModel instance) {
    ChangePinViewModelInjector.setApi(instance, preferences());
    return instance;
  }

  private GenreViewModel injectGenreViewModel(GenreViewModel instance) {
    GenreViewModel_MembersInjector.injectApi(instance, preferences());
    return instance;
  }

  /**
   * The "2" suffix separates this private helper from the public injectTvShowEpisodesView. Both
   * take the same parameter type but have different return types, so sharing one name would not
   * compile.
   */
  private TvShowEpisodesView injectTvShowEpisodesView2(TvShowEpisodesView instance) {
    TvShowEpisodesViewFieldInjector.injectApiClient(instance, preferences());
    TvShowEpisodesViewFieldInjector.injectSession(instance, imageLoader());
    return instance;
  }

  /**
   * Only the ApiClient is set. AuthRepository objects returned by channelRepository() never pass
   * through this helper, so they receive nothing from it.
   */
  private AuthRepository injectAuthRepository(AuthRepository instance) {
    AuthRepositoryInjector.injectApiClient(instance, preferences());
    return instance;
  }

  /**
   * Gets the ApiClient and the EpgController.
   */
  private FavoritesViewModel injectFavoritesViewModel(FavoritesViewModel instance) {
    FavoritesFieldInjector.injectApiClient(instance, preferences());
    FavoritesFieldInjector.injectEpgRepository(instance, networkService());
    return instance;
  }

  /**
   * Gets the same ApiClient and AppSession pair as CarouselGridFragment.
   */
  private CarouselView injectCarouselView(CarouselView instance) {
    CarouselViewFieldInjector.injectApiClient(instance, preferences());
    CarouselViewFieldInjector.injectSession(instance, imageLoader());
    return instance;
  }

  private MyWatchlistDialogFragment injectMyWatchlistDialogFragment(
      MyWatchlistDialogFragment instance) {
    // The setter named injectPresenter receives the ApiClient.
    MyWatchlistDialogFragmentInjector.injectPresenter(instance, preferences());
    return instance;
  }

  /**
   * Receives only the EpgController, through EpgSourceSetter.
   */
  private EPG injectEPG(EPG instance) {
    EpgSourceSetter.setSource(instance, networkService());
    return instance;
  }

  /**
   * Besides the ApiClient and the AppSession, this view model gets an AuthRepository from
   * channelRepository(). That repository is fetched from its factory on every injection.
   */
  private LoginViewModel injectLoginViewModel(LoginViewModel instance) {
    LoginViewModelInjector.injectApiManager(instance, preferences());
    LoginViewModelInjector.injectUserPrefs(instance, imageLoader());
    LoginViewModelInjector.injectLoginRepository(instance, channelRepository());
    return instance;
  }

  /**
   * Only the ApiClient is set, through AdapterSetter.
   */
  private MyWatchlistFragment injectMyWatchlistFragment(MyWatchlistFragment instance) {
    AdapterSetter.setAdapter(instance, preferences());
    return instance;
  }

  private MediaItemDetailsFragment injectMediaItemDetailsFragment(
      MediaItemDetailsFragment instance) {
    // The only value set is the ApiClient, passed to setCallbacks.
    MediaItemDetailsAccessor.setCallbacks(instance, preferences());
    return instance;
  }

  /**
   * Only the AppSession is set.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragmentInjector.injectSession(instance, imageLoader());
    return instance;
  }

  /**
   * Uses ModelFieldInjector to set the ApiClient and then the AppSession.
   */
  private PasswordResetViewModel injectPasswordResetViewModel(PasswordResetViewModel instance) {
    ModelFieldInjector.injectApiClient(instance, preferences());
    ModelFieldInjector.injectSessionManager(instance, imageLoader());
    return instance;
  }

  /**
   * Gets the ApiClient and then the AppSession. Unlike VideoPlayerView, this view receives no
   * database or EpgController.
   */
  private CustomVideoView injectCustomVideoView(CustomVideoView instance) {
    CustomVideoViewSetters.setAdController(instance, preferences());
    CustomVideoViewSetters.setPlaybackListener(instance, imageLoader());
    return instance;
  }

  /**
   * Receives the ApiClient and the AppSession, each through a setter-style call.
   */
  private AccountViewModel injectAccountViewModel(AccountViewModel instance) {
    AccountViewModelInjector.setApi(instance, preferences());
    AccountViewModelInjector.setDatabase(instance, imageLoader());
    return instance;
  }

  private ChannelChangePreviewToastView injectChannelChangePreviewToastView(
      ChannelChangePreviewToastView instance) {
    // Receives only the EpgController.
    ChannelChangePreviewToastViewFieldInjector.injectController(instance, networkService());
    return instance;
  }

  private ContinueWatchingFragment injectContinueWatchingFragment(ContinueWatchingFragment instance) {
    // Only the ApiClient is set, through ContinueWatchingSetter.
    ContinueWatchingSetter.setAdapter(instance, preferences());
    return instance;
  }

  /**
   * Gets the AppDatabase and the AppSession but no ApiClient.
   */
  private OpenVideoFragment injectOpenVideoFragment(OpenVideoFragment instance) {
    OpenVideoFragmentInjector.setDatabase(instance, appDatabase());
    OpenVideoFragmentInjector.setSession(instance, imageLoader());
    return instance;
  }

  /**
   * Gets the ApiClient and then the AppSession.
   */
  private VodDetailViewModel injectVodDetailViewModel(VodDetailViewModel instance) {
    VodDetailViewModel_MembersInjector.injectApi(instance, preferences());
    VodDetailViewModel_MembersInjector.injectPreferences(instance, imageLoader());
    return instance;
  }

  /**
   * The presenter setter receives the ApiClient and the navigator setter receives the
   * EpgController.
   */
  private ChannelsFragment injectChannelsFragment(ChannelsFragment instance) {
    ChannelsFragmentInjector.injectPresenter(instance, preferences());
    ChannelsFragmentInjector.injectNavigator(instance, networkService());
    return instance;
  }

  /**
   * Gets the same three values as LoginViewModel: the ApiClient, the AppSession and an
   * AuthRepository taken fresh from channelRepository().
   */
  private SplashScreenViewModel injectSplashScreenViewModel(SplashScreenViewModel instance) {
    SplashScreenViewModel_MembersInjector.injectApi(instance, preferences());
    SplashScreenViewModel_MembersInjector.injectPreferences(instance, imageLoader());
    SplashScreenViewModel_MembersInjector.injectRepository(instance, channelRepository());
    return instance;
  }

  /**
   * Takes four of the five provider values, all except the AppDatabase, one per setter. If a later
   * factory throws, the earlier fields are already written.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivityFieldSetter.setContentState(instance, preferences());
    MainActivityFieldSetter.setHostState(instance, imageLoader());
    MainActivityFieldSetter.setPlayerState(instance, networkService());
    MainActivityFieldSetter.setMenuState(instance, channelRepository());
    return instance;
  }

  /**
   * Both presenter setters are filled: the list one with the ApiClient and the display one with
   * the AppSession.
   */
  private MovieListFragment injectMovieListFragment(MovieListFragment instance) {
    MovieListFragmentInjector.injectListPresenter(instance, preferences());
    MovieListFragmentInjector.injectDisplayPresenter(instance, imageLoader());
    return instance;
  }

  /**
   * Gets the ApiClient and then the AppSession, like the other views in the same package.
   */
  private TopBlockView injectTopBlockView(TopBlockView instance) {
    TopBlockViewFieldInjector.injectApiClient(instance, preferences());
    TopBlockViewFieldInjector.injectSession(instance, imageLoader());
    return instance;
  }

  /**
   * Each public override forwards to its private helper and discards the returned instance.
   * Overrides whose target has no dependencies have empty bodies.
   */
  @Override
  public void injectSettingsFragmentMembers(SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  /**
   * Named without "Members" to match the interface declaration. It delegates to the suffixed
   * private helper.
   */
  @Override
  public void injectTvShowEpisodesView(TvShowEpisodesView instance) {
    injectTvShowEpisodesView2(instance);
  }

  @Override
  public void injectMediaItemDetailsFragmentMembers(MediaItemDetailsFragment instance) {
    injectMediaItemDetailsFragment(instance);
  }

  @Override
  public void injectSearchViewModelMembers(SearchViewModel instance) {
    injectSearchViewModel(instance);
  }

  @Override
  public void injectCarouselGridFragmentMembers(CarouselGridFragment instance) {
    injectCarouselGridFragment(instance);
  }

  /**
   * The body is empty, so any argument, null included, is accepted and left untouched.
   */
  @Override
  public void injectRelatedVideosFragmentMembers(RelatedVideosFragment relatedVideosFragment) {
    // This class has no dependencies
  }

  @Override
  public void injectEpgViewModelMembers(EpgViewModel epgViewModel) {
    injectEpgViewModel(epgViewModel);
  }

  /**
   * Empty body: the instance is left as passed, and null does not fail.
   */
  @Override
  public void injectLoginFragmentMembers(LoginFragment loginFragment) {
    // This class has no dependencies
  }

  @Override
  public void injectGenreViewModelMembers(GenreViewModel genreViewModel) {
    injectGenreViewModel(genreViewModel);
  }

  @Override
  public void injectProgramListViewModelMembers(ProgramListViewModel programListViewModel) {
    injectProgramListViewModel(programListViewModel);
  }

  @Override
  public void injectPasswordResetViewModelMembers(
      PasswordResetViewModel passwordResetViewModel) {
    injectPasswordResetViewModel(passwordResetViewModel);
  }

  /**
   * No setter runs, so nothing on the activity changes.
   */
  @Override
  public void injectSplashScreenActivityMembers(SplashScreenActivity splashScreenActivity) {
    // This class has no dependencies
  }

  @Override
  public void injectMyWatchlistFragmentMembers(MyWatchlistFragment myWatchlistFragment) {
    injectMyWatchlistFragment(myWatchlistFragment);
  }

  @Override
  public void injectMovieListFragmentMembers(MovieListFragment movieListFragment) {
    injectMovieListFragment(movieListFragment);
  }

  @Override
  public void injectContinueWatchingFragmentMembers(
      ContinueWatchingFragment continueWatchingFragment) {
    injectContinueWatchingFragment(continueWatchingFragment);
  }

  /**
   * Nothing is written, and no provider factory is called.
   */
  @Override
  public void injectFavoriteChannelListsFragmentMembers(
      FavoriteChannelListsFragment favoriteChannelListsFragment) {
    // This class has no dependencies
  }

  @Override
  public void injectFavoritesViewModelMembers(FavoritesViewModel favoritesViewModel) {
    injectFavoritesViewModel(favoritesViewModel);
  }

  /**
   * No provider is consulted and no field is set.
   */
  @Override
  public void injectAddUpdateChannelListFragmentMembers(
      AddUpdateChannelListFragment addUpdateChannelListFragment) {
    // This class has no dependencies
  }

  @Override
  public void injectChangePinViewModelMembers(ChangePinViewModel changePinViewModel) {
    injectChangePinViewModel(changePinViewModel);
  }

  @Override
  public void injectContentViewModelMembers(ContentViewModel contentViewModel) {
    injectContentViewModel(contentViewModel);
  }

  /**
   * Forwards the browse fragment so that SessionSetter can give it the EpgController.
   */
  @Override
  public void injectAddUpdateFavoriteChannelsBrowseFragmentMembers(
      AddUpdateFavoriteChannelsBrowseFragment addUpdateFavoriteChannelsBrowseFragment) {
    injectAddUpdateFavoriteChannelsBrowseFragment(addUpdateFavoriteChannelsBrowseFragment);
  }

  @Override
  public void injectChannelChangePreviewToastViewMembers(
      ChannelChangePreviewToastView channelChangePreviewToastView) {
    injectChannelChangePreviewToastView(channelChangePreviewToastView);
  }

  @Override
  public void injectOpenVideoFragmentMembers(OpenVideoFragment openVideoFragment) {
    injectOpenVideoFragment(openVideoFragment);
  }

  @Override
  public void injectChannelsFragmentMembers(ChannelsFragment channelsFragment) {
    injectChannelsFragment(channelsFragment);
  }

  @Override
  public void injectTopBlockViewMembers(TopBlockView topBlockView) {
    injectTopBlockView(topBlockView);
  }

  @Override
  public void injectVodDetailViewModelMembers(VodDetailViewModel vodDetailViewModel) {
    injectVodDetailViewModel(vodDetailViewModel);
  }

  @Override
  public void injectAccountViewModelMembers(AccountViewModel accountViewModel) {
    injectAccountViewModel(accountViewModel);
  }

  /**
   * Only the ApiClient reaches the repository through this path.
   */
  @Override
  public void injectAuthRepositoryMembers(AuthRepository authRepository) {
    injectAuthRepository(authRepository);
  }

  @Override
  public void injectCustomVideoViewMembers(CustomVideoView customVideoView) {
    injectCustomVideoView(customVideoView);
  }

  @Override
  public void injectMyWatchlistDialogFragmentMembers(
      MyWatchlistDialogFragment myWatchlistDialogFragment) {
    injectMyWatchlistDialogFragment(myWatchlistDialogFragment);
  }

  @Override
  public void injectRegistrationViewModelMembers(RegistrationViewModel registrationViewModel) {
    injectRegistrationViewModel(registrationViewModel);
  }

  @Override
  public void injectMainActivityMembers(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void injectCarouselViewMembers(CarouselView carouselView) {
    injectCarouselView(carouselView);
  }

  @Override
  public void injectLoginViewModelMembers(LoginViewModel loginViewModel) {
    injectLoginViewModel(loginViewModel);
  }

  @Override
  public void injectPagedContentViewModelMembers(PagedContentViewModel pagedContentViewModel) {
    injectPagedContentViewModel(pagedContentViewModel);
  }

  @Override
  public void injectChannelsViewModelMembers(ChannelsViewModel channelsViewModel) {
    injectChannelsViewModel(channelsViewModel);
  }

  @Override
  public void injectSplashScreenViewModelMembers(SplashScreenViewModel splashScreenViewModel) {
    injectSplashScreenViewModel(splashScreenViewModel);
  }

  /**
   * Empty body, so calling it never touches the WebActivity or any factory.
   */
  @Override
  public void injectWebActivityMembers(WebActivity webActivity) {
    // This class has no dependencies
  }

  /**
   * Nothing is set, and null is accepted.
   */
  @Override
  public void injectAddNewPasswordFragmentMembers(
      AddNewPasswordFragment addNewPasswordFragment) {
    // This class has no dependencies
  }

  @Override
  public void injectHomeViewModelMembers(HomeViewModel homeViewModel) {
    injectHomeViewModel(homeViewModel);
  }

  @Override
  public void injectPlayerViewModelMembers(PlayerViewModel playerViewModel) {
    injectPlayerViewModel(playerViewModel);
  }

  @Override
  public void injectScheduleViewModelMembers(ScheduleViewModel scheduleViewModel) {
    injectScheduleViewModel(scheduleViewModel);
  }

  @Override
  public void injectVideoPlayerViewMembers(VideoPlayerView videoPlayerView) {
    injectVideoPlayerView(videoPlayerView);
  }

  /**
   * Inside this method, EPG names the parameter, not the type, so the argument itself is what is
   * passed on.
   */
  @Override
  public void injectEPGMembers(EPG EPG) {
    injectEPG(EPG);
  }

  /**
   * Empty body: the fragment is returned to the caller unchanged.
   */
  @Override
  public void injectChangePinFragmentMembers(ChangePinFragment changePinFragment) {
    // This class has no dependencies
  }

  /**
   * Every provider method calls its module factory with the stored module and application and
   * keeps no result. Whether repeated calls return the same object therefore depends on the
   * factory, not on this component.
   */
  private AppDatabase appDatabase() {
    return DatabaseModule_ProvideAppDatabaseFactory.provideAppDatabase(appModule, application);
  }

  /**
   * Returns the AppSession from its factory. Every helper that sets an AppSession calls this
   * method once per injection.
   */
  private AppSession imageLoader() {
    return AppSessionModule_ProvideAppSessionFactory.provideAppSession(appModule, application);
  }

  /**
   * Returns an AuthRepository from its factory. LoginViewModel, SplashScreenViewModel and
   * MainActivity are the targets that receive it.
   */
  private AuthRepository channelRepository() {
    return RepositoryModule_ProvideAuthRepositoryFactory.provideAuthRepository(appModule, application);
  }

  /**
   * Returns the EpgController from its factory. It is used by VideoPlayerView, FavoritesViewModel,
   * EPG, ChannelsFragment, MainActivity, ChannelChangePreviewToastView and the browse fragment.
   */
  private EpgController networkService() {
    return EpgControllerModule_ProvideEpgControllerFactory.provideEpgController(appModule, application);
  }

  /**
   * Returns the ApiClient from its factory. This is the provider called by the most helpers.
   */
  private ApiClient preferences() {
    return ApiClientModule_ProvideApiClientFactory.provideApiClient(appModule, application);
  }

  /**
   * Holds the application until build is called. build does not clear it, so one builder can
   * produce several components that share the application but each have their own AppModule.
   */
  private static final class Builder implements ApplicationComponent.Builder {
    /**
     * Stays null until application(...) is called with a non-null value.
     */
    private TVPlayApplication application;

    @Override
    public ApplicationComponent build() {
      // Throws if application(...) was never called, so no component can be built without an
      // application.
      dagger.internal.Preconditions.checkBuilderRequirement(application, TVPlayApplication.class);
      // The module is always created here with its no-argument constructor. Callers have no way to
      // supply their own.
      return new DaggerApplicationComponent(new AppModule(), application);
    }

    @Override
    public Builder application(TVPlayApplication app) {
      // checkNotNull rejects null with a NullPointerException, so a bad argument fails at this
      // call rather than in build.
      this.application = dagger.internal.Preconditions.checkNotNull(app);
      return this;
    }
  }
}
