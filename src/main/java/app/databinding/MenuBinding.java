package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.mitanix.baseapp.ui.view.view.SwpDiagonalMenuLayout;
import com.mitanix.baseapp.ui.view.view.realtimeblurview.RealtimeBlurView;

import eu.sharry.swp.lexington420.R;

import app.menu.MenuViewModel;
import app.util.ViewAnimationUtils;

/**
 * Data-Binding-Klasse für die Menüansicht.
 * <p>
 * Diese Klasse verwaltet alle UI-Komponenten, die im Haupt-Menülayout enthalten sind.
 * </p>
 *
 * Abhängig von einem {@link androidx.lifecycle.LiveData}-Wert des {@link MenuViewModel}
 * wird die Navigation ein- oder ausgeblendet und dem Content-Frame eine passende
 * Dimension übergeben.
 */
public class MenuBinding extends BaseMenuBinding {

    private static final ViewDataBinding.IncludedLayouts bindingInfo = null;
    /**
     * Maps layout IDs to slots 2 to 12 of the bindings array. Slot 0 (rootLayout) and slot 1
     * (contentFrame) are not listed here; the constructor clears their tags instead.
     */
    private static final SparseIntArray viewIdMap =
            new SparseIntArray();

    static {
        viewIdMap.put(R.id.bottomNavigation, 2);
        viewIdMap.put(R.id.blurViewInner, 3);
        viewIdMap.put(R.id.btnTestSendNotification, 4);
        viewIdMap.put(R.id.imgNavOverlap, 5);
        viewIdMap.put(R.id.bottomSheet, 6);
        viewIdMap.put(R.id.dialogMenuFrameLayout, 7);
        viewIdMap.put(R.id.recyclerViewMenu, 8);
        viewIdMap.put(R.id.bgBottomGradient, 9);
        viewIdMap.put(R.id.fabMenu, 10);
        viewIdMap.put(R.id.imgMenuPlusIcon, 11);
        viewIdMap.put(R.id.blurViewOuter, 12);
    }

    /**
     * Bit 1 means the navigation LiveData changed, bit 2 the view model was replaced, and bit 4 a
     * full rebind. The field starts at -1, and invalidateAll() in the constructor replaces that with 4.
     */
    private long dirtyFlags = -1L;

    /**
     * Konstruktor für die Initialisierung des Binding-Objekts.
     *
     * @param bindingComponent Die Binding-Komponente für das Data-Binding
     * @param root             Root-View des Layouts
     * @param bindings         Array aller gebundenen Views
     */
    private MenuBinding(final DataBindingComponent bindingComponent,
                        final View root,
                        final Object[] bindings) {
        // Arguments are positional, and three of them are ImageViews. Each index must match the
        // slot viewIdMap gives that view, e.g. fabMenu is slot 10 and imgNavOverlap slot 5.
        super(
                bindingComponent,
                root,
                1,

                (View) bindings[9],
                (RealtimeBlurView) bindings[3],
                (RealtimeBlurView) bindings[12],
                (View) bindings[2],
                (LinearLayout) bindings[6],
                (Button) bindings[4],
                (SwpDiagonalMenuLayout) bindings[7],

                (ImageView) bindings[10],
                (ImageView) bindings[11],
                (ImageView) bindings[5],

                (FrameLayout) bindings[1],
                (CoordinatorLayout) bindings[0],
                (RecyclerView) bindings[8]
        );

        // View-Zuordnung zum Root-Objekt herstellen
        contentFrame.setTag(null);
        rootLayout.setTag(null);

        // Initialisierung des Data Binding
        setRootTag(root);
        // Called last, after every field is assigned and every tag cleared.
        invalidateAll();
    }

    /**
     * Konstruktor – wird durch das DataBinding-Framework aufgerufen.
     *
     * @param bindingComponent Komponente für Data-Binding
     * @param root             Root-View des Layouts
     */
    public MenuBinding(final DataBindingComponent bindingComponent,
                       final View root) {
        // 13 is one more than the highest slot (12) read from the array in the private
        // constructor.
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(
                        bindingComponent,
                        root,
                        13,
                        bindingInfo,
                        viewIdMap
                )
        );
    }

    // ---------------------------------------------------------------------------------------------
    // LiveData Observer
    // ---------------------------------------------------------------------------------------------

    /**
     * Markiert das Binding bei einer Änderung der beobachteten LiveData als veraltet.
     *
     * @param LiveData Observablewert
     * @param fieldId       Feldschlüssel
     * @return true bei gültiger Änderung
     */
    private boolean onMenuVisibleChanged(final LiveData<Boolean> LiveData,
                                         final int fieldId) {
        // Only fieldId 0 sets the dirty bit. Any other id returns false and leaves the flags
        // untouched.
        if (fieldId != 0) {    {
                return false;
            }
        }

        synchronized (this) {
            dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId,
                        final Object object,
                        final int fieldId) {
        // Local field 0 is the only observed slot, matching localFieldCount 1 and the updateLiveDataRegistration(0, ...)
        // call in executeBindings().
        if (localFieldId != 0) {
            return false;
        }
        return onMenuVisibleChanged(
                (LiveData<Boolean>) object,
                fieldId
        );
    }

    // ---------------------------------------------------------------------------------------------
    // Variable setter
    // ---------------------------------------------------------------------------------------------

    /**
     * Bindet die Variable {@code menuViewModel}.
     *
     * @param variableId Identifikator der Variable
     * @param value      Objektinstanz
     * @return true bei erfolgreicher Zuweisung
     */
    @Override
    public boolean setVariable(final int variableId,
                                   final Object value) {
        boolean variableSet = true;
        // Variable id 3 is the only one accepted. Other ids return false and leave menuViewModel
        // unchanged.
        if (3 == variableId) {
            setMenuViewModel((MenuViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Setzt das {@link MenuViewModel}.
     *
     * @param menuViewModel ViewModel zur Steuerung des Menüs
     */
    @Override
    public void setMenuViewModel(final MenuViewModel menuViewModel) {
        this.menuViewModel = menuViewModel;
        synchronized (this) {
            // Bit 2 makes the next executeBindings() read getNavigationVisible() from the new model.
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }

    // ---------------------------------------------------------------------------------------------
    // Data Binding Core
    // ---------------------------------------------------------------------------------------------

    /**
     * Führt das eigentliche Layout Data Binding durch.
     */
    @Override
    protected void executeBindings() {
        // Flags are read and cleared under the same lock the setters use. Bits set during this
        // pass therefore survive for the next one.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        int bottomNavigationVisibility = 0;
        MenuViewModel menuViewModel = this.menuViewModel;
        long dirtyFlagsCopy = dirtyFlags;
        // These defaults (visibility 0, offset 0.0f) are only kept when mask 7 misses, and in that
        // case nothing below writes them.
        float contentFrameTranslationY = 0.0f;
        boolean safeUnboxedMenuVisible;

        // Mask 7 = 1 | 2 | 4. A LiveData change, a model swap or a full rebind each recompute
        // visibility and offset.
        if ((dirtyFlagsCopy & 7L) != 0L) {
            LiveData<Boolean> menuViewModelMenuVisibleBoolean =
                    (menuViewModel != null) ? menuViewModel.getNavigationVisible() : null;

            updateLiveDataRegistration(0, menuViewModelMenuVisibleBoolean);

            safeUnboxedMenuVisible = ViewDataBinding.safeUnbox(
                    (menuViewModelMenuVisibleBoolean != null) ?
                            menuViewModelMenuVisibleBoolean.getValue() : null
            );

            if ((dirtyFlags & 7L) != 0L) {
                dirtyFlagsCopy |= (safeUnboxedMenuVisible) ? 80L : 40L;
            }

            contentFrameTranslationY = contentFrame.getResources().getDimension(
                    safeUnboxedMenuVisible ? R.dimen.dimen_80 : R.dimen.dimen_0);

            // Navigation ausblenden (GONE), wenn der Wert false ist
            if (!safeUnboxedMenuVisible) {
                bottomNavigationVisibility = 8;
            }
        }

        // The same mask as above, so views are only written when the values were just recomputed.
        if ((dirtyFlagsCopy & 7L) != 0L) {
            bottomNavigation.setVisibility(bottomNavigationVisibility);

            ViewAnimationUtils.setOffset(
                    contentFrame,
                    contentFrameTranslationY
            );
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Life Cycle
    // ---------------------------------------------------------------------------------------------

    /**
     * Markiert alle Bindings als ungültig und fordert ein Rebind an.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops pending bits 1 and 2. Bit 4 alone still passes
            // mask 7 in executeBindings(), so everything is recomputed.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Prüft, ob nicht verarbeitete Änderungen für das Binding bestehen.
     *
     * @return true wenn Änderungen vorliegen
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the lock, so a flag set concurrently by a setter is seen.
            return dirtyFlags != 0L;
        }
    }
}
