/*
 * Keeps the channel selection for one favorites group as a list of channel ids. The group is
 * either an existing one (setFavoriteList) or a new one (setPendingFavorites). Every change to the
 * ids recomputes two arrays from epgRepository's channels and posts them to LiveData: the selected
 * channels in id order and the rest in channel order. saveSelection writes the ids back into
 * whichever group was set and sends an update or a create request, while saveFavorites sends a
 * removal; each request sets loadingLiveData around the call. A group must be set first: without
 * one, toggleEvent returns false and saveSelection sends nothing.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;
import api.ApiService;
import app.epg.EpgController;
import com.model.ChannelGroup;
import com.model.epg.ChannelSchedule;
import app.inject.AppComponent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * Pantalla de favoritos
 */
public class FavoritesViewModel extends AndroidViewModel {
    /**
     * Source of the channel list for both arrays; package-private so FavoritesFieldInjector can
     * assign it.
     */
    EpgController epgRepository;
    /**
     * Channels whose ids are selected, in the order of selectedIds.
     */
    private MutableLiveData<ChannelSchedule[]> selectedLiveData;
    /**
     * Every other channel, in the order epgRepository lists them.
     */
    private MutableLiveData<ChannelSchedule[]> unselectedLiveData;
    private MutableLiveData<Boolean> loadingLiveData;
    private MutableLiveData<ChannelSchedule> currentEventLiveData;
    private SimpleDateFormat dateFormat;
    /**
     * Holds the very list returned by the group's getChannelIds, or an empty one for a pending
     * group without ids; toggleEvent edits it in place and saveSelection hands it back through
     * setChannelIds.
     */
    private ArrayList<Integer> selectedIds;
    private Comparator<Integer> idComparator;
    /**
     * Existing group; when set, saveSelection updates it and takes precedence over
     * pendingFavorites.
     */
    private ChannelGroup favoriteList;
    /**
     * Group not yet on the server; saveSelection creates it only while favoriteList is null.
     */
    private ChannelGroup pendingFavorites;
    ApiClient apiClient;

    public FavoritesViewModel(Application application) {
        super(application);
        // Fills the package-private epgRepository and apiClient through the app component.
        AppComponent.getInstance().injectFavorites(this);
        selectedLiveData = new MutableLiveData<>();
        unselectedLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();
        currentEventLiveData = new MutableLiveData<>();
        // SimpleDateFormat on Android accepts pattern letter X only from API 24 (SDK_INT above M),
        // so older devices use ZZZZZ for the zone offset.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        }
        idComparator = (integer, t1) -> compareIds(integer, t1);
    }

    /**
     * Linear scan comparing event's id with each non-null entry; a null list or null event gives
     * false.
     */
    private boolean containsId(ArrayList<Integer> ids, ChannelSchedule event) {
        if (ids != null && event != null) {
            for (Integer integer : ids) {
                if (integer != null && integer == event.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first match, and removes it by the found Integer object so remove(Object)
     * runs rather than remove(int index); e.g. ids [5, 0, 5] with event id 5 become [0, 5], not a
     * removal at position 5.
     */
    private boolean removeId(ArrayList<Integer> ids, ChannelSchedule event) {
        Integer found = null;
        if (ids != null && event != null) {
            for (Integer i : ids) {
                if (i != null && i == event.getId()) {
                    found = i;
                    break;
                }
            }
        }
        if (found != null) {
            ids.remove(found);
            return true;
        }
        return false;
    }

    private static int compareIds(Integer lhs, Integer rhs) {
        return lhs.intValue() - rhs.intValue();
    }

    /**
     * Sends removeChannelFavorite with the existing group's id and does nothing without
     * favoriteList. Retrofit calls onResponse for non-2xx HTTP statuses too, so runnable runs for
     * any server reply; a network failure only clears the loading flag.
     */
    public void saveFavorites(Runnable runnable) {
        if (favoriteList == null) {
            return;
        }
        loadingLiveData.setValue(true);
        apiClient.getService(ApiService.class)
                .removeChannelFavorite(favoriteList.getId())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        loadingLiveData.setValue(false);
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        loadingLiveData.setValue(false);
                    }
                });
    }

    /**
     * Keeps each channel whose id is absent from ids, in channel order; null or empty ids yield
     * every channel. Example: channels 1, 2, 3 with ids [3] give [1, 2].
     */
    public ChannelSchedule[] getUnselectedEvents(ArrayList<Integer> ids) {
        ArrayList<ChannelSchedule> unselected = new ArrayList<>();
        if (ids == null || ids.size() == 0) {
            unselected.addAll(epgRepository.getChannels());
        } else {
            for (ChannelSchedule event : epgRepository.getChannels()) {
                boolean found = false;
                for (Integer id : ids) {
                    if (event.getId() == id.intValue()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    unselected.add(event);
                }
            }
        }
        return unselected.toArray(new ChannelSchedule[unselected.size()]);
    }

    public MutableLiveData<ChannelSchedule[]> getUnselectedLiveData() {
        return unselectedLiveData;
    }

    /**
     * Walks ids in their own order and takes the first channel matching each, so the output
     * follows the selection order. Unknown ids are skipped and a repeated id appears twice.
     * Example: channels 1, 2, 3 with ids [3, 9, 1] give [3, 1].
     */
    public ChannelSchedule[] getSelectedEvents(ArrayList<Integer> ids) {
        ArrayList<ChannelSchedule> arrayList = new ArrayList<>();
        if (ids != null) {
            if (ids.size() > 0) {
                for (Integer id : ids) {
                    for (ChannelSchedule event : epgRepository.getChannels()) {
                        if (event.getId() == id.intValue()) {
                            arrayList.add(event);
                            break;
                        }
                    }
                }
            }
        }
        return arrayList.toArray(new ChannelSchedule[arrayList.size()]);
    }

    public MutableLiveData<ChannelSchedule[]> getSelectedLiveData() {
        return selectedLiveData;
    }

    public MutableLiveData<ChannelSchedule> getCurrentEventLiveData() {
        return currentEventLiveData;
    }

    /**
     * Copies selectedIds into the group before sending, so the request body carries the current
     * selection.
     */
    public void saveSelection(Runnable runnable) {
        if (this.favoriteList != null) {
            this.favoriteList.setChannelIds(selectedIds);
            loadingLiveData.setValue(true);
            apiClient
                    .getService(ApiService.class)
                    .updateChannelFavorite(favoriteList.getId(), favoriteList)
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            loadingLiveData.setValue(false);
                            if (runnable != null) {
                                runnable.run();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            loadingLiveData.setValue(false);
                        }
                    });
        } else if (pendingFavorites != null) {
            // Reached only when no existing group is set, so a create request goes out instead of
            // an update.
            pendingFavorites.setChannelIds(selectedIds);
            loadingLiveData.setValue(true);
            apiClient.getService(ApiService.class).setChannelFavorite(pendingFavorites)
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            loadingLiveData.setValue(false);
                            if (runnable != null) {
                                runnable.run();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            loadingLiveData.setValue(false);
                        }
                    });
        }
    }

    public void setSelectedIds(ArrayList<Integer> ids) {
        selectedIds = ids;
    }

    /**
     * Takes the ids without a null check. With null ids, getSelectedEvents yields none,
     * getUnselectedEvents yields all channels, and toggleEvent returns false until setSelectedIds
     * supplies a list.
     */
    public void setFavoriteList(ChannelGroup chList) {
        this.favoriteList = chList;
        selectedIds = chList.getChannelIds();
        selectedLiveData.setValue(getSelectedEvents(selectedIds));
        unselectedLiveData.setValue(getUnselectedEvents(selectedIds));
    }

    /**
     * Unlike setFavoriteList, a null id list is replaced by an empty one, so toggleEvent can add
     * to it straight away.
     */
    public void setPendingFavorites(ChannelGroup chList) {
        this.pendingFavorites = chList;
        selectedIds = pendingFavorites.getChannelIds();
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        selectedLiveData.setValue(getSelectedEvents(selectedIds));
        unselectedLiveData.setValue(getUnselectedEvents(selectedIds));
    }

    /**
     * Flips the membership of event's id and republishes both arrays. Returns true when the id was
     * added and false when it was removed or no selection list exists.
     */
    public boolean toggleEvent(ChannelSchedule event) {
        if (selectedIds == null) return false;
        boolean isAdded = !containsId(selectedIds, event);
        if (containsId(selectedIds, event)) {
            removeId(selectedIds, event);
        } else {
            selectedIds.add(event.getId());
        }
        selectedLiveData.setValue(getSelectedEvents(selectedIds));
        unselectedLiveData.setValue(getUnselectedEvents(selectedIds));
        return isAdded;
    }

    /**
     * Renames favoriteList when set, otherwise pendingFavorites; one of the two setters must have
     * run first.
     */
    public void renameFavorite(String name) {
        if (favoriteList != null) {
            favoriteList.setName(name);
        } else {
            pendingFavorites.setName(name);
        }
    }
}
