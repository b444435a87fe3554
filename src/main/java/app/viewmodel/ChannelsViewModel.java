/*
 * Fetches season assets for a list of ids in parallel and publishes them together. Each non-empty
 * reply becomes an ItemPage, and the combined list is posted once every request of the current
 * batch has answered, in reply order rather than id order. A generation counter stops callbacks
 * from an earlier loadChannels call from counting or publishing once a newer call has started.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import api.ApiService;
import api.ApiClient;
import app.inject.AppComponent;

import com.model.ContentAsset;
import com.model.ItemPage;
import com.room.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.MutableLiveData;

public class ChannelsViewModel extends AndroidViewModel {

    ApiClient api;

    AppDatabase database;

    private MutableLiveData<List<ItemPage>> channelsLive;
    private MutableLiveData<Boolean> emptyResult;
    /**
     * Replies counted for the current batch; reset to zero by each loadChannels call.
     */
    private int pendingCount;
    /**
     * Incremented by each loadChannels call; every callback captures the value from its own call.
     */
    private int loadGeneration;

    public ChannelsViewModel(Application application) {
        super(application);

        AppComponent.getInstance().injectChannels(this);

        emptyResult = new MutableLiveData<>();
        channelsLive = new MutableLiveData<>();
    }

    /**
     * An empty id list sends nothing, so channelsLive is never set. A failure counts toward
     * completion but adds no page; for ids [4, 7] where 7 fails, the list published after the
     * second reply holds only the page for 4.
     */
    public void loadChannels(final List<Integer> ids) {

        // Collects the non-empty results of all requests
        final List<ItemPage> results = new ArrayList<>();

        pendingCount = 0;
        final int generation = ++loadGeneration;

        for (final Integer id : ids) {

            api.getService(ApiService.class).searchSeasonAssets(id)
                    .enqueue(new retrofit2.Callback<List<ContentAsset>>() {

                        @Override
                        public void onResponse(retrofit2.Call<List<ContentAsset>> call, retrofit2.Response<List<ContentAsset>> response) {

                            if (response.body() != null && response.body().size() > 0) {
                                results.add(new ItemPage(id, response.body()));
                            } else {
                                // Also reached for error statuses, since Retrofit gives those a
                                // null body.
                                emptyResult.setValue(Boolean.TRUE);
                            }

                            finishRequest(); // Call when a request finishes
                        }

                        @Override
                        public void onFailure(retrofit2.Call<List<ContentAsset>> call, Throwable t) {
                            finishRequest();
                        }

                        private void finishRequest() {

                            // A callback from an older batch stops here, so it neither counts
                            // toward the current batch nor publishes.
                            if (generation != loadGeneration) {
                                return;
                            }

                            pendingCount++;

                            if (pendingCount == ids.size()) {
                                channelsLive.setValue(results);
                            }
                        }

                    });

        }


    }

    public MutableLiveData<List<ItemPage>> getChannels(){
        return channelsLive;
    }

}
