package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mitanix.baseapp.ui.view.view.SwpDiagonalLayout;
import com.mitanix.baseapp.ui.view.view.SwpDiagonalOvaIconOverlayLayout;
import com.mitanix.feature_dashboard.ui.viewmodel.DashboardViewModel;

/**
 * Abstract base class for the Dashboard data binding.
 * Wird von {@link DashboardBinding} erweitert und stellt Referenzen
 * auf die UI-Komponenten des XML-Layouts bereit.
 */
public abstract class DashboardBindingBase extends ViewDataBinding {

    /**
     * All views are final and assigned only in the constructor. DashboardBinding supplies them
     * from fixed slots of its bindings array.
     */
    public final AppBarLayout appBar;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final SwpDiagonalLayout diagonalLayout;

    public final SwpDiagonalOvaIconOverlayLayout diagonalOvaOverlay;

    public final ImageView imgBuilding;

    public final ImageView imgCustomTitle;

    public final ImageView imgGradientHeader;

    public final CoordinatorLayout mainLayout;

    public final SwipeRefreshLayout swipeRefreshLayout;

    public final Toolbar toolbar;

    public final TextView txtWeather;

    public final TextView txtWelcome;

    public final ViewPager2 viewPagerDashboard;

    /**
     * Null until setDashboardViewModel runs. DashboardBinding checks it for null before reading
     * getSwipeRefreshEnabled().
     */
    protected DashboardViewModel dashboardViewModel;

    /**
     * Basiskonstruktor für das DataBinding.
     * Hier werden alle View-Referenzen gesetzt.
     *
     * @param _bindingComponent Data-Binding Component
     * @param _root Root-View des Layouts
     * @param _localFieldCount Anzahl beobachteter Felder
     * @param appBar AppBarLayout
     * @param collapsingToolbar CollapsingToolbarLayout
     * @param diagonalLayout Diagonal-Layout
     * @param diagonalOvaOverlay Oval-Overlay
     * @param imgBuilding Gebäude-Bild
     * @param imgCustomTitle Titel-Bild
     * @param imgGradientHeader Gradient-Bild im Header
     * @param mainLayout CoordinatorLayout
     * @param swipeRefreshLayout Swipe-to-Refresh
     * @param toolbar Toolbar
     * @param txtWeather Wetteranzeige
     * @param txtWelcome Begrüßungstext
     * @param viewPagerDashboard ViewPager2 mit den Dashboardseiten
     */
    protected DashboardBindingBase(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            AppBarLayout appBar,
            CollapsingToolbarLayout collapsingToolbar,
            SwpDiagonalLayout diagonalLayout,
            SwpDiagonalOvaIconOverlayLayout diagonalOvaOverlay,
            ImageView imgBuilding,
            ImageView imgCustomTitle,
            ImageView imgGradientHeader,
            CoordinatorLayout mainLayout,
            SwipeRefreshLayout swipeRefreshLayout,
            Toolbar toolbar,
            TextView txtWeather,
            TextView txtWelcome,
            ViewPager2 viewPagerDashboard
    ) {
        // _localFieldCount is passed through unchanged. DashboardBinding passes 1, for its one
        // observed LiveData.
        super(_bindingComponent, _root, _localFieldCount);
        // Assignment order here differs from parameter order, and only the parameter order matters
        // to callers. DashboardBinding passes three ImageViews and two TextViews positionally, so
        // swapping two of the same type would still compile but bind the wrong view.
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.diagonalLayout = diagonalLayout;
        this.diagonalOvaOverlay = diagonalOvaOverlay;
        this.imgGradientHeader = imgGradientHeader;
        this.imgCustomTitle = imgCustomTitle;
        this.imgBuilding = imgBuilding;
        this.mainLayout = mainLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
        this.txtWeather = txtWeather;
        this.txtWelcome = txtWelcome;
        this.viewPagerDashboard = viewPagerDashboard;
    }

}
