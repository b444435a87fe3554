/*
 * Shows a series detail page built from either a carousel element or a content asset passed in the
 * arguments. With a carousel element, VodDetailViewModel loads the content and the observer fills
 * the header from whichever Segment kind arrives. With an asset, the header is filled directly.
 * Both routes build a TvShowEpisodesView, which is added to the layout only when an
 * EpisodesFetchedEvent arrives on the default EventBus, registered from onResume to onDestroyView.
 * Play and read more need movieAsset to be set.
 */
package com.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.model.CarouselElement;
import com.model.ContentAsset;
import com.model.ProgramDetails;
import com.model.SeriesSummary;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.obrora.TvShowEpisodesView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.player.support.AuthUtils;
import app.player.support.ImageLoader;
import app.player.support.AppConfig;
import app.viewmodel.VodDetailViewModel;
import app.epg.holder.Segment;

import events.EpisodesFetchedEvent;

public class TvShowFragment extends BaseFragment {

	@BindView(R.id.movie_image)
    ImageView movieImage;

	@BindView(R.id.movie_title)
    TextView movieTitle;

	@BindView(R.id.summary_text)
    TextView summaryText;

	@BindView(R.id.movie_subtitle)
    TextView movieSubtitle;

	@BindView(R.id.main_layout)
    LinearLayout mainLayout;

	@BindView(R.id.loading_view)
    View loadingView;

    /**
     * Built by updateEpisodes and attached later by onEpisodesFetched; each update replaces it
     * with a new view.
     */
    private TvShowEpisodesView episodesView;

    /**
     * Set from the arguments or from an EntrySegment; play and read more do nothing while it is
     * null.
     */
    private ContentAsset movieAsset;

    /**
     * When non-null, it drives loading through the view model, and movieAsset is not read from the
     * arguments.
     */
    private CarouselElement carouselElement;

    private VodDetailViewModel tvShowViewModel;

    private Unbinder unbinder;

    public TvShowFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.tvShowViewModel = ViewModelProviders.of(this).get(VodDetailViewModel.class);
        this.tvShowViewModel.getDetailLiveData().observe(this, this.tvShowObserver);

        // The image URL is AppConfig.imageBaseUrl with the relative path appended. The asset
        // branch relies on onAttach having read asset_vod_extra, since movieAsset is dereferenced
        // there.
        if (carouselElement != null) {
            this.loadMovieImage(AppConfig.imageBaseUrl + carouselElement.getImageUrl());
            this.tvShowViewModel.loadContent(carouselElement);
        } else {
            this.loadMovieImage(AppConfig.imageBaseUrl + movieAsset.getPosterUrl());
            this.bindMovieDetails();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Runs before onActivityCreated, so the fields set here decide which branch loads the
        // page. The asset key is read only when the carousel key is absent.
        super.onAttach(context);
        if (getArguments() != null) {
            carouselElement = (CarouselElement) getArguments().getSerializable("carousel_element_extra");
            if (carouselElement == null) {
                movieAsset = (ContentAsset) getArguments().getSerializable("asset_vod_extra");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_show, container, false);
		this.unbinder = ButterKnife.bind(this, view);

        applyWindowInsets(view);

		return view;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.unbinder.unbind();
        // Unregistering with the view means episode events are no longer handled once the layout
        // that receives them is gone.
        EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		// The host must be MainActivity for the page report that follows; the cast fails
		// otherwise.
		super.onResume();
        ((MainActivity) this.getActivity()).onFragmentChanged("TvShowFragment");
        // EventBus rejects a second registration of the same subscriber, and onResume can run
        // several times while the view lives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
	}

    private void updateEpisodes() {
        // A carousel element with a VOD assets URL lets the view fetch by URL. Otherwise the asset
        // is used, and the view model is also asked for episode info. With neither, episodesView
        // keeps its previous value.
        if (carouselElement != null && carouselElement.getVodAssetsUrl() != null) {
            episodesView = new TvShowEpisodesView(getContext());
            episodesView.setup(carouselElement.getVodAssetsUrl());
        } else if (movieAsset != null) {
            episodesView = new TvShowEpisodesView(getContext());
            episodesView.setup(movieAsset);
            tvShowViewModel.loadEpisodeInfo(movieAsset);
        }
    }

    private Observer<Segment> tvShowObserver = new Observer<Segment>() {
        @Override
        public void onChanged(Segment segment) {
            // EntrySegment replaces movieAsset, which enables play and read more. ListSegment only
            // sets a localized title from the carousel. Any other segment is treated as a
            // ValueSegment holding a SeriesSummary.
            if (segment instanceof Segment.EntrySegment) {
                movieAsset = ((Segment.EntrySegment) segment).getEntry();
                movieTitle.setText(movieAsset.getTitle().getTitle());
                movieSubtitle.setText(movieAsset.getTitle().getTitleBrief());
                summaryText.setText(movieAsset.getTitle().getSummaryShort());
                updateEpisodes();
            } else if (segment instanceof Segment.ListSegment) {
                // Prefers the title for AuthUtils.getLanguage() in the carousel's titles map, and
                // falls back to its plain title when the map or the entry is missing.
                if (carouselElement.getTitles() != null && carouselElement.getTitles().get(AuthUtils.getLanguage()) != null) {
                    movieTitle.setText(carouselElement.getTitles().get(AuthUtils.getLanguage()));
                } else {
                    movieTitle.setText(carouselElement.getTitle());
                }
                updateEpisodes();
            } else {
                SeriesSummary tvShow = ((Segment.ValueSegment) segment).getValue();
                // Same language lookup; without a localized entry only the name is shown, and the
                // summary is left as it was.
                if (tvShow.getTitles() != null && tvShow.getTitles().get(AuthUtils.getLanguage()) != null) {
                    movieTitle.setText(tvShow.getTitles().get(AuthUtils.getLanguage()).getTitle());
                    summaryText.setText(tvShow.getTitles().get(AuthUtils.getLanguage()).getSummaryShort());
                } else {
                    movieTitle.setText(tvShow.getName());
                }
            }
        }
    };

    @Subscribe
    public void onEpisodesFetched(EpisodesFetchedEvent episodes) {
        // The event's content is not used here; it only signals that episodesView may now be
        // shown.
        mainLayout.addView(episodesView);
    }

    private void bindMovieDetails() {
        // Unlike the EntrySegment path, the subtitle is not set here and is left unchanged.
        movieTitle.setText(movieAsset.getTitle().getTitle());
        summaryText.setText(movieAsset.getTitle().getSummaryShort());
        updateEpisodes();
    }

	private void loadMovieImage(String path) {
		ImageLoader.load(path, 400, 225, loadingView).into(movieImage);
	}

	/**
	 * The binding class wires this to main_movie_container; it opens the player dialog through
	 * MainActivity for the current asset.
	 */
	@OnClick
	public void onPlayMovieClicked() {
	    if (this.movieAsset != null) {
            ((MainActivity) this.getActivity()).showDialogFragment(
                    OpenVideoFragment.newInstanceForAsset(this.movieAsset),
                    "OpenVideoFragment");
        }
    }

    /**
     * Wired to navigation_home; pops the top entry off the activity's back stack.
     */
    @OnClick
    public void onNavigationClicked() {
        this.getActivity().getSupportFragmentManager()
                .popBackStack();
    }

    /**
     * Wired to read_more_button.
     */
    @OnClick
    public void onReadMoreClicked() {
        this.showReadMoreDialog();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    private void showReadMoreDialog() {
        if (movieAsset != null) {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_read_more);

            final ScrollView scrollView = dialog.findViewById(R.id.scroll_view);
            final TextView title = dialog.findViewById(com.gemius.sdk.R.id.title);
            final TextView subtitle = dialog.findViewById(R.id.subtitle);
            final TextView summary = dialog.findViewById(R.id.summary);
            final TextView closeButton = dialog.findViewById(R.id.close_button);
            final AppCompatImageView ratingImageView = dialog.findViewById(R.id.rating_image_view);

            // Title and subtitle are copied from the on-screen views, so the dialog shows whatever
            // the observer or bindMovieDetails last set.
            title.setText(this.movieTitle.getText().toString());
            subtitle.setText(this.movieSubtitle.getText().toString());
            summary.setText(this.movieAsset.getTitle().getSummaryLong());
            // The rating icon is set only once the view model holds a detail. An R rating shows
            // the 18+ icon, and every other value shows the unknown-rating icon.
            if (this.tvShowViewModel.getDetail() != null) {
                ratingImageView
                        .setImageResource(this.movieAsset.getTitle().getRating() == ProgramDetails.Rating.R ? R.drawable.ic_18_plus : R.drawable.ic_rating_unknown);
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Checked on each layout pass. When the text can scroll either way, the close button
            // gets the dimension as padding on three sides and twice it at the bottom, for example
            // 8, 8, 8 and 16 px for an 8 px dimension.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (scrollView.canScrollVertically(-1) || scrollView.canScrollVertically(1)) {
                        closeButton.setPadding(
                                (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding),
                                (int) getResources().getDimension(R.dimen.dialog_read_more_close_padding) * 2);
                    }
                }
            });

            dialog.show();
        }
    }
}
