/*
 * Fetches a list of channel groups from the favorites endpoint and exposes it with a loading flag
 * as LiveData. The constructor also prepares a date format that depends on the Android version and
 * an Integer comparator built from compareIds.
 */
package app.viewmodel;

import android.app.Application;
import android.os.Build;

import androidx.lifecycle.AndroidViewModel;

import api.ApiService;
import api.ApiClient;
import app.inject.AppComponent;

import com.model.ChannelGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import androidx.lifecycle.MutableLiveData;

public class ScheduleViewModel extends AndroidViewModel {

    ApiClient api;

    private MutableLiveData<ArrayList<ChannelGroup>> orders;
    private MutableLiveData<Boolean> loading;
    private SimpleDateFormat dateFormat;
    /**
     * Orders Integers ascending through compareIds.
     */
    private Comparator<Integer> idComparator = (first, second) -> ScheduleViewModel.compareIds(first, second);

    public ScheduleViewModel(Application application) {
        super(application);

        AppComponent.getInstance().injectSchedule(this);

        orders = new MutableLiveData<>();
        loading = new MutableLiveData<>();

        // Above SDK 23 the pattern uses the ISO offset letter XXX; older versions use ZZZZZ. Both
        // print an offset of the form +01:00.
        if (Build.VERSION.SDK_INT > 23) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        }

    }

    /**
     * Sets loading true before the request and false in both callbacks, so observers see it end on
     * success, on an empty reply and on a transport failure.
     */
    public void loadOrders() {

        loading.setValue(true);
        api.getService(ApiService.class).getChannelFavorites().enqueue(new retrofit2.Callback<ArrayList<ChannelGroup>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<ChannelGroup>> call, retrofit2.Response<ArrayList<ChannelGroup>> response) {

                // Only a non-empty list is published; a missing or empty body leaves orders as it
                // was. Loading ends either way.
                if (response.body() != null && response.body().size() > 0) {

                    ArrayList<ChannelGroup> result = response.body();

                    orders.setValue(result);
                }
                loading.setValue(false);
            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<ChannelGroup>> call, Throwable t) {
                loading.setValue(false);
            }
        });
    }

    /**
     * Returns a - b; for example, compareIds(3, 5) gives -2, so 3 sorts first.
     */
    private static int compareIds(Integer a, Integer b) {
        return a - b;
    }


    public MutableLiveData<ArrayList<ChannelGroup>> getOrders() {
        return orders;
    }

    public MutableLiveData<Boolean> getLoading(){
        return loading;
    }
}
