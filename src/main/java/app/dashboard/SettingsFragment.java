/*
 * Builds a leanback settings screen as a stack of up to five rows: subscriptions headed by the
 * user, app settings, profile, information documents, and a header-less logout row. The
 * subscriptions and profile rows are added only when the account view model has a user at
 * onCreate. onActivityCreated then attaches LiveData observers that append subscription titles,
 * open policy URLs, show the premium dialog and restart from the splash screen after logout, and
 * asks for the customer to be loaded. Clicks are routed by comparing the clicked row by identity
 * with the stored RowItem fields, then by the integer id each item carries. The presenters are
 * constructed with this fragment.
 */
package app.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.inject.AppComponent;
import app.player.support.AppSession;
import app.player.support.DialogHelper;
import app.epg.LinkOpener;
import app.settings.AppSettingsPresenter;
import app.settings.HeaderPresenter;
import app.settings.InformationPresenter;
import app.settings.PaddedRowPresenter;
import app.settings.ProfilePresenter;
import app.settings.SubscriptionPresenter;
import app.settings.SwitchItemViewHolder;
import app.settings.UserInformationPresenter;
import app.viewmodel.AccountViewModel;
import app.viewmodel.ChangePinViewModel;
import app.viewmodel.RegistrationViewModel;

import com.model.ChannelGroup;
import com.network.responses.login.ContactDetails;
import com.network.responses.login.UserInfo;
import com.rocstar.tv.es.R;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;
import com.view.activities.WebActivity;
import com.view.fragments.AddNewPasswordFragment;
import com.view.fragments.ChangePinFragment;
import com.obrora.PinPromptDialog;
import com.obrora.RowItem;

import java.util.ArrayList;

import javax.inject.Inject;

public class SettingsFragment extends BrowseSupportFragment {

    private ArrayObjectAdapter rowsAdapter;
    /**
     * Row fields are compared by reference in onRowItemClicked; the null checks in onCreate keep
     * each one from being rebuilt on the same instance.
     */
    private RowItem subscriptionsRow;
    private RowItem appSettingsRow;
    private RowItem switchRow;
    private RowItem logoutRow;
    private RowItem infoRow;
    /**
     * Holds the UserInfo at index 0 and the subscription title strings after it; it stays null
     * when there was no user at onCreate.
     */
    private ArrayObjectAdapter subscriptionsAdapter;
    private RowItem profileRow;

    public AccountViewModel viewModel;
    private RegistrationViewModel authViewModel;
    private ChangePinViewModel lockedChannelsRepository;
    private MainActivity mainActivity;
    /**
     * Read from the injected AppSession in onCreateView and appended to the policy keys in
     * openInfoDocument.
     */
    private int tenantId;
    /**
     * Gathers every title delivered by getProductTitles, even when no subscriptions row exists.
     */
    private ArrayList<String> subscriptions = new ArrayList<>();
    private boolean loading = false;


    /**
     * Filled by AppComponent in onAttach, which runs before onCreateView reads the tenant id from
     * it.
     */
    @Inject
    AppSession tenantProvider;

    /**
     * Opens each URL delivered by getPolicyUrl in WebActivity, passed under the extra key
     * "EXTRA_WEB_URL".
     */
    private Observer<String> webUrlObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String url) {

            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("EXTRA_WEB_URL", url);
            startActivity(intent);

        }
    };

    private Observer<String> premiumDialogObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String t) {
            // A null link is skipped, so no dialog appears for it.
            if (t == null)
                return;
            showPremiumDialog(R.string.dialog_premium_content_button_open_web, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LinkOpener.openUrl(getActivity(), t);
                }
            });
        }
    };

    public SettingsFragment() {

    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewModel and authViewModel were obtained in onCreate, which runs before this method.
        viewModel.getLoading().observe(this, this::onLoadingChanged);
        viewModel.getProductTitles().observe(this, this::addSubscription);
        authViewModel.getWebLink().observe(this, premiumDialogObserver);
        viewModel.getLogoutSuccess().observe(this, this::onSignedOut);

        // Called after the loading, titles, web link and logout observers are registered, so their
        // results reach those observers.
        viewModel.loadCustomer();
        viewModel.getPolicyUrl().observe(this, webUrlObserver);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Injection has to happen here so tenantProvider is set before onCreateView.
        AppComponent.getInstance().injectSettingsFragment(this);
        // The cast requires the host to be a MainActivity; onCreate assigns the same field again
        // from getActivity.
        mainActivity = (MainActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disables the leanback header sidebar, so the rows are shown without it.
        setHeadersState(HEADERS_DISABLED);
        setTitle(getString(R.string.navigation_drawer_settings));
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        authViewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
        lockedChannelsRepository = ViewModelProviders.of(this).get(ChangePinViewModel.class);
        mainActivity = (MainActivity) getActivity();
        rowsAdapter = new ArrayObjectAdapter(new PaddedRowPresenter());
        // 1. Header
        UserInfo userInfo = viewModel.getUser();
        if (userInfo != null) {
            if (subscriptionsRow == null) {
                ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
                presenterSelector.addClassPresenter(UserInfo.class, new HeaderPresenter(this));
                presenterSelector.addClassPresenter(String.class, new SubscriptionPresenter(this));
                subscriptionsAdapter = new ArrayObjectAdapter(presenterSelector);
                // The UserInfo cell is drawn by HeaderPresenter, and the strings that
                // addSubscription appends are drawn by SubscriptionPresenter, chosen by item
                // class.
                subscriptionsAdapter.add(viewModel.getUser());
                subscriptionsRow = new RowItem(new HeaderItem(getString(R.string.fragment_settings_subscriptions)), subscriptionsAdapter);
            }
            rowsAdapter.add(subscriptionsRow);
        }


        // 2. App settings
        if (appSettingsRow == null) {
            ArrayObjectAdapter appSettingsAdapter = new ArrayObjectAdapter(new AppSettingsPresenter(this));
            // The integers are setting ids read back in onRowItemClicked: 0 opens the subscription
            // picker, 1 the region picker, 2 the audio picker.
            appSettingsAdapter.add(0);
            appSettingsAdapter.add(1);
            appSettingsAdapter.add(2);
            appSettingsRow = new RowItem(new HeaderItem(getString(R.string.fragment_settings_section_app_settings)), appSettingsAdapter);
        }
        rowsAdapter.add(appSettingsRow);

        // 3. Profile
        if (userInfo != null) {
            if (profileRow == null) {
                ArrayObjectAdapter profileAdapter = new ArrayObjectAdapter(new ProfilePresenter(this));
                // Profile ids as handled in onRowItemClicked: 0 add password, 1 channel lists, 2
                // change pin, 3 lock dialog, 4 logout confirmation.
                profileAdapter.add(0);
                profileAdapter.add(1);
                profileAdapter.add(2);
                profileAdapter.add(3);

                profileAdapter.add(4);
                profileRow = new RowItem(new HeaderItem(getString(R.string.fragment_settings_section_profile)), profileAdapter);
            }
            rowsAdapter.add(profileRow);
        }

        // 4. Information
        if (infoRow == null) {
            ArrayObjectAdapter infoAdapter = new ArrayObjectAdapter(new UserInformationPresenter(this));
            // Info ids 0 to 3 map in openInfoDocument to the TERMS, PRIVACY, COOKIE and FAQ keys.
            infoAdapter.add(0);
            infoAdapter.add(1);
            infoAdapter.add(2);
            infoAdapter.add(3);
            infoRow = new RowItem(new HeaderItem(getString(R.string.fragment_settings_section_info)), infoAdapter);
        }

        rowsAdapter.add(infoRow);

        // 5. Logout
        if (logoutRow == null) {
            ArrayObjectAdapter logoutAdapter = new ArrayObjectAdapter(new InformationPresenter(this));

            logoutAdapter.add(0);
            // Built without a HeaderItem and with its header hidden; it holds the single item 0.
            logoutRow = new RowItem(logoutAdapter);
            logoutRow.setHeaderVisible(false);
        }

        rowsAdapter.add(logoutRow);

        setAdapter(rowsAdapter);
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> onRowItemClicked(itemViewHolder, item, rowViewHolder, row));
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> onDefaultRowClick(itemViewHolder, item, rowViewHolder, row));
    }

    private void addSubscription(String t) {
        subscriptions.add(t);
        if (subscriptionsAdapter != null)
            subscriptionsAdapter.add(t);
        // Refreshes rowsAdapter positions 0 and 1, which with a user are the subscriptions and app
        // settings rows, and without one are app settings and information.
        rowsAdapter.notifyArrayItemRangeChanged(0, 2);// refresh the first two rows

    }

    private void showPremiumDialog(int messageRes, DialogInterface.OnClickListener listener) {
        // Uses fixed title, message and button resources; the button's click goes to
        // onBackConfirmed.
        DialogHelper.showThemedDialog(getActivity(), true, R.string.fragment_settings_subscriptions_popup_title, R.string.fragment_settings_subscriptions_popup_message, R.string.dialog_premium_content_button_ok, (dialog, which) -> {
            onBackConfirmed(dialog, which);

        });
    }

    private void hideLoading(boolean isLoading) {
    }

    private void onLoadingChanged(Boolean isLoading) {
        hideLoading(isLoading == Boolean.TRUE);
    }

    private void onSignedOut(Boolean isSignedOut) {
        // Launches the splash screen, then finishes the hosting activity.
        startActivity(new Intent(getContext(), SplashScreenActivity.class));
        getActivity().finish();
    }

    private void onRowItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (rowsAdapter != null) {
            // Identity checks: each branch matches only the exact RowItem instance built in
            // onCreate.
            if (row == subscriptionsRow) {
                // Only subscription title strings trigger the request; a click on the UserInfo
                // header cell does nothing.
                if (item instanceof String) {
                    requestSubscriptions();

                }
            } else if (row == profileRow) {

                // Profile items are Integers added in onCreate, so this unboxing cast gives their
                // id.
                int position = (int) item;
                if (position == 0) { // change password
                    openAddPassword();
                } else if (position == 1) {
                    openChannelLists();
                } else if (position == 2) { // change pin
                    openChangePin();
                } else if (position == 3) { // lock app
                    showLockDialog();
                } else if (position == 4) {

                    confirmLogout();
                }

            } else if (row == switchRow) {
                SwitchItemViewHolder switchItemViewHolder = (SwitchItemViewHolder) itemViewHolder;
                switchItemViewHolder.switchItem.requestFocus();
                boolean isSwitched = !switchItemViewHolder.enabled;
                switchItemViewHolder.switchItem.setSwitched(isSwitched);
                switchItemViewHolder.enabled = isSwitched;


            } else if (row == appSettingsRow) {
                // Items in this row are drawn by AppSettingsPresenter, so its holder type is cast
                // here to reach the value items the pickers update.
                AppSettingsPresenter.AppSettingsViewHolder appSettingsViewHolder = (AppSettingsPresenter.AppSettingsViewHolder) itemViewHolder;
                int settingId = (int) item;
                if (settingId == 0) {
                    showSubscriptionPicker(appSettingsViewHolder);
                } else if (settingId == 1) {
                    showRegionPicker(appSettingsViewHolder);
                } else if (settingId == 2) {
                    showAudioPicker(appSettingsViewHolder);
                } else if (settingId == 3) {
                    appSettingsViewHolder.mobileDataSwitch.requestFocus();
                    boolean isSwitched = !appSettingsViewHolder.switchState;
                    appSettingsViewHolder.mobileDataSwitch.setSwitched(isSwitched);
                    appSettingsViewHolder.switchState = isSwitched;


                }

            } else if (row == logoutRow) {
                InformationPresenter.InformationViewHolder informationViewHolder = (InformationPresenter.InformationViewHolder) itemViewHolder;
                int position = (int) item;
                if (position == 1)
                    startActivity(new Intent(getContext(), LoginActivity.class));


            } else if (row == infoRow) {

                openInfoDocument((UserInformationPresenter.UserInformationViewHolder) itemViewHolder, (Integer) item);
            }
        }
    }

    private void openInfoDocument(UserInformationPresenter.UserInformationViewHolder viewHolder, Integer item) {


        if (item == 0) {
            // With tenant id 7 this requests "TERMS_TENANT_ID_7"; the resulting URL comes back
            // through getPolicyUrl to webUrlObserver.
            viewModel.loadPolicyUrl("TERMS_TENANT_ID_" + tenantId);
        } else if (item == 1) {
            viewModel.loadPolicyUrl("PRIVACY_TENANT_ID_" + tenantId);
        } else if (item == 2) {
            viewModel.loadPolicyUrl("COOKIE_TENANT_ID_" + tenantId);
        } else if (item == 3) {
            viewModel.loadPolicyUrl("FAQ_TENANT_ID_" + tenantId);
        }
    }

    private static void onDefaultRowClick(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

    }


    public void showSubscriptionPicker(AppSettingsPresenter.AppSettingsViewHolder appSettingsViewHolder) {
        // indexOf gives -1 when the current value is not in the active list, and that -1 is passed
        // on as the default position.
        int defaultPosition = viewModel.getActiveItems().indexOf(appSettingsViewHolder.audioLanguageItem.getValue());
        DialogHelper.showSingleChoiceDialog(getActivity(), viewModel.getActiveItems(), defaultPosition, (dialog, which) -> {
            applySubscriptionOption(appSettingsViewHolder, dialog, which);
        });
    }

    public void showRegionPicker(AppSettingsPresenter.AppSettingsViewHolder appSettingsViewHolder) {

        int defaultPosition = viewModel.getActiveItems().indexOf(appSettingsViewHolder.subtitleLanguageItem.getValue());
        DialogHelper.showSingleChoiceDialog(getActivity(), viewModel.getActiveItems(), defaultPosition, (dialog, which) -> {
            applyRegionOption(appSettingsViewHolder, dialog, which);
        });
    }

    public void showAudioPicker(AppSettingsPresenter.AppSettingsViewHolder appSettingsViewHolder) {

        int defaultPosition = viewModel.getInactiveItems().indexOf(appSettingsViewHolder.interfaceLanguageItem.getValue());
        DialogHelper.showSingleChoiceDialog(getActivity(), viewModel.getInactiveItems(), defaultPosition, (dialog, which) -> {
            applySelectedOption(appSettingsViewHolder, dialog, which);
        });
    }

    private void applySelectedOption(AppSettingsPresenter.AppSettingsViewHolder appSettingsViewHolder, DialogInterface dialog, int which) {

        // which indexes the same inactive list that showAudioPicker displayed, so the picked
        // position maps to the value shown.
        String item = viewModel.getInactiveItems().get(which);//item is language code
        appSettingsViewHolder.interfaceLanguageItem.setValue(item);
        dialog.dismiss();
        // Stores the code in the view model, then restarts MainActivity.
        viewModel.setLanguageCode(item);
        ((MainActivity) getActivity()).restartActivity();

    }

    private void applySubscriptionOption(AppSettingsPresenter.AppSettingsViewHolder appSettingsViewHolder, DialogInterface dialog, int which) {

        // The subscription and region pickers both display the active list, so which indexes that
        // list in both.
        String value = viewModel.getActiveItems().get(which);
        appSettingsViewHolder.audioLanguageItem.setValue(value);
        dialog.dismiss();
        viewModel.setPaymentMethod(value);
    }

    private void applyRegionOption(AppSettingsPresenter.AppSettingsViewHolder appSettingsViewHolder, DialogInterface dialog, int which) {

        String value = viewModel.getActiveItems().get(which);
        appSettingsViewHolder.subtitleLanguageItem.setValue(value);
        dialog.dismiss();
        viewModel.setPaymentExpiry(value);
    }


    public void requestSubscriptions() {
        // The company from MainActivity's config profile is sent; the link that comes back reaches
        // premiumDialogObserver through getWebLink.
        authViewModel.fetchOpenWebLink(mainActivity.appConfig.getProfile().getCompany());
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void openAddPassword() {

        ((MainActivity) getActivity()).showDialogFragment(AddNewPasswordFragment.newInstance(), "AddNewPasswordFragment");
    }

    public void openChangePin() {

        ((MainActivity) getActivity()).showFragment(ChangePinFragment.newInstance(), "ChangePinFragment");
    }

    public void openChannelLists() {
        ((MainActivity) getActivity()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs each time the view is created, after onAttach has injected tenantProvider.
        tenantId = tenantProvider.getTenantId();
        return super.onCreateView(inflater, container, savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).onFragmentChanged("SettingsFragment");
    }

    private void onBackConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog can outlive the fragment's attachment, so the back press is skipped when
        // there is no activity.
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With a user, logout is requested and its result reaches onSignedOut; without one, the
        // login screen is opened instead.
        if (viewModel.getUser() != null) {
            viewModel.logout();
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    public void confirmLogout() {
        FragmentActivity activity = requireActivity();
        if (activity != null) {
            // Yes goes to onLogoutConfirmed; cancel only dismisses the dialog.
            DialogHelper.showTwoButtonDialog(activity, true, R.string.empty,
                    R.string.logout_confirmation,
                    R.string.yes, (dialog1, which) -> onLogoutConfirmed(dialog1, which)
                    , R.string.cancel, (dialog11, which) -> dismissDialog(dialog11, which));
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public ContactDetails getAccount() {
        return viewModel.getSession();
    }

    public boolean isLoading() {
        return loading;
    }

    public UserInfo getSubscription() {
        return viewModel.getUser();
    }

    private void openLockedChannels(Context context) {

        // Fallback group with id "-1" and an empty channel list, kept when there is no context or
        // the repository returns null.
        ChannelGroup lockedChannelGroup = new ChannelGroup("-1",
                "Locked channels",
                new ArrayList<>());
        if (context != null) {
            ChannelGroup channelGroup = lockedChannelsRepository.loadLockedChannels(context);

            if (channelGroup != null)
                lockedChannelGroup = channelGroup;

        }

        ((MainActivity) getActivity()).showFragment(UpdateProtectedChannelsFragment.newInstance(lockedChannelGroup),
                UpdateProtectedChannelsFragment.fragmentName);


    }

    public void showLockDialog() {
        UserInfo user = viewModel.getUser();
        Context context = requireContext();

        // Without a user no dialog is shown.
        if (user == null || context == null)
            return;

        PinPromptDialog dialog = new PinPromptDialog(user, lockedChannelsRepository, context);
        // The callback given to show opens the locked channels editor with the context captured
        // here.
        dialog.show(() -> openLockedChannels(context));


    }


}
