/*
 * Binds the dashboard layout to a DashboardViewModel; its only data-driven effect is to enable or
 * disable the swipe-refresh layout from the model's getSwipeRefreshEnabled() LiveData. The public
 * constructor maps the root into a 13-slot array, and the private constructor passes those views
 * to DashboardBindingBase and then calls invalidateAll(). Setting the view model, or a change of
 * the observed LiveData, ORs a bit into dirtyFlags and requests a rebind. executeBindings() then
 * takes and clears the flags under the lock, re-registers the LiveData in slot 0 and applies its
 * value.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mitanix.baseapp.ui.view.view.SwpDiagonalLayout;
import com.mitanix.baseapp.ui.view.view.SwpDiagonalOvaIconOverlayLayout;
import com.mitanix.feature_dashboard.ui.viewmodel.DashboardViewModel;

import eu.sharry.swp.lexington420.R;

/**
 * Data Binding Class für das Dashboard-Layout.
 * Bindet das {@link DashboardViewModel} über setDashboardViewModel an das Layout.
 */
public class DashboardBinding extends DashboardBindingBase {
    /**
     * Statische BindingInfo (nicht verwendet).
     */
    private static final ViewDataBinding.IncludedLayouts bindingInfo = null;

    /**
     * Map von XML-IDs zu Binding-IDs für automatische Zuordnung.
     */
    private static final SparseIntArray viewIdMap =
            new SparseIntArray();

    static {
        // Indices 1 to 12 are slots in the array handed to the private constructor. Slot 0 is not
        // in this map, and the constructor reads the SwipeRefreshLayout from it. The size 13
        // passed to mapBindings must stay one greater than the highest index here.
        viewIdMap.put(R.id.mainLayout, 1);
        viewIdMap.put(R.id.appbar, 2);
        viewIdMap.put(R.id.collapsingToolbar, 3);
        viewIdMap.put(R.id.imgGradientHeader, 4);
        viewIdMap.put(R.id.toolbar, 5);
        viewIdMap.put(R.id.txtWelcome, 6);
        viewIdMap.put(R.id.txtWeather, 7);
        viewIdMap.put(R.id.imgCustomTitle, 8);
        viewIdMap.put(R.id.dialogFrameLayout, 9);
        viewIdMap.put(R.id.imgBuilding, 10);
        viewIdMap.put(R.id.dialogOvaHideFrameLayout, 11);
        viewIdMap.put(R.id.viewPagerDashboard, 12);
    }

    /**
     * Bitfeld für geänderte Felder
     */
    private long dirtyFlags = -1L;

    /**
     * Konstruktor für spezifisches View-Binding.
     *
     * @param _bindingComponent DataBindingComponent
     * @param _root             Root-View
     * @param _bindings         Gebundene Views
     */
    private DashboardBinding(final DataBindingComponent _bindingComponent,
                             final View _root,
                             final Object[] _bindings) {
        // localFieldCount 1 reserves the single observed slot used by
        // updateLiveDataRegistration(0, ...). The arguments follow DashboardBindingBase's
        // parameter order, not the slot order: slot 9 goes to diagonalLayout, and slot 1
        // (mainLayout) comes after the three image views.
        super(_bindingComponent,
                _root,
                1,
                (AppBarLayout) _bindings[2],
                (CollapsingToolbarLayout) _bindings[3],
                (SwpDiagonalLayout) _bindings[9],
                (SwpDiagonalOvaIconOverlayLayout) _bindings[11],
                (ImageView) _bindings[10],
                (ImageView) _bindings[8],
                (ImageView) _bindings[4],
                (CoordinatorLayout) _bindings[1],
                (SwipeRefreshLayout) _bindings[0],
                (Toolbar) _bindings[5],
                (TextView) _bindings[7],
                (TextView) _bindings[6],
                (ViewPager2) _bindings[12]);
        this.swipeRefreshLayout.setTag(null);
        // Links this binding to the root view once the mapped view's tag has been cleared.
        setRootTag(_root);
        // Sets dirtyFlags to 4, which passes mask 7, so the first executeBindings() runs even
        // before a view model is set; with none, the LiveData is null, safeUnbox(null) gives false
        // and swipe refresh starts disabled.
        invalidateAll();
    }

    /**
     * Öffentlicher Konstruktor zur Verwendung durch den Inflate-Prozess.
     *
     * @param _bindingComponent DataBindingComponent
     * @param _root             Root-View
     */
    public DashboardBinding(DataBindingComponent _bindingComponent, View _root) {
        this(_bindingComponent,
                _root,
                ViewDataBinding.mapBindings(_bindingComponent,
                        _root,
                        13,
                        bindingInfo,
                        viewIdMap));
    }

// ---------------------------------------------------------------------------------------------
// LiveData
// ---------------------------------------------------------------------------------------------

    /**
     * Beobachter für Änderungen an {@link DashboardViewModel#getSwipeRefreshEnabled()}.
     *
     * @param LiveData            beobachteter Wert
     * @param _fieldId Feld-ID
     * @return true bei Erfolg
     */
    private boolean onLoadingChanged(final MutableLiveData LiveData,
                                     final int _fieldId) {
        // Only fieldId 0, the LiveData's own value change, marks the binding dirty; any other id
        // returns false and asks for no rebind.
        if (_fieldId != 0) return false;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(final int _localFieldId,
                        final Object _observable,
                        final int _fieldId) {
        // Local field 0 is the only observed slot, matching localFieldCount 1 and updateLiveDataRegistration(0, ...) in
        // executeBindings().
        if (_localFieldId != 0) return false;
        // The object in slot 0 is whatever executeBindings() registered there, which is the
        // model's LiveData.
        return onLoadingChanged((MutableLiveData) _observable, _fieldId);
    }

    @Override
    public boolean setVariable(final int variableId, final Object value) {
        // Variable id 3 is the only one accepted; other ids return false so the caller knows
        // nothing was set, and a null value clears the model.
        if (3 == variableId) {
            setDashboardViewModel((DashboardViewModel) value);
            return true;
        }
        return false;
    }

    /**
     * Setzt das {@code DashboardViewModel}.
     *
     * @param dashboardViewModel ViewModel
     */
    public void setDashboardViewModel(final DashboardViewModel dashboardViewModel) {
        this.dashboardViewModel = dashboardViewModel;
        synchronized (this) {
            // Bit 2 makes the next executeBindings() read getSwipeRefreshEnabled() from the new model.
            dirtyFlags |= 2L;
        }
        // Tells observers of this binding that variable 3 changed, then schedules
        // executeBindings() to apply bit 2.
        notifyPropertyChanged(3);
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the flags in one locked step means a change arriving during this
        // pass sets a fresh bit and triggers its own rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        final DashboardViewModel dashboardViewModel = this.dashboardViewModel;
        boolean safeUnboxedLoadingValue = false;

        // Mask 7 covers bit 1 (value changed), bit 2 (model set) and bit 4 (full rebind). Example:
        // after setDashboardViewModel the flags are 2, 2 & 7 = 2, so the new model's LiveData is
        // fetched.
        if ((dirtyFlags & 7L) != 0) {
            final LiveData<Boolean> dashboardViewModelLoadingBoolean =
                    dashboardViewModel != null ? dashboardViewModel.getSwipeRefreshEnabled() : null;
            // Re-registering slot 0 on each pass moves observation to the current model's
            // LiveData, or drops it when the model or its LiveData is null.
            updateLiveDataRegistration(0, dashboardViewModelLoadingBoolean);
            safeUnboxedLoadingValue = ViewDataBinding.safeUnbox(
                    dashboardViewModelLoadingBoolean != null ? dashboardViewModelLoadingBoolean.getValue() : null
            );
        }

        // Same mask as above, so the view is touched only on passes that actually read a value.
        if ((dirtyFlags & 7L) != 0) {
            this.swipeRefreshLayout.setEnabled(safeUnboxedLoadingValue);
        }
    }

// ---------------------------------------------------------------------------------------------
// Life Cycle Management
// ---------------------------------------------------------------------------------------------

    /**
     * Setzt alle Flags für einen vollständigen Rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 4 rather than OR-ing, dropping pending bits 1 and 2; bit 4 alone still
            // passes mask 7, so everything is reread.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Prüft, ob ein Rebind notwendig ist.
     *
     * @return true wenn ungebundene Elemente existieren
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction and after any setter or LiveData change, until
            // executeBindings() clears the flags.
            return dirtyFlags != 0L;
        }
    }
}
