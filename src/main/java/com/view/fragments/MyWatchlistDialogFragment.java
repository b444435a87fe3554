/*
 * Shows a two-card dialog for one watchlist asset: one card plays it and the other removes it from
 * the watchlist through the API. The asset travels in the argument bundle set by newInstance and
 * is read back in onAttach, so it is in place before any click. Both cards share one focus
 * listener that recolors them and one click listener that dispatches on view id. A successful
 * removal switches the host activity to a fresh watchlist screen and closes the dialog.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.ContentAsset;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import api.ApiClient;
import api.ApiService;

import app.dashboard.MyWatchlistFragment;
import app.viewmodel.HomeViewModel;

import app.inject.AppComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyWatchlistDialogFragment extends DialogFragment implements View.OnFocusChangeListener,
        View.OnClickListener {

    @Inject
    ApiClient apiClient;
    @BindView(R.id.delete_card_view)
    CardView deleteCardView;
    @BindView(R.id.play_card_view)
    CardView playCardView;
    private HomeViewModel viewModel;
    private Unbinder unbinder;
    private ContentAsset asset;


    /**
     * Sends the asset id as a string to the remove-favorites endpoint asynchronously; asset must
     * already have been read from the arguments.
     */
    private void removeFromWatchlist() {
        apiClient.getService(ApiService.class)
                .removeFavorites(String.valueOf(asset.getId()))
                .enqueue(new Callback<Void>() {

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // The reply can arrive after the dialog or its activity is gone, so
                        // navigation and dismissal run only when both still exist and the call
                        // succeeded; otherwise nothing changes on screen.
                        if (response.isSuccessful() && getActivity() != null && getDialog() != null) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            mainActivity.showFragment(MyWatchlistFragment.newInstance(), "MyWatchlistVerticalGridFragment");
                            getDialog().dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        // A network failure is only logged and the dialog stays open.
                        throwable.printStackTrace();
                    }
                });

    }

    private void setupListeners() {
        playCardView.setOnFocusChangeListener(this);
        deleteCardView.setOnFocusChangeListener(this);
        playCardView.setOnClickListener(this);
        deleteCardView.setOnClickListener(this);
    }

    /**
     * Stores the asset as a Serializable under the same key onAttach reads, so it comes back when
     * the framework recreates the fragment.
     */
    public static MyWatchlistDialogFragment newInstance(ContentAsset asset) {
        MyWatchlistDialogFragment dialogFragment = new MyWatchlistDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("asset_vod_extra", asset);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so apiClient is set before any later callback uses
        // it.
        AppComponent.get().inject(this);
        super.onAttach(context);
        if (getArguments() != null) {
            asset = (ContentAsset) getArguments().getSerializable("asset_vod_extra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mywatchlist_fragment_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupListeners();
        playCardView.setFocusable(true);
        // The listeners are attached before this focus request, so the play card receives its
        // focused color right away.
        playCardView.requestFocus();
        getDialog().show();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_card_view:
                removeFromWatchlist();
                break;
            case R.id.play_card_view:
                ((MainActivity) getContext()).setExitPending(true);
                ((MainActivity) getContext()).openAsset(asset, null);
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        applyFocusColor(hasFocus, (CardView) view);
    }

    public void applyFocusColor(boolean onFocus, CardView cardView) {
        // A focused card turns red_1 and an unfocused one black_1, both read with a null theme.
        if (onFocus) {
            cardView.setCardBackgroundColor(getContext().getResources().getColor(R.color.red_1, null));
        } else {
            cardView.setCardBackgroundColor(getContext().getResources().getColor(R.color.black_1, null));
        }
    }
}
