/*
 * Shows a series' episodes in a horizontal list, either with one tab per season or, through
 * setup(String), as a single list without tabs. setup(ContentAsset) fetches the series summary,
 * adds one empty tab per season URL and requests every season at once. When all seasons have
 * arrived, it sorts them, titles the tabs and stores each season under its tab position. Selecting
 * a tab resets paging and loads page 0 of that season; loadNextPage appends later pages as the
 * list scrolls. Detaching nulls tabLayout, and pending callbacks check for that before touching
 * the tabs.
 */
package com.obrora;

import api.ApiClient;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiService;

import app.player.support.AppSession;
import app.player.support.AuthUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.model.ContentAsset;
import com.model.Episode;
import com.model.PagedResult;
import com.model.SeriesSummary;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.view.fragments.EpisodesFragment;

import events.EpisodesFetchedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapters.EpisodeCarouselAdapter;

import app.inject.AppComponent;

public class TvShowEpisodesView extends LinearLayout {

  @BindView(R.id.tab_layout_episodes) TabLayout tabLayout;
  @BindView(R.id.recycler_view) RecyclerView recyclerView;

  /**
   * Keyed by tab position, the index after sorting by season number, not by the season number
   * itself. Filled by addEpisodeTabs and read by the tab listener and by paging.
   */
  private Map<Integer, Episode> episodesBySeason;
  /**
   * Holds whatever the last series summary response carried, null included; onSeeMoreClicked needs
   * it non-null.
   */
  private SeriesSummary seasonInfo;
  private EpisodeCarouselAdapter episodeAdapter;
  private int page;
  private boolean loading;
  private boolean reachedEnd;
  /**
   * Tab position of the season whose page requests are current; callbacks compare against it to
   * drop responses meant for another season.
   */
  private int selectedSeason;
  /**
   * Holds the profile id when a profile exists, otherwise the screen width from AuthUtils, and is
   * passed to resolveUrl with the series and season URLs.
   */
  private int screenWidth;

  @Inject
  AppSession sessionManager;

  @Inject
  ApiClient apiService;

  public TvShowEpisodesView(Context context) {
    super(context);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.tv_show_episodes_view, this);
    ButterKnife.bind(this);
    AppComponent.getInstance().inject(this);

    episodesBySeason = new HashMap<>();

    LinearLayoutManager layoutManager =
            new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(episodeAdapter = new EpisodeCarouselAdapter(getContext()));
    recyclerView.setFocusable(true);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!loading && !reachedEnd) {
          int visibleItemCount = layoutManager.getChildCount();
          // Pages are requested with size 20, but the count must be a multiple of 10. With 20
          // items, 4 visible from position 12 gives 4 + 12 + 5 = 21 >= 20, so page 1 is requested.
          // A count of 25 after a short page requests nothing further.
          int totalItemCount = layoutManager.getItemCount();
          int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
          // Request the next page once the end of a full page comes close
          if ((visibleItemCount + firstVisibleItemPosition + 5) >= totalItemCount && totalItemCount % 10 == 0) {
            loading = true;
            loadNextPage();
          }
        }
      }
    });
  }

  private void loadNextPage() {
    // When no season is stored for the selected position, as in the setup(String) mode without
    // tabs, nothing is requested.
    if (episodesBySeason.get(selectedSeason) == null) {
      return;
    }
    page++;
    // The season is captured so that a response arriving after a tab switch is ignored rather than
    // appended to the other season's list.
    final int requestedSeason = selectedSeason;

    apiService.create(ApiService.class)
            .getMetadataByUrl(ApiClient.resolveUrl(episodesBySeason.get(selectedSeason).getVodAssetsUrl() + "&page=" +
                    page + "&size=20&deviceType=STB"))
            .enqueue(new Callback<PagedResult>() {

              @Override
              public void onResponse(Call<PagedResult> call,
                                  Response<PagedResult> response) {
                if (requestedSeason != selectedSeason)
                  return;

                if (response.body() == null) {
                  loading = false;
                  // Rolling page back lets the next scroll ask for the same page again; a
                  // body-less response leaves reachedEnd unchanged.
                  page--;
                  return;
                }

                List<ContentAsset> contentAssets = response.body().getContent();

                // A non-empty page is appended. An empty one ends paging for this season until a
                // tab selection resets reachedEnd.
                if (contentAssets.size() > 0) {
                  episodeAdapter.addItems(contentAssets);
                } else {
                  reachedEnd = true;
                }

                loading = false;
              }

              @Override
              public void onFailure(Call<PagedResult> call, Throwable t) {
                // Failures for a season that is no longer selected are ignored, since the tab
                // listener has already reset loading and page for the new one.
                if (requestedSeason == selectedSeason) {
                  loading = false;
                  page--;
                }
              }
            });
  }

  /**
   * Replaces each placeholder tab with a titled one at the same index. The i-th sorted season gets
   * position i and is stored under i; the tab at i is removed and a new one is inserted there. The
   * title comes from the current language code, else from the season's own title, else it is
   * empty.
   */
  private void addEpisodeTabs(List<Episode> episodes, TabLayout tabLayout) {

    for (int i = 0; i < episodes.size(); i++) {
      Episode episode = episodes.get(i);
      episode.setPosition(i);
      episodesBySeason.put(episode.getPosition(), episode);
      tabLayout.removeTabAt(episode.getPosition());

      if (episode.getTitles() != null && episode.getTitles().get(AuthUtils.getLanguageCode(getContext())) != null) {
        tabLayout.addTab(this.tabLayout.newTab().setText(episode.getTitles().get(AuthUtils.getLanguageCode(getContext())).getTitle()),
                episode.getPosition());
      } else {
        String tabText = episode.getTitle() != null ? episode.getTitle().getTitle() : "";
        tabLayout.addTab(this.tabLayout.newTab().setText(tabText), episode.getPosition());
      }
    }

  }

  public void setup(ContentAsset asset) {

    screenWidth = 0;

    if (sessionManager.getProfile() != null){
      screenWidth = sessionManager.getProfile().getId();
    } else {
      screenWidth = AuthUtils.getScreenWidth(getContext());
    }


    apiService.create(ApiService.class)
            .getPolicyByUrl(ApiClient.resolveUrl(asset.getMetadata().getTvSeriesUrl(), screenWidth))
            .enqueue(new Callback<SeriesSummary>() {

              @Override
              public void onResponse(Call<SeriesSummary> call,
                                  Response<SeriesSummary> response) {

                // tabLayout is null once the view has been detached, so a late response does
                // nothing.
                if (tabLayout == null)
                  return;

                // Stored before the null check, so a response without a body also clears
                // seasonInfo.
                seasonInfo = response.body();

                if (response.body() == null || response.body().getTvSeasonUrls() == null)
                  return;

                // One empty tab is added per season URL up front; their count later tells when
                // every season has arrived.
                int numberOfTabs = response.body().getTvSeasonUrls().size();
                for (int i = 0; i < numberOfTabs; i++) {
                  tabLayout.addTab(tabLayout.newTab());
                }

                List<Episode> episodes = new ArrayList<>();
                // Season requests run in parallel and can finish in any order, which is why the
                // list is sorted only once all are in.
                for (String url : response.body().getTvSeasonUrls()) {
                  apiService.create(ApiService.class)
                          .getByUrl(ApiClient.resolveUrl(url, screenWidth))
                          .enqueue(new Callback<Episode>() {

                            @Override
                            public void onResponse(Call<Episode> call,
                                                Response<Episode> response) {

                              Episode episode = response.body();
                              if (tabLayout == null || episode == null) {
                                return;
                              }
                              // Logged-in sessions page through the asset search path and others
                              // through the public one; both filter by this season's id.
                              if (sessionManager.getLoginResponse() !=  null){
                                episode.setVodAssetsUrl("/sb/asset/search" +
                                        "?f_metadata.tvSeasonId=" + episode.getId());
                              } else {
                                episode.setVodAssetsUrl("/sb/public/asset/search" +
                                        "?f_metadata.tvSeasonId=" + episode.getId());
                              }

                              episodes.add(episode);

                              // Tabs are filled in only once every season has arrived
                              if (episodes.size() == tabLayout.getTabCount()) {
                                // With three season URLs, the third arriving season makes
                                // episodes.size() 3, matching the three placeholder tabs. A season
                                // that fails or comes back without a body is never added, so the
                                // count stays short and no tab gets a title.
                                Collections.sort(episodes, (ep1, ep2) ->
                                        compareByOrder(ep1, ep2));

                                addEpisodeTabs(episodes, tabLayout);
                              }
                            }

                            private int compareByOrder(Episode ep1, Episode ep2) {
                              // Orders seasons by ascending season number, which decides the tab
                              // position each one receives.
                              return Integer.compare(ep1.getSeasonNumber(), ep2.getSeasonNumber());
                            }

                            @Override
                            public void onFailure(Call<Episode> call, Throwable t) {

                            }
                          });
                }

                // The listener is registered as soon as the season requests are queued, before
                // they answer. A selection made before then finds no season in episodesBySeason
                // and loads nothing.
                setupTabListener();
              }

              @Override
              public void onFailure(Call<SeriesSummary> call, Throwable t) {
              }
            });
  }

  public void setup(String url) {
    // Hides the tabs and shows one page fetched from url, without setting any season or paging
    // state.
    tabLayout.setVisibility(View.GONE);
    apiService.create(ApiService.class)
            .getMetadataByUrl(ApiClient.resolveUrl(url))
            .enqueue(new Callback<PagedResult>() {

              @Override
              public void onResponse(Call<PagedResult> call,
                                  Response<PagedResult> response) {
                showEpisodes(response.body());
              }

              @Override
              public void onFailure(Call<PagedResult> call, Throwable t) {
              }
            });
  }

  private void setupTabListener() {
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabReselected(TabLayout.Tab tab) {

        // A tab selected before its season has arrived is ignored.
        if (episodesBySeason.get(tab.getPosition()) == null) {
          return;
        }
        // Resetting page, reachedEnd and loading restarts paging for the new season. This request
        // asks for page 0, and loadNextPage continues from page 1.
        page = 0;
        reachedEnd = false;
        loading = false;
        selectedSeason = tab.getPosition();

        apiService.create(ApiService.class)
                .getMetadataByUrl(ApiClient.resolveUrl(episodesBySeason.get(tab.getPosition()).getVodAssetsUrl() +
                        "&page=0&size=20&deviceType=STB"))
                .enqueue(new Callback<PagedResult>() {

                  @Override
                  public void onResponse(Call<PagedResult> call,
                                      Response<PagedResult> response) {
                    showEpisodes(response.body());
                  }

                  @Override
                  public void onFailure(Call<PagedResult> call, Throwable t) {
                  }
                });
      }

      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Delegating means both a first selection and a reselection reload the season from page 0.
        onTabReselected(tab);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }
    });
  }

  private void showEpisodes(PagedResult result) {
    if (result == null) {
      return;
    }
    // Replaces the adapter's items instead of appending and scrolls back to the start.
    // EpisodesFetchedEvent is posted on the default EventBus only when at least one item is shown.
    episodeAdapter.setItems(result.getContent());
    recyclerView.scrollToPosition(0);

    if (episodeAdapter.getItemCount() > 0) {
      org.greenrobot.eventbus.EventBus.getDefault().post(new EpisodesFetchedEvent());
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Pending callbacks check for this null; setting it does not cancel their requests.
    tabLayout = null;
  }

  @OnClick(R.id.show_all)
  public void onSeeMoreClicked() {
    if (seasonInfo == null || episodesBySeason == null) {
      return;
    }
    // The cast holds because init creates episodesBySeason as a HashMap. The fragment receives the
    // summary and the map keyed by tab position, and the context must be a MainActivity.
    EpisodesFragment fragment = EpisodesFragment.newInstance(seasonInfo, (HashMap<Integer, Episode>) episodesBySeason);
    ((MainActivity) getContext()).showDialogFragment(fragment, "EpisodesFragment");
  }
}
