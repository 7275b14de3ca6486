package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mitanix.baseapp.ui.view.view.SwpDiagonalLayout;
import com.mitanix.baseapp.ui.view.view.SwpDiagonalOvaIconOverlayLayout;
import com.mitanix.feature_auth.ui.viewmodel.SignInViewModel;

/**
 * Basisklasse für die SignIn Binding Klassen.
 * Bindet alle Views initial.
 */
public abstract class SignInBindingBase extends ViewDataBinding {

    /** AppBar. */
    public final AppBarLayout appBar;

    public final CollapsingToolbarLayout collapsingToolbar;

    /**
     * imgBackground and imgLogo are both ImageView, and callers tell them apart only by parameter
     * position.
     */
    public final ImageView imgBackground;

    public final ImageView imgLogo;

    /** Root-Layout. */
    public final CoordinatorLayout mainLayout;

    /** Scrollbarer Bereich. */
    public final NestedScrollView scrollContent;

    /** Diagonal Layout. */
    public final SwpDiagonalLayout diagonalLayout;

    /** Diagonal Overlay mit Ovalem Icon. */
    public final SwpDiagonalOvaIconOverlayLayout diagonalOvaOverlay;

    /** Toolbar. */
    public final Toolbar toolbar;

    /** Gebundenes SignInViewModel. */
    protected SignInViewModel signInViewModel;

    /**
     * Konstruktor für das Binding.
     * Initialisiert alle View-Referenzen.
     *
     * @param bindingComponent Binding Komponente.
     * @param root             Root-Layout.
     * @param localFieldCount  Anzahl beobachteter Felder.
     * @param appBar           {@link AppBarLayout}
     * @param collapsingToolbar {@link CollapsingToolbarLayout}
     * @param scrollContent    {@link NestedScrollView}
     * @param diagonalLayout   {@link SwpDiagonalLayout}
     * @param diagonalOvaOverlay {@link SwpDiagonalOvaIconOverlayLayout}
     * @param imgLogo          {@link ImageView}
     * @param imgBackground    {@link ImageView}
     * @param mainLayout       {@link CoordinatorLayout}
     * @param toolbar          {@link Toolbar}
     */
    protected SignInBindingBase(Object bindingComponent,
                                View root,
                                int localFieldCount,
                                AppBarLayout appBar,
                                CollapsingToolbarLayout collapsingToolbar,
                                NestedScrollView scrollContent,
                                SwpDiagonalLayout diagonalLayout,
                                SwpDiagonalOvaIconOverlayLayout diagonalOvaOverlay,
                                ImageView imgLogo,
                                ImageView imgBackground,
                                CoordinatorLayout mainLayout,
                                Toolbar toolbar) {
        // Parameter order differs from field order: scrollContent comes third, then the two
        // diagonal layouts, and imgLogo comes before imgBackground. Callers must follow this
        // order, because swapping imgLogo and imgBackground still compiles.
        super(bindingComponent, root, localFieldCount);
        // Each view is stored once, with no null check, so a view missing from the layout stays
        // null in its field.
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.scrollContent = scrollContent;
        this.diagonalLayout = diagonalLayout;
        this.diagonalOvaOverlay = diagonalOvaOverlay;
        this.imgLogo = imgLogo;
        this.imgBackground = imgBackground;
        this.mainLayout = mainLayout;
        this.toolbar = toolbar;
    }
}
