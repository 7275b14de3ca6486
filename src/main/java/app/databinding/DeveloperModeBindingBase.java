package app.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.mitanix.swp.ui.viewmodel.DeveloperModeViewModel;

/**
 * Basisklasse für DeveloperModeBinding.
 * Enthält Standardverweise auf Layout-Komponenten.
 */
public abstract class DeveloperModeBindingBase extends ViewDataBinding {

    /** AppBar-Element */
    public final View appbarView;

    /** Root-Layout */
    public final CoordinatorLayout rootLayout;

    /** ViewModel für Entwicklermodus */
    protected DeveloperModeViewModel developerModeViewModel;

    /**
     * Konstruktor zur Initialisierung der Bindingklasse.
     *
     * @param bindingComponent DataBinding-Komponente
     * @param root             Root-View der Layout-Datei
     * @param localFieldCount  Anzahl beobachteter Felder
     * @param appbarView       Referenz auf das AppBar-View
     * @param rootLayout       CoordinatorLayout, das Root-Container
     */
    protected DeveloperModeBindingBase(Object bindingComponent,
                                       View root,
                                       int localFieldCount,
                                       View appbarView,
                                       CoordinatorLayout rootLayout) {
        // localFieldCount comes from DeveloperModeBinding, which passes 3 for its debug, logging
        // and sound LiveData.
        super(bindingComponent, root, localFieldCount);
        // appbarView is slot 7, the only view DeveloperModeBinding looks up by ID; rootLayout is
        // slot 0.
        this.appbarView = appbarView;
        this.rootLayout = rootLayout;
    }
}
