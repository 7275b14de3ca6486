package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mitanix.baseapp.ui.view.view.SwpDiagonalMenuLayout;
import com.mitanix.baseapp.ui.view.view.realtimeblurview.RealtimeBlurView;

import app.menu.MenuViewModel;

/**
 * Basis-Klasse für das Data Binding der Haupt-Menüansicht.
 * Sie enthält die Referenzen auf die UI-Komponenten des Layouts und
 * das gebundene {@link MenuViewModel}.
 */
public abstract class BaseMenuBinding extends ViewDataBinding {

    /**
     * All view fields are final and assigned only in the constructor. The subclass supplies each
     * one from its own slot of the bindings array.
     */
    public final View bgBottomGradient;

    public final RealtimeBlurView blurViewInner;

    public final RealtimeBlurView blurViewOuter;

    public final View bottomNavigation;

    public final LinearLayout bottomSheet;

    public final Button btnTestSendNotification;

    public final SwpDiagonalMenuLayout dialogMenuFrameLayout;

    public final ImageView fabMenu;

    public final ImageView imgMenuPlusIcon;

    public final ImageView imgNavOverlap;

    public final FrameLayout contentFrame;

    public final CoordinatorLayout rootLayout;

    public final RecyclerView recyclerViewMenu;

    /**
     * Null until setMenuViewModel runs. MenuBinding checks it for null before reading navigation
     * visibility.
     */
    protected MenuViewModel menuViewModel;

    /**
     * Konstruktor zur Initialisierung aller Binding-Felder.
     *
     * @param _bindingComponent Data-Binding-Komponente
     * @param _root             Root-View
     * @param _localFieldCount  Anzahl beobachteter Felder
     * @param bgBottomGradient  Hintergrund-Gradient unten
     * @param blurViewInner     Innerer Blur-Effekt
     * @param blurViewOuter     Äußerer Blur-Effekt
     * @param bottomNavigation  Navigation unten
     * @param bottomSheet       Bottom-Sheet-Layout
     * @param btnTestSendNotification Test-Button zum Senden einer Notification
     * @param dialogMenuFrameLayout   Menü-Layout (DiagonalMenuLayout)
     * @param fabMenu                Menü-Button
     * @param imgMenuPlusIcon        Plus-Symbol
     * @param imgNavOverlap          Navigations-Overlay
     * @param contentFrame           Content-Frame
     * @param rootLayout             Gesamtstruktur (CoordinatorLayout)
     * @param recyclerViewMenu       RecyclerView zur Darstellung der Menüpunkte
     */
    protected BaseMenuBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            View bgBottomGradient,
            RealtimeBlurView blurViewInner,
            RealtimeBlurView blurViewOuter,
            View bottomNavigation,
            LinearLayout bottomSheet,
            Button btnTestSendNotification,
            SwpDiagonalMenuLayout dialogMenuFrameLayout,
            ImageView fabMenu,
            ImageView imgMenuPlusIcon,
            ImageView imgNavOverlap,
            FrameLayout contentFrame,
            CoordinatorLayout rootLayout,
            RecyclerView recyclerViewMenu
    ) {
        // _localFieldCount is passed through unchanged. MenuBinding passes 1, for its single
        // observed LiveData at local field 0.
        super(_bindingComponent, _root, _localFieldCount);

        // Each view is stored as received, with no null check, so a view missing from the layout
        // stays null in its field.
        this.bgBottomGradient = bgBottomGradient;
        this.blurViewInner = blurViewInner;
        this.blurViewOuter = blurViewOuter;
        this.bottomNavigation = bottomNavigation;
        this.bottomSheet = bottomSheet;
        this.btnTestSendNotification = btnTestSendNotification;
        this.dialogMenuFrameLayout = dialogMenuFrameLayout;
        this.fabMenu = fabMenu;
        this.imgMenuPlusIcon = imgMenuPlusIcon;
        this.imgNavOverlap = imgNavOverlap;
        this.contentFrame = contentFrame;
        this.rootLayout = rootLayout;
        this.recyclerViewMenu = recyclerViewMenu;
    }

    /**
     * Setzt das {@link MenuViewModel} für das Binding-System.
     */
    public abstract void setMenuViewModel(MenuViewModel menuViewModel);
}
