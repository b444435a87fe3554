/*
 * Loads a list of ContentDescription items through the service's getTermsConditions call and
 * publishes it on genresLiveData, wrapped in an ItemListHolder.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import api.ApiService;
import app.epg.holder.ItemListHolder;
import com.model.ContentDescription;
import app.inject.AppComponent;
import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenreViewModel extends AndroidViewModel {

    public static final String TAG = AccountViewModel.class.getSimpleName();

    private MutableLiveData<ItemListHolder> genresLiveData;

    ApiClient api;

    public GenreViewModel(Application context) {
        super(context);
        // Injection has to come first, because loadGenres uses api.
        AppComponent.get().inject(this);
        genresLiveData = new MutableLiveData<>();
    }

    /**
     * Any non-null body is published, an empty list included. A null body or a failed call leaves
     * the previous value unchanged.
     */
    public void loadGenres() {
        Call<List<ContentDescription>> recordingListCall = api.getService(ApiService.class).getTermsConditions();
        recordingListCall.enqueue(new Callback<List<ContentDescription>>() {
            @Override
            public void onResponse(Call<List<ContentDescription>> call, Response<List<ContentDescription>> response) {
                if (response.body() != null) {
                    genresLiveData.setValue(new ItemListHolder(response.body()));
                }
            }

            @Override
            public void onFailure(Call<List<ContentDescription>> call, Throwable t) {
            }
        });
    }

    public MutableLiveData<ItemListHolder> getGenresLiveData() {
        return genresLiveData;
    }

}
