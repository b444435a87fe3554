/*
 * Shows one video-on-demand title or carousel entry with a player, title, duration, description
 * and watchlist controls, and sends channel entries to a channel guide dialog instead. onAttach
 * reads the asset and carousel element from the arguments. onViewCreated wires the view model
 * observers and then either plays the asset directly or asks the view model to load it. A loaded
 * asset comes back through the selected-asset observer into checkAgeRestrictionAndPlay and then
 * startPlayback. EventBus events for episode changes, full-screen requests and remote keys update
 * the same asset field and player view, and a five-second countdown that each remote key restarts
 * posts CloseVideoEvent when it runs out.
 */
package com.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.model.CarouselElement;
import com.model.ContentAsset;
import com.model.Metadata;
import com.model.ProgramDetails;
import com.model.epg.EpgEvent;
import com.player.VideoPlayerView;
import com.rocstar.tv.es.R;
import com.room.AppDatabase;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import entity.FavoriteEntity;

import app.player.support.AppSession;
import app.player.support.AuthUtils;
import app.player.support.DialogHelper;
import app.epg.LinkOpener;

import app.adapters.EpisodeAdapter;

import app.epg.holder.FavoriteState;
import app.epg.holder.ProgramHolder;
import app.epg.holder.ProgramListHolder;
import app.epg.holder.Segment;

import app.viewmodel.PlayerViewModel;
import app.viewmodel.VodDetailViewModel;

import app.inject.AppComponent;

import events.CloseVideoEvent;
import events.EpisodeChangedEvent;
import events.FullscreenEvent;
import events.RemoteControlEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Every lifecycle step assumes the host is a MainActivity, because getActivity() and getContext()
 * are cast to it without checks.
 */
public class OpenVideoFragment extends BaseFragment {

    /**
     * Local database; restoreResumePosition reads guest watch progress from its watchlist table.
     */
    AppDatabase database;

    /**
     * Login state from this session is read in restoreResumePosition and in onViewCreated.
     */
    AppSession userSession;

    @BindView(R.id.video_layout)
    LinearLayout videoLayout;

    @BindView(R.id.video_player_view)
    VideoPlayerView videoPlayerView;

    @BindView(R.id.video_description_container)
    LinearLayout addToWatchlistDescriptionContainer;

    @BindView(R.id.video_watchlist_image_description)
    ImageView addToWatchlistDescriptionImage;

    @BindView(R.id.video_watchlist_button)
    ImageView addToWatchlistVideoButton;

    @BindView(R.id.video_title)
    TextView movieTitle;

    @BindView(R.id.video_sub_title)
    TextView movieSubtitle;

    @BindView(R.id.video_duration)
    TextView movieDuration;

    @BindView(R.id.video_description)
    TextView movieShortDescription;

    @BindView(R.id.video_bottom_container)
    LinearLayout bottomVideoContainer;

    @BindView(R.id.video_season_episode_container)
    LinearLayout seasonContainer;

    @BindView(R.id.video_season_episode_see_all_button)
    ImageView showMoreEpisodes;

    @BindView(R.id.video_watch_next_container)
    LinearLayout watchNextContainer;

    @BindView(R.id.video_watch_next_title)
    TextView watchNextTitle;

    @BindView(R.id.video_watch_next_recyclerview)
    RecyclerView watchNextRecyclerView;

    @BindView(R.id.videoNestedScrollView)
    NestedScrollView nestedScrollView;

    /**
     * Static, so one value is shared by every instance; onAttach sets it to true when the carousel
     * entry's details URL contains "channel".
     */
    public static boolean isChannelPlayback;

    /**
     * Set by relatedEpisodesObserver and null until its first emission; enterFullscreen and
     * onStart show the see-all button only when it holds items.
     */
    private List<ContentAsset> episodes;
    private EpisodeAdapter watchNextAdapter;
    private CarouselElement carouselElement;
    /**
     * Set when the related list comes back empty.
     */
    private boolean noRelatedEpisodes;
    /**
     * Cleared whenever a related list arrives.
     */
    private boolean isLoadingRelated;
    /**
     * True whenever the fragment was created with arguments; it makes startPlayback and onStart
     * apply the full-screen layout.
     */
    private boolean startFullscreen;

    private Unbinder unbinder;
    private RelatedVideosFragment relatedVideosDialog;

    /**
     * Asset currently shown; the selected-asset observer, EntrySegment results and
     * EpisodeChangedEvent each replace it.
     */
    private ContentAsset asset;
    /**
     * Created in onViewCreated before any observer or load uses it.
     */
    private PlayerViewModel videoViewModel;
    /**
     * Created in checkAgeRestrictionAndPlay and scoped to this fragment through ViewModelProvider.
     */
    private VodDetailViewModel progressViewModel;

    private Observer<FavoriteState> watchlistObserver = new Observer<FavoriteState>() {
        @Override
        public void onChanged(FavoriteState favoriteState) {
            if (favoriteState != null) {
                // The snackbar appears only when isChanged reports a toggle; the icons below are
                // refreshed on every non-null emission.
                if (favoriteState.isChanged()) {
                    if (favoriteState.isFavorite()) {
                        ((MainActivity) getActivity()).showSnackbar(R.string.fragment_open_video_added_to_watchlist);
                    } else {
                        ((MainActivity) getActivity()).showSnackbar(R.string.fragment_open_video_removed_from_watchlist);
                    }
                }
                addToWatchlistVideoButton.setImageResource(favoriteState.isFavorite() ?
                        R.drawable.ic_favorite_border_selected :
                        R.drawable.ic_favorite_white);
                // The description icon uses the inverse test, so for a favorite both views show
                // the selected border icon.
                addToWatchlistDescriptionImage.setImageResource(!favoriteState.isFavorite() ?
                        R.drawable.ic_favorite_unselected_description :
                        R.drawable.ic_favorite_border_selected
                );
            }
        }
    };
    /**
     * Hands each program the view model publishes to the player as its next episode; it expects a
     * non-null holder.
     */
    private Observer<ProgramHolder> nextEpisodeObserver = new Observer<ProgramHolder>() {
        @Override
        public void onChanged(ProgramHolder programHolder) {
            videoPlayerView.setNextEpisode(programHolder.getProgram());
        }
    };
    /**
     * Reacts to each stream URL the view model publishes, which startPlayback requests for
     * MISSING_SUBSCRIPTION and NEW_CUSTOMER assets, by showing the premium-content dialog.
     */
    private Observer<String> webLinkObserver = new Observer<String>() {
        @Override
        public void onChanged(String url) {
            showPremiumDialog(R.string.dialog_premium_content_button_open_web,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LinkOpener.openUrl(getActivity(), url);
                        }
                    });
        }
    };
    private Observer<ProgramListHolder> relatedEpisodesObserver = new Observer<ProgramListHolder>() {
        @Override
        public void onChanged(ProgramListHolder listHolder) {
            episodes = listHolder.getPrograms();

            // An adapter is built only for a non-empty list; an empty list sets noRelatedEpisodes
            // instead. getPrograms must not return null, because size() is called on its result.
            if (episodes.size() > 0) {
                watchNextAdapter = new EpisodeAdapter(getContext());
                watchNextAdapter.setItems(episodes);
            } else {
                noRelatedEpisodes = true;
            }

            // Cleared on both branches, so a finished load never stays marked as in progress.
            isLoadingRelated = false;
        }
    };
    /**
     * Applies detail results from progressViewModel. An entry replaces asset and its titles, a
     * list only retitles from carouselElement, and any other segment kind is ignored.
     */
    private Observer<Segment> playbackStateObserver = new Observer<Segment>() {
        @Override
        public void onChanged(Segment segment) {
            if (segment instanceof Segment.EntrySegment) {
                asset = ((Segment.EntrySegment) segment).getEntry();

                // Uses the localized title and brief from the titles map keyed by
                // AuthUtils.getLanguage(), and falls back to the default title when the map, the
                // entry or its title is missing.
                if (asset.getTitles() != null && asset.getTitles().get(AuthUtils.getLanguage()) != null
                        && asset.getTitles().get(AuthUtils.getLanguage()).getTitle() != null) {
                    movieTitle.setText(asset.getTitles().get(AuthUtils.getLanguage()).getTitle());
                    movieSubtitle.setText(asset.getTitles().get(AuthUtils.getLanguage()).getTitleBrief());
                } else {
                    movieTitle.setText(asset.getTitle().getTitle());
                    movieSubtitle.setText(asset.getTitle().getTitleBrief());
                }
            } else if (segment instanceof Segment.ListSegment) {
                // Uses the device language and a map of plain strings rather than the asset
                // language; carouselElement must be set whenever a list segment arrives.
                if (carouselElement.getTitles() != null
                        && carouselElement.getTitles().get(AuthUtils.getDeviceLanguage(getContext())) != null) {
                    movieTitle.setText(carouselElement.getTitles().get(AuthUtils.getDeviceLanguage(getContext())));
                } else {
                    movieTitle.setText(carouselElement.getTitle());
                }
            }
        }
    };

    /**
     * Null whenever no countdown is running; restartInactivityTimer and onPause keep it that way.
     */
    private CountDownTimer inactivityTimer = null;

    /**
     * Button handler for the premium dialog: it closes the dialog, then steps the activity back.
     */
    private void dismissDialogAndExit(DialogInterface dialog, int id) {
        dialog.dismiss();
        // When getActivity() returns null the dialog only closes.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Bundle keys must match those read back in onAttach.
     */
    public static OpenVideoFragment newInstanceForAsset(ContentAsset asset) {
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle bundle = new Bundle();

        // Stored under the key that onAttach casts back to ContentAsset.
        bundle.putSerializable("asset_vod_extra", asset);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Adds the carousel element under the key onAttach reads, and stores the rotation flag under
     * its own key.
     */
    public static OpenVideoFragment newInstanceForAssetWithCarousel(ContentAsset asset, CarouselElement carouselElement, boolean disableRotation) {
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("asset_vod_extra", asset);
        bundle.putSerializable("carousel_element_extra", carouselElement);
        bundle.putBoolean("disable_rotation_extra", disableRotation);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static OpenVideoFragment newInstanceForAssetNoRotation(ContentAsset asset, boolean disableRotation) {
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("asset_vod_extra", asset);
        bundle.putBoolean("disable_rotation_extra", disableRotation);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Carousel-only start: asset stays null until onViewCreated loads it from the carousel entry.
     */
    public static OpenVideoFragment newInstanceForCarousel(CarouselElement carouselElement) {
        OpenVideoFragment fragment = new OpenVideoFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("carousel_element_extra", carouselElement);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Requests the channel's guide and, when the result is non-empty, opens ChannelsFragment as a
     * dialog built from the first event. The observer is tied to the activity rather than the
     * view, so it can fire after this fragment's view is gone.
     */
    private void openChannelEpg(int channelId, String channelHlsUrl) {
        videoViewModel.loadEpg(channelId);
        videoViewModel.getEpgList().observe((MainActivity) getContext(), new Observer<List<EpgEvent>>() {
            @Override
            public void onChanged(List<EpgEvent> epgEvents) {
                if (epgEvents != null && epgEvents.size() > 0) {
                    // Only the first event is used, and its id also forms the details URL; for
                    // example, id 42 gives "/sb/epg/42".
                    CarouselElement carouselElement = new CarouselElement(epgEvents.get(0));
                    carouselElement.setHlsUrl(channelHlsUrl);
                    carouselElement.setDetailsUrl("/sb/epg/" + carouselElement.getId());

                    // The guide dialog receives the catch-up entry, and the menu focus moves to
                    // its initial state before the dialog is shown.
                    ChannelsFragment channelsFragment = ChannelsFragment.newInstance();
                    channelsFragment.setCatchupInfo(carouselElement);
                    ((MainActivity) getContext()).setFocusedMenuIndex(channelsFragment.getInitialState());

                    ((MainActivity) getContext()).showDialogFragment(channelsFragment, "ChannelsFragment");
                }
            }
        });
    }

    /**
     * Picks the localized long summary first, then the localized short summary, then the default
     * title's long summary. showReadMoreDialog calls this without checking the titles map, so a
     * null map goes straight to the default.
     */
    private void setDescriptionText(TextView textView) {
        if (asset.getTitles() != null && asset.getTitles().get(AuthUtils.getLanguage()) != null
                && asset.getTitles().get(AuthUtils.getLanguage()).getSummaryLong() != null) {
            textView.setText(asset.getTitles().get(AuthUtils.getLanguage()).getSummaryLong());
        } else if (asset.getTitles() != null && asset.getTitles().get(AuthUtils.getLanguage()) != null
                && asset.getTitles().get(AuthUtils.getLanguage()).getSummaryLong() != null) {
            textView.setText(asset.getTitles().get(AuthUtils.getLanguage()).getSummaryLong());
        } else if (asset.getTitles() != null && asset.getTitles().get(AuthUtils.getLanguage()) != null &&
                asset.getTitles().get(AuthUtils.getLanguage()).getSummaryShort() != null) {
            textView.setText(asset.getTitles().get(AuthUtils.getLanguage()).getSummaryShort());
        } else {
            textView.setText(asset.getTitle().getSummaryLong());
        }
    }

    /**
     * Sets up the player and the detail panel for asset, then starts the view model loads and
     * resolves access from the play status. asset must be set and must have a non-null movie.
     */
    private void startPlayback() {
        if (carouselElement != null) {
            // An entry with no event start time is a live channel: the guide dialog opens instead,
            // and nothing below runs.
            if (carouselElement.getEventStartTime() == null || carouselElement.getEventStartTime().isEmpty()) {
                openCarouselChannel(carouselElement);
                return;
            }

            videoPlayerView.setCarouselElement(carouselElement);
        }

        // Runs before setUp so that any stored guest progress is already on the asset when it
        // reaches the player.
        restoreResumePosition();
        videoPlayerView.setUp(asset);

        if (startFullscreen) {
            // Runs after setUp, so the player already holds the asset when it switches to full
            // screen.
            videoPlayerView.enterFullscreen(true);
            videoPlayerView.onVideoFullscreenClicked();
        }

        if (asset.getTitles() != null && asset.getTitles().get(AuthUtils.getLanguage()) != null
                && asset.getTitles().get(AuthUtils.getLanguage()).getTitle() != null
                && !asset.getTitles().get(AuthUtils.getLanguage()).getTitle().isEmpty()) {
            movieTitle.setText(asset.getTitles().get(AuthUtils.getLanguage()).getTitle());
            movieSubtitle.setText(asset.getTitles().get(AuthUtils.getLanguage()).getTitleBrief());
        } else {
            movieTitle.setText(String.valueOf(asset.getTitle().getTitle()));
            movieSubtitle.setText(asset.getTitle().getTitleBrief());
        }

        // The description is set only when a titles map exists; otherwise the view keeps its
        // previous text.
        if (asset.getTitles() != null) {
            setDescriptionText(movieShortDescription);
        }

        setDurationText();
        setWatchlistClickListeners();

        // The current asset goes in first; the loads after it take no asset argument.
        videoViewModel.setCurrentAsset(asset);
        videoViewModel.updateFavoriteState();
        videoViewModel.loadEpisodes();
        videoViewModel.loadSeasonPage(0);

        // A content URL means the stream can be reached now, so the status is forced to OK
        // whatever the server sent.
        if (asset.getMovie().getContentUrl() != null) {    // User already has access?
            asset.setPlayStatus(ContentAsset.PlayStatus.OK);
        } else {
            // Without a URL the status decides. OK does nothing, NOT_AUTHENTICATED shows the
            // premium dialog, and the two subscription states request a stream URL that
            // webLinkObserver handles when it arrives. Any other status does nothing.
            if (asset.getPlayStatus() == ContentAsset.PlayStatus.OK) {
                // Already playable
            } else if (asset.getPlayStatus() == ContentAsset.PlayStatus.NOT_AUTHENTICATED) {
                // Prompt user to login
                showPremiumDialog(R.string.dialog_premium_content_button_login,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);

                                startActivity(intent);
                            }
                        });
            } else if (asset.getPlayStatus() == ContentAsset.PlayStatus.MISSING_SUBSCRIPTION ||
                    asset.getPlayStatus() == ContentAsset.PlayStatus.NEW_CUSTOMER) {
                // Load stream URL
                videoViewModel.loadStreamUrl();
            }
        }
    }

    /**
     * The player button and the description row both toggle the same favorite, and the result
     * arrives through watchlistObserver. Calling this again replaces the listeners rather than
     * adding more.
     */
    private void setWatchlistClickListeners() {
        addToWatchlistVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoViewModel.toggleFavorite();
            }
        });

        addToWatchlistDescriptionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoViewModel.toggleFavorite();
            }
        });
    }

    /**
     * Applies to guests only; logged-in users skip it. The first local watchlist row for the asset
     * id supplies the watched and total seconds, and no rows leave the asset unchanged.
     */
    private void restoreResumePosition() {
        if (!userSession.isLoggedIn()) {
            List<FavoriteEntity> favorites = database.getWatchlistDao().findByAssetId(asset.getId());

            if (favorites != null && favorites.size() > 0) {
                asset.setWatchedSeconds(favorites.get(0).getWatchedSeconds());
                asset.setTotalSeconds(favorites.get(0).getTotalSeconds());
            }
        }
    }

    /**
     * Shows the premium-content dialog with its title, its subtitle and an OK button whose press
     * runs dismissDialogAndExit.
     */
    private void showPremiumDialog(int primaryButtonText, DialogInterface.OnClickListener primaryListener) {
        DialogHelper.showThemedDialog(getActivity(),
                false,
                R.string.dialog_premium_content_title,
                R.string.dialog_premium_content_subtitle,
                R.string.dialog_premium_content_button_ok,
                (dialog, id) -> dismissDialogAndExit(dialog, id));
    }

    /**
     * Does nothing when asset is null. Title and subtitle are copied from the on-screen views, so
     * the dialog shows whatever startPlayback, an episode change or playbackStateObserver set
     * last.
     */
    private void showReadMoreDialog() {
        final Dialog dialog;

        if (asset != null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_read_more);

            final ScrollView scrollView = dialog.findViewById(R.id.scroll_view);
            TextView title = dialog.findViewById(com.gemius.sdk.R.id.title);
            TextView subtitle = dialog.findViewById(R.id.subtitle);
            TextView summary = dialog.findViewById(R.id.summary);
            final TextView close = dialog.findViewById(R.id.close_button);
            AppCompatImageView ratingImageView = dialog.findViewById(R.id.rating_image_view);

            title.setText(movieTitle.getText().toString());
            subtitle.setText(movieSubtitle.getText().toString());
            setDescriptionText(summary);

            // Rating R selects the 18+ icon; every other rating, null included, shows the unknown
            // icon.
            ratingImageView.setImageResource(asset.getTitle().getRating() == ProgramDetails.Rating.R ?
                    R.drawable.ic_18_plus : R.drawable.ic_rating_unknown);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The listener stays attached. On each layout pass where the content overflows in
            // either direction, the close button gets a doubled bottom padding; for example, a
            // 16px dimension gives 16, 16, 16, 32.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (scrollView.canScrollVertically(-1) || scrollView.canScrollVertically(1)) {
                                close.setPadding((int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                        (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                        (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                        (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding) * 2);
                            }
                        }
                    }
            );

            dialog.show();
        }
    }

    /**
     * Cancels any running countdown and starts a fresh five-second one with one-second ticks; only
     * onFinish acts, by running stopPlaybackAndNotify. onRemoteControlEventEvent calls this for
     * every key, so five seconds without a key ends in a CloseVideoEvent.
     */
    private void restartInactivityTimer() {
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
        }

        inactivityTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                // Do nothing
            }

            @Override
            public void onFinish() {
                stopPlaybackAndNotify();
            }
        };

        inactivityTimer.start();

    }

    /**
     * Assets whose "EN" PG rating equals "Red", ignoring case, need confirmation first. The
     * positive button starts playback, and the negative one closes the dialog and steps back. Any
     * other rating, a missing one included, plays at once.
     */
    private void checkAgeRestrictionAndPlay() {
        if (asset.getPgRating() != null && asset.getPgRating().get("EN") != null
                && asset.getPgRating().get("EN").equalsIgnoreCase("Red")) {
            DialogHelper.showTwoButtonDialog(getActivity(),
                    false,
                    R.string.dialog_age_restricted_content_title,
                    R.string.dialog_age_restricted_content_details,
                    R.string.dialog_age_restricted_content_button_positive,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startPlayback();
                        }
                    },
                    R.string.dialog_age_restricted_content_button_negative,
                    (dialog, id) -> dismissDialogAndGoBack(dialog, id));
        } else {
            startPlayback();
        }

        // This runs right after the dialog is shown or playback starts, not after the user
        // answers, and it runs again on every call.
        progressViewModel = new ViewModelProvider(this).get(VodDetailViewModel.class);
        progressViewModel.getDetailLiveData().observe(getViewLifecycleOwner(), playbackStateObserver);

        // Detail content is loaded only for carousel entries; its segments arrive in
        // playbackStateObserver.
        if (carouselElement != null) {
            progressViewModel.loadContent(carouselElement);
        }
    }

    /**
     * Opens the guide for the carousel entry's target id and its HLS URL.
     */
    private void openCarouselChannel(CarouselElement carouselElement) {
        openChannelEpg(carouselElement.getTargetId(), carouselElement.getHlsUrl());
    }

    /**
     * Makes the same title choice as startPlayback: the localized title when present and
     * non-empty, otherwise the default title; the share text uses it.
     */
    private String getAssetTitle(ContentAsset asset) {
        if (asset.getTitles() != null && asset.getTitles().get(AuthUtils.getLanguage()) != null
                && asset.getTitles().get(AuthUtils.getLanguage()).getTitle() != null
                && !asset.getTitles().get(AuthUtils.getLanguage()).getTitle().isEmpty()) {
            return asset.getTitles().get(AuthUtils.getLanguage()).getTitle();
        } else {
            return asset.getTitle().getTitle();
        }
    }

    /**
     * Switches the player to full screen with match-parent layout params and blacks out the video
     * layout. It hides the watch-next row (only when an adapter is attached), the bottom container
     * and the watchlist button, and shows the see-all button only when episodes holds items.
     */
    private void enterFullscreen() {
        videoPlayerView.setFullscreen(true);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoPlayerView.setLayoutParams(layoutParams);
        videoPlayerView.setFullscreenLayout(true);

        if (videoLayout != null) {
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.setBackgroundResource(R.color.black_1);
        }

        if (watchNextRecyclerView.getAdapter() != null) {
            watchNextContainer.setVisibility(View.GONE);
        }

        bottomVideoContainer.setVisibility(View.GONE);

        if (episodes != null && episodes.size() > 0) {
            showMoreEpisodes.setVisibility(View.VISIBLE);
        }

        addToWatchlistVideoButton.setVisibility(View.GONE);
    }

    /**
     * Hides the controls and posts CloseVideoEvent on the default EventBus for any subscriber.
     */
    private void stopPlaybackAndNotify() {
        videoPlayerView.hideControls();
        EventBus.getDefault().post(new CloseVideoEvent());
    }

    /**
     * Follows the same steps as dismissDialogAndExit; the age dialog uses it as its negative
     * action.
     */
    private void dismissDialogAndGoBack(DialogInterface dialog, int id) {
        dialog.dismiss();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Injection runs before the arguments are read, so database and userSession exist for the
     * later lifecycle steps. With arguments, asset and carousel element are restored (either may
     * be null), startFullscreen is set and landscape is requested; without arguments the fields
     * keep their defaults.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        AppComponent.getInstance().inject(this);

        if (getArguments() != null) {
            asset = (ContentAsset) getArguments().getSerializable("asset_vod_extra");
            carouselElement = (CarouselElement) getArguments().getSerializable("carousel_element_extra");
            // A carousel element with a null details URL would throw here, so any element passed
            // in must carry one.
            isChannelPlayback = carouselElement != null && carouselElement.getDetailsUrl().contains("channel");
            startFullscreen = true;

            ((MainActivity) getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the landscape request made in onAttach.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Reads the run time as HH:MM:SS by fixed positions: character 1, characters 3-4 and
     * characters 6-7. "01:23:45" becomes "1h 23min 45sec", and a missing run time uses "00:00:00",
     * giving "0h 00min 00sec". Any string shorter than eight characters throws
     * StringIndexOutOfBoundsException.
     */
    public void setDurationText() {
        String tempDuration;

        if (asset.getTitle().getRunTime() != null) {
            tempDuration = asset.getTitle().getRunTime();
        } else {
            tempDuration = "00:00:00";
        }

        movieDuration.setText(String.format("%sh %smin %ssec",
                tempDuration.substring(1, 2),
                tempDuration.substring(3, 5),
                tempDuration.substring(6, 8)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_video, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Returning true consumes the touch while the player is full screen, so the scroll view
        // scrolls the details only in the inline layout.
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return videoPlayerView.isFullscreen();
            }
        });
        nestedScrollView.setNestedScrollingEnabled(false);

        applyWindowInsets(view);

        // Hides the activity's back text and icon; the icon is assumed to be present whenever the
        // text is.
        if (((MainActivity) getActivity()).getBackButtonText() != null) {
            ((MainActivity) getActivity()).getBackButtonText().setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).getBackButtonIcon().setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Sets the landscape request again when the fragment is destroyed, after onCreate had cleared
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the player before unbind, because ButterKnife's unbind clears the bound fields,
        // videoPlayerView included.
        videoPlayerView.releasePlayer();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels a pending countdown so it cannot fire while the fragment is paused, then
        // detaches the player.
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
        }

        videoPlayerView.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).onFragmentChanged("OpenVideoFragment");

        if (((MainActivity) getActivity()).getBackButtonText() != null) {
            ((MainActivity) getActivity()).getBackButtonText().setVisibility(View.INVISIBLE);
        }

        if (((MainActivity) getActivity()).getBackButtonIcon() != null) {
            ((MainActivity) getActivity()).getBackButtonIcon().setVisibility(View.INVISIBLE);
        }

        // Reattaches the player and then runs stopPlaybackAndNotify, so every resume hides the
        // controls and posts CloseVideoEvent.
        videoPlayerView.onAttach();
        stopPlaybackAndNotify();
    }

    @Override
    public void onStart() {
        super.onStart();

        // With startFullscreen set, applies the match-parent layout and hides the same sections as
        // enterFullscreen, but leaves the player's full-screen flag, the background and the
        // watchlist button unchanged.
        if (startFullscreen) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoPlayerView.setLayoutParams(layoutParams);

            if (watchNextRecyclerView.getAdapter() != null) {
                watchNextContainer.setVisibility(View.GONE);
            }

            bottomVideoContainer.setVisibility(View.GONE);

            if (episodes != null && episodes.size() > 0) {
                showMoreEpisodes.setVisibility(View.VISIBLE);
            }
        }

        // The full-screen layout follows the current orientation: on in landscape, off otherwise.
        videoPlayerView.setFullscreenLayout(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        videoPlayerView.hideSeekBar();

        // Registration is guarded because EventBus rejects registering the same subscriber twice;
        // onStop undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Paired with onStart: the player's onDestroy runs on each stop, and unregistering stops
        // events from arriving while the fragment is hidden.
        videoPlayerView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers are registered against the view lifecycle before any load starts, so they
        // catch the first results.
        videoViewModel = new ViewModelProvider(this).get(PlayerViewModel.class);

        videoViewModel.getFavoriteState().observe(getViewLifecycleOwner(), watchlistObserver);
        videoViewModel.getAssetState().observe(getViewLifecycleOwner(), nextEpisodeObserver);
        videoViewModel.getAssetListState().observe(getViewLifecycleOwner(), relatedEpisodesObserver);
        videoViewModel.getStreamUrl().observe(getViewLifecycleOwner(), webLinkObserver);

        // Every asset the view model selects replaces asset and re-runs the age check and
        // playback; null emissions are ignored.
        videoViewModel.getSelectedAsset().observe(getViewLifecycleOwner(), new Observer<ContentAsset>() {
            @Override
            public void onChanged(ContentAsset contentAsset) {
                if (contentAsset != null) {
                    asset = contentAsset;
                    checkAgeRestrictionAndPlay();
                }
            }
        });

        // With neither an asset nor a carousel element, nothing loads.
        if (asset != null || carouselElement != null) {
            if (asset == null && carouselElement != null) {
                // Carousel-only case: a channel or epg details URL switches the player to full
                // screen unless it already is, and then the entry is loaded.
                if (!videoPlayerView.isFullscreen() && carouselElement.getDetailsUrl() != null) {
                    videoPlayerView.setFullscreen(
                            carouselElement.getDetailsUrl().contains("channel") ||
                                    carouselElement.getDetailsUrl().contains("epg"));
                }

                // Series entries, marked by "f_metadata.tvSeriesId=" in the details URL, go
                // through loadContentItem; all other entries go through loadContent.
                if (carouselElement.getDetailsUrl().contains("f_metadata.tvSeriesId=")) {
                    videoViewModel.loadContentItem(carouselElement);
                } else {
                    videoViewModel.loadContent(carouselElement);
                }
            } else {
                // Routes for an asset: an epg details URL opens the channel guide from the asset's
                // carousel element and its movie HLS URL. A missing content URL loads the asset by
                // id, through loadAssetById for logged-in users and loadEpisodeById for guests.
                // Otherwise the asset plays.
                if (asset.getDetailURL() != null && asset.getDetailURL().contains("epg")) {
                    openChannelEpg(asset.getCarouselElement().getId(), asset.getMovie().getHlsUrl());
                } else if (asset.getMovie().getContentUrl() == null) {
                    if (userSession.isLoggedIn()) {
                        videoViewModel.loadAssetById(asset.getId());
                    } else {
                        videoViewModel.loadEpisodeById(asset.getId());
                    }
                } else {
                    checkAgeRestrictionAndPlay();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any configuration change, rotation included, forces the full-screen layout whatever
        // orientation results.
        enterFullscreen();
    }

    @OnClick(R.id.video_description)
    public void onDescriptionClicked() {
        showReadMoreDialog();
    }

    /**
     * Switches to an episode picked elsewhere using startPlayback's setup steps, but without the
     * full-screen switch, the play-status check or the season page load. Unlike startPlayback, it
     * still uses an empty localized title.
     */
    @Subscribe
    public void onEpisodeChanged(EpisodeChangedEvent event) {
        asset = event.getAsset();
        restoreResumePosition();
        videoPlayerView.setUp(asset);

        if (asset.getTitles() != null && asset.getTitles().get(AuthUtils.getLanguage()) != null) {

            movieTitle.setText(asset.getTitles().get(AuthUtils.getLanguage()).getTitle());
            movieSubtitle.setText(asset.getTitles().get(AuthUtils.getLanguage()).getTitleBrief());
        } else {
            movieTitle.setText(asset.getTitle().getTitle());
            movieSubtitle.setText(asset.getTitle().getTitleBrief());
        }

        if (asset.getTitles() != null) {
            setDescriptionText(movieShortDescription);
        }

        setDurationText();
        setWatchlistClickListeners();

        videoViewModel.setCurrentAsset(asset);
        videoViewModel.updateFavoriteState();
        videoViewModel.loadEpisodes();
    }

    @Subscribe
    public void onEvent(FullscreenEvent event) {
        // A FullscreenEvent applies the same layout as a configuration change.
        enterFullscreen();
    }

    @OnClick(R.id.video_season_episode_see_all_button)
    public void onMoreEpisodesClicked() {
        // episodes must actually be an ArrayList, because it is cast before being handed over; the
        // dialog goes to the activity's framework FragmentManager.
        relatedVideosDialog = RelatedVideosFragment.newInstance(asset, (ArrayList<ContentAsset>) episodes);
        relatedVideosDialog.show(getActivity().getFragmentManager(), "relatedVideos");
    }

    @Subscribe
    public void onRemoteControlEventEvent(RemoteControlEvent event) {
        int key = event.getKeyCode();

        // Left and right seek only for non-live assets while the controls background is hidden,
        // and then sync the progress bar to the new position. asset.getMetadata() must be non-null
        // for any set asset.
        if (asset != null && asset.getMetadata().getContentType() != Metadata.ContentType.LIVE) {
            switch (key) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (videoPlayerView.getAllControlsBackground().getVisibility() != View.VISIBLE) {
                        videoPlayerView.onBackwardButtonClicked();
                        videoPlayerView.setPlayerProgress(videoPlayerView.getVideoPlayer().getCurrentPosition());
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (videoPlayerView.getAllControlsBackground().getVisibility() != View.VISIBLE) {
                        videoPlayerView.onForwardButtonClicked();
                        videoPlayerView.setPlayerProgress(videoPlayerView.getVideoPlayer().getCurrentPosition());
                    }
                    break;
            }
        }

        // Every key, handled or not, restarts the five-second countdown.
        restartInactivityTimer();

        if (key == KeyEvent.KEYCODE_MEDIA_PLAY) {
            videoPlayerView.onPlayButtonClicked();
            videoPlayerView.showControls();
        }

        // Play/pause and Break only pause playback; resuming takes KEYCODE_MEDIA_PLAY.
        if (key == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || key == KeyEvent.KEYCODE_BREAK) {
            videoPlayerView.pausePlaybackIfPlaying();
            videoPlayerView.showControls();
        }

        if (key == KeyEvent.KEYCODE_DPAD_CENTER) {
            videoPlayerView.showControls();
        }
    }

    @OnClick(R.id.video_share_button)
    public void onVideoShareBottomClicked() {
        // Builds the share message from the asset title, followed by a line holding the asset's
        // web link, which ends in its id; it is sent as plain text through ACTION_SEND.
        String shareText = String.format(getContext().getString(R.string.share_message), getAssetTitle(asset)) +
                "\n https://video.example/video/" + asset.getId();
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Returns the bound view, which is null once onDestroyView has unbound.
     */
    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    /**
     * Reports true for every instance, whatever the player's current full-screen state.
     */
    @Override
    public boolean isFullScreen() {
        return true;
    }
}
