package app.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.app.m_2;
import androidx.leanback.widget.d1_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.w1_2;
import androidx.leanback.widget.x0_2;
import androidx.lifecycle.s_2;
import androidx.loader.app.a_2;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.api.ApiClient;

import app.inject.AppComponent;
import app.epg.holder.Result;
import app.loader.DataLoader;
import app.settings.MovieCardPresenter;
import app.viewmodel.HomeViewModel;

import com.model.CarouselSection;
import com.model.ContentAsset;
import com.view.activities.MainActivity;
import com.view.fragments.MyWatchlistDialogFragment;
import com.obrora.PlaceholderView;

import java.util.ArrayList;
import java.util.List;

public class MyWatchlistFragment extends m_2 implements s0_2, a_2.a_3<List<ContentAsset>> {

    private List<ContentAsset> items = new ArrayList<>();
    private s_2<Result> itemsObserver;
    private s_2<Boolean> refreshObserver;

    private d_2 rowsAdapter;
    ApiClient dataAdapter;

    private Unbinder unbinder;
    private HomeViewModel viewModel;

    public MyWatchlistFragment() {
        // Observers are built once here, so every bind passes the same instances.
        this.itemsObserver = res -> MyWatchlistFragment.this.onItemsChanged(res);
        this.refreshObserver = refresh -> MyWatchlistFragment.this.onRefreshChanged(refresh);
    }

    private int calculateCardWidth(final CarouselSection.ContentSize n, final ViewGroup viewGroup) {
        // Integer division of container width by poster width plus 20. Example: width 1920 and
        // poster 300 give 1920 / 320 = 6.
        return Math.abs(viewGroup.getWidth() / (20 + new MovieCardPresenter(G()).posterWidthFor(n)));
    }

    private void onItemsChanged(final Result result) {
        this.n2().b();
        if (result != null) {
            // Any non-null result must be a ResultList, or the cast throws ClassCastException.
            final Result.ResultList success = (Result.ResultList) result;
            // An empty list leaves the current rows and cached items as they are.
            if (success.getItems().size() > 0) {
                this.rowsAdapter.t();
                this.populateRows(success.getItems() != null, success.getItems());
                this.items = success.getItems();
            }
        }
        this.l0().requestFocus();
    }

    private void onRefreshChanged(final Boolean b) {
        this.n2().b();
        // Reference comparison. Null and FALSE skip this, and autoboxed true matches because
        // boxing returns the cached Boolean.TRUE.
        if (b == Boolean.TRUE) {
            // Shows a single placeholder card. CardPresenter binds nothing, so a bare Object is
            // enough as the item.
            final d_2 rowsAdapter = new d_2(new CardPresenter());
            rowsAdapter.r(new Object());
            this.v2(rowsAdapter);
        }
    }

    private void bindViewModel() {
        this.viewModel.refresh();
        this.viewModel.getSections().g(this, this.itemsObserver);
        this.viewModel.getEmptyState().g(this, this.refreshObserver);
    }

    public static MyWatchlistFragment newInstance() {
        final MyWatchlistFragment myWatchlistFragment = new MyWatchlistFragment();
        myWatchlistFragment.O1(new Bundle());
        return myWatchlistFragment;
    }

    /**
     * Adds nothing when b is false. Every asset is switched to LARGE size, which mutates the
     * passed objects.
     */
    private void populateRows(final boolean b, final List<ContentAsset> list) {
        this.n2().b();
        if (b) {
            for (final ContentAsset contentAsset : list) {
                contentAsset.setContentSize(CarouselSection.ContentSize.LARGE);
                this.rowsAdapter.r(contentAsset);
            }
        }
    }

    private void setupRows(final ViewGroup viewGroup) {
        final w1_2 gridPresenter = new w1_2();
        gridPresenter.x(this.calculateCardWidth(CarouselSection.ContentSize.LARGE, viewGroup));
        this.x2(gridPresenter);
    }

    @Override
    public void A0(Bundle extras) {
        super.A0(extras);
        viewModel = androidx.lifecycle.a0_2.a(this).a(HomeViewModel.class);
        n2().a();
        n2().d();
        Bundle data = z().getIntent().getExtras();
        if (this.E() != null) {
            // When the back-button extra is present, rows are rebuilt from the cached items
            // instead of reloading from the view model.
            if (data != null && data.containsKey("EXTRA_BACK_BUTTON")) {
                data.remove("EXTRA_BACK_BUTTON");
                populateRows(this.items.size() != 0, this.items);
            } else {
                bindViewModel();
            }
        }
    }

    @Override
    public void D0(final Context context) {
        // Injection runs before super.D0, so injected fields are set before the base class handles
        // attach.
        AppComponent.getInstance().injectMyWatchlistFragment(this);
        super.D0(context);
    }

    @Override
    public void G0(final Bundle bundle) {
        super.G0(bundle);
        a_2.b(this).c(0, null, this);
    }

    @Override
    public View K0(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The unbinder is kept for N0, which assumes this method ran first.
        this.unbinder = ButterKnife.c(this, viewGroup);
        this.setupRows(viewGroup);
        return super.K0(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void o(final x0_2.a_2 itemViewHolder, final Object o, final androidx.leanback.widget.g1_2.b_2 rowViewHolder, final d1_2 row) {
        if (o instanceof ContentAsset) {
            MyWatchlistDialogFragment.newInstance((ContentAsset) o).o2(((MainActivity) this.G()).v(), "my_watch_fragment_dialog");
        }
    }

    @Override
    public void N0() {
        super.N0();
        this.unbinder.a();
    }

    @Override
    public void b1() {
        super.b1();
        if (this.z() != null) {
            ((MainActivity) this.z()).onFragmentChanged("MyWatchlistVerticalGridFragment");
        }
        this.l0().requestFocus();
    }

    @Override
    public void f1(final View view, final Bundle bundle) {
        super.f1(view, bundle);
        // RowsAdapter is assigned here. PopulateRows and onItemsChanged use it, so they need this
        // to have run.
        this.v2(this.rowsAdapter = new d_2(new MovieCardPresenter(this.G(), true)));
        this.y2(this);
    }

    @Override
    public DataLoader<List<ContentAsset>> p(final int n, final Bundle bundle) {
        return new DataLoader<>(this.G());
    }

    @Override
    public void i(final DataLoader<List<ContentAsset>> loader, final List<ContentAsset> list) {
    }

    @Override
    public void e(final DataLoader<List<ContentAsset>> loader) {
    }


    /**
     * Placeholder cards. Bind and unbind do nothing, so every item looks the same.
     */
    class CardPresenter extends x0_2 {

        @Override
        public x0_2.a_2 e(final ViewGroup viewGroup) {
            final FrameLayout frameLayout = new androidx.leanback.widget.f_2(MyWatchlistFragment.this.G());
            frameLayout.addView(new PlaceholderView(MyWatchlistFragment.this.G()));
            // Focusable so the placeholder can take focus when it is the only card.
            frameLayout.setFocusable(true);
            frameLayout.setFocusableInTouchMode(true);
            return new CardViewHolder(frameLayout);
        }

        @Override
        public void c(final x0_2.a_2 viewHolder, final Object o) {
        }

        @Override
        public void f(final x0_2.a_2 viewHolder) {
        }

        class CardViewHolder extends x0_2.a_2 {
            public CardViewHolder(View view) {
                super(view);
            }
        }
    }
}
