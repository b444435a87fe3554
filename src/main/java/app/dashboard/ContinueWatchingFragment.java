package app.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.m_2;
import androidx.leanback.widget.d1_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.w1_2;
import androidx.leanback.widget.x0_2;
import androidx.loader.app.a_2;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.api.ApiClient;

import app.inject.AppComponent;
import app.loader.DataLoader;
import app.settings.MovieCardPresenter;
import app.viewmodel.ProgramListViewModel;

import com.model.CarouselSection;
import com.model.ContentAsset;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ContinueWatchingFragment extends m_2 implements s0_2, a_2.a_3<List<ContentAsset>> {

    private d_2 rowsAdapter;
    private List<ContentAsset> items = new ArrayList<>();
    ApiClient dataAdapter;

    private Unbinder unbinder;
    private ProgramListViewModel viewModel;

    private int calculateCardWidth(final CarouselSection.ContentSize n, final ViewGroup viewGroup) {
        // Integer division of container width by poster width plus 20. Example: width 1280 and
        // poster 300 give 1280 / 320 = 4.
        return Math.abs(viewGroup.getWidth() / (20 + new MovieCardPresenter(G()).posterWidthFor(n)));
    }

    private void onItemsChanged(final List<ContentAsset> list) {
        // A null list leaves the grid empty and also replaces the cached items with null.
        this.rowsAdapter.t();
        this.populateRows(list != null, list);
        this.items = list;
        this.l0().requestFocus();
    }

    private void bindViewModel() {
        this.viewModel.load();
        // Each bind starts a load and then registers a new observer lambda with this fragment as
        // owner.
        viewModel.getProgramsLiveData().g(this, res -> onItemsChanged(res));
    }

    public static ContinueWatchingFragment newInstance() {
        final ContinueWatchingFragment continueWatchingFragment = new ContinueWatchingFragment();
        continueWatchingFragment.O1(new Bundle());
        return continueWatchingFragment;
    }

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
        viewModel = androidx.lifecycle.a0_2.a(this).a(ProgramListViewModel.class);
        n2().a();
        n2().d();
        Bundle data = z().getIntent().getExtras();
        if (this.E() != null) {
            // When the back-button extra is present, rows are rebuilt from the cached items
            // instead of reloading.
            if (data != null && data.containsKey("EXTRA_BACK_BUTTON")) {
                data.remove("EXTRA_BACK_BUTTON");
                populateRows(this.items.size() != 0, this.items);
            } else
                bindViewModel();
        }
    }

    @Override
    public void D0(final Context context) {
        // Injection runs before super.D0, so injected fields are set before the base class handles
        // attach.
        AppComponent.getInstance().injectContinueWatchingFragment(this);
        super.D0(context);
    }

    @Override
    public void G0(final Bundle bundle) {
        super.G0(bundle);
        a_2.b(this).c(0, null, this);
    }

    @Override
    public void o(final x0_2.a_2 itemViewHolder, final Object o, final androidx.leanback.widget.g1_2.b_2 rowViewHolder, final d1_2 row) {
        // Only ContentAsset items open. Other clicked items are ignored.
        if (o instanceof ContentAsset) {
            ((MainActivity) this.G()).openAsset((ContentAsset) o, null);
        }
    }

    @Override
    public View K0(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The unbinder is kept for N0, which assumes this method ran first.
        this.unbinder = ButterKnife.c(this, viewGroup);
        this.setupRows(viewGroup);
        return super.K0(layoutInflater, viewGroup, bundle);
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
            ((MainActivity) this.z()).onFragmentChanged("ContinueWatchingVerticalGridFragment");
        }
        this.l0().requestFocus();
    }

    @Override
    public void f1(final View view, final Bundle bundle) {
        super.f1(view, bundle);
        // RowsAdapter is assigned here. PopulateRows and onItemsChanged use it, so they need this
        // to have run.
        this.v2(this.rowsAdapter = new d_2(new MovieCardPresenter(this.G())));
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
}
