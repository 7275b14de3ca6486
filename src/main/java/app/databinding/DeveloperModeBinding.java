/*
 * Binds the developer-mode screen to a DeveloperModeViewModel. Three switches mirror the model's
 * debug, logging and sound LiveData, and clicks and switch toggles are routed back to the model.
 * The public constructor maps an 8-slot array, and the private constructor builds six listener
 * objects tagged with small ids before calling invalidateAll(). Each LiveData change or view-model
 * swap ORs a bit into dirtyFlags. executeBindings() takes and clears those flags, re-registers
 * observed slots 0 to 2, and applies only the parts whose masks match, attaching listeners only on
 * a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mitanix.swp.ui.viewmodel.DeveloperModeViewModel;

import eu.sharry.swp.lexington420.R;

import app.adapter.SwitchBindingAdapter;
import app.callback.CheckedChangeHandler;
import app.callback.ClickHandler;

/**
 * DataBinding-Klasse für den Entwicklermodus.
 * Bindet alle UI-Komponenten, verbindet Click-Listener und Switch-Events
 * mit dem {@link DeveloperModeViewModel} und stellt Variable-Binding bereit.
 */
public class DeveloperModeBinding extends DeveloperModeBindingBase implements ClickHandler.ClickListener, CheckedChangeHandler.CheckedChangeListener {

    /**
     * BindingInfo wird hier nicht benutzt.
     */
    private static final ViewDataBinding.IncludedLayouts bindingInfo = null;

    /**
     * Mapping der View-IDs auf Binding-Indizes.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Only the app bar is mapped by id, to slot 7; the other views come from slots 0 to 6, so
        // the size 8 passed to mapBindings must stay one more than 7.
        viewIdMap.put(R.id.appbar, 7);
    }

    // ---------------------------------------------------------------------------------------------
    // View-Komponenten aus dem Layout
    // ---------------------------------------------------------------------------------------------

    private final SwitchMaterial switchSoundEnabled;
    /**
     * The debug switch gets a click listener, not a checked-change listener, so its toggles reach
     * the model through onDebugModeClick(view) with the view rather than the new state.
     */
    private final SwitchMaterial switchDebugMode;
    private final SwitchMaterial switchLogging;

    private final TextView labelDebugMode;
    private final TextView labelSoundEnabled;
    private final TextView labelLogging;

    // ---------------------------------------------------------------------------------------------
    // Click- und Toggle-Listener
    // ---------------------------------------------------------------------------------------------
    private final View.OnClickListener clickListener1;
    /**
     * The field numbers do not match the ids: clickListener1 carries id 5 (logging label),
     * clickListener2 id 6 (sound label), clickListener3 id 4 (debug label) and clickListener4 id 2
     * (debug switch). The ids, not the names, select the branch in onClick().
     */
    private final View.OnClickListener clickListener2;
    private final View.OnClickListener clickListener3;
    private final View.OnClickListener clickListener4;

    /**
     * checkedListener1 carries id 3 (logging switch) and checkedListener2 id 1 (sound switch);
     * these are the ids onCheckedChanged() switches on.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener1;
    private final CompoundButton.OnCheckedChangeListener checkedListener2;


    // ---------------------------------------------------------------------------------------------
    // Flag für Rebinds
    // ---------------------------------------------------------------------------------------------
    private long dirtyFlags = -1L;

    // ---------------------------------------------------------------------------------------------
    // Erstkonstruktor
    // ---------------------------------------------------------------------------------------------

    /**
     * Konstruktur, der das generierte {@link ViewDataBinding}-Objekt initialisiert
     * und alle UI-Komponenten an die Binding-Klasse bindet.
     *
     * @param bindingComponent DataBindingComponent für benutzerdefinierte Adapter
     * @param root             Root-View des Layouts
     * @param bindings         Array mit allen gebundenen Views
     */
    private DeveloperModeBinding(final DataBindingComponent bindingComponent,
                                 final View root,
                                 final Object[] bindings) {
        // Three observed slots: 0 for debug, 1 for logging and 2 for sound. These must match the
        // cases in onFieldChange() and the updateLiveDataRegistration(...) indices in executeBindings().
        super(bindingComponent,
                root,
                3, // Anzahl der beobachteten Felder
                (View) bindings[7],
                (CoordinatorLayout) bindings[0]);

        // View-Zuweisungen aus dem Array
        this.rootLayout.setTag(null);

        // Slots 1 to 6 hold the sound, debug and logging switches, then the debug, logging and
        // sound labels; a slot holding another view type fails these casts with
        // ClassCastException.
        this.switchSoundEnabled = (SwitchMaterial) bindings[1];
        this.switchSoundEnabled.setTag(null);

        this.switchDebugMode = (SwitchMaterial) bindings[2];
        this.switchDebugMode.setTag(null);

        this.switchLogging = (SwitchMaterial) bindings[3];
        this.switchLogging.setTag(null);

        this.labelDebugMode = (TextView) bindings[4];
        this.labelDebugMode.setTag(null);

        this.labelLogging = (TextView) bindings[5];
        this.labelLogging.setTag(null);

        this.labelSoundEnabled = (TextView) bindings[6];
        this.labelSoundEnabled.setTag(null);

        setRootTag(root);

        // Click-Listener zuweisen
        this.clickListener1 = new ClickHandler(this, 5);
        // Each handler is built with this binding as its listener and the id that onClick() or
        // onCheckedChanged() switches on.
        this.clickListener2 = new ClickHandler(this, 6);
        this.checkedListener1 = new CheckedChangeHandler(this, 3);
        this.clickListener3 = new ClickHandler(this, 4);
        this.checkedListener2 = new CheckedChangeHandler(this, 1);
        this.clickListener4 = new ClickHandler(this, 2);

        // All listeners exist before invalidateAll() sets bit 0x10, the only bit under which executeBindings() attaches
        // them.
        invalidateAll();
    }

    /**
     * Konstruktor für das Inflaten des Layouts.
     *
     * @param bindingComponent DataBindingComponent
     * @param root             Inflated root view
     */
    public DeveloperModeBinding(DataBindingComponent bindingComponent,
                                View root) {
        // mapBindings fills 8 slots from the root's view tree, with slot 7 taken from viewIdMap,
        // and the private constructor reads each slot by fixed index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, bindingInfo, viewIdMap));
    }

    // ---------------------------------------------------------------------------------------------
    // LiveData Observer
    // ---------------------------------------------------------------------------------------------

    private boolean onDebugFlagChanged(final MutableLiveData Observable,
                                       final int fieldId) {
        // Only fieldId 0, the LiveData's own value change, marks the binding dirty; other ids
        // return false and request no rebind.
        if (fieldId != 0) return false;

        synchronized (this) {
            // Bit 0x1 marks the debug LiveData in slot 0; of the three value masks it falls only
            // in 0x19, so the next pass refreshes just the debug switch.
            dirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onLoggingFlagChanged(final MutableLiveData Observable,
                                         final int fieldId) {
        if (fieldId != 0) return false;

        synchronized (this) {
            // Bit 0x2 marks the logging LiveData in slot 1 and falls only in mask 0x1a.
            dirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean onSoundFlagChanged(final MutableLiveData Observable,
                                       final int fieldId) {
        if (fieldId != 0) return false;

        synchronized (this) {
            // Bit 0x4 marks the sound LiveData in slot 2 and falls only in mask 0x1c.
            dirtyFlags |= 0x4L;
        }
        return true;
    }


    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // The local field id is the slot given to updateLiveDataRegistration(): 0 debug, 1
        // logging, 2 sound; any other slot is ignored.
        switch (localFieldId) {
            case 0:
                return onDebugFlagChanged((MutableLiveData) object, fieldId);
            case 1:
                return onLoggingFlagChanged((MutableLiveData) object, fieldId);
            case 2:
                return onSoundFlagChanged((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object value) {
        // Variable id 3 is the only one accepted; other ids return false, and a null value clears
        // the model.
        if (3 == variableId) {
            setDeveloperModeViewModel((DeveloperModeViewModel) value);
            return true;
        }
        return false;
    }

    /**
     * Wird durch das DataBinding-System aufgerufen, wenn das {@link DeveloperModeViewModel} gesetzt wird.
     *
     * @param developerModeViewModel Das ViewModel für den Entwicklermodus
     */
    public void setDeveloperModeViewModel(final DeveloperModeViewModel developerModeViewModel) {
        this.developerModeViewModel = developerModeViewModel;
        synchronized (this) {
            // Bit 0x8 lies in all three value masks 0x19, 0x1a and 0x1c, so a new model rereads
            // and re-registers every LiveData; listeners, which need 0x10, are not reattached.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }

    // ---------------------------------------------------------------------------------------------
    // Click-Events
    // ---------------------------------------------------------------------------------------------

    @Override
    public final void onClick(final int id, final View view) {
        // Ids 2, 4, 5 and 6 come from the click handlers; each branch reads the model once into a
        // local and does nothing while none is set. Other ids cause no action.
        switch (id) {
            case 2:
                DeveloperModeViewModel vm2 = developerModeViewModel;
                if (vm2 != null) {
                    // Only this branch passes the clicked view on to the model.
                    vm2.onDebugModeClick(view);
                }
                break;
            case 4:
                DeveloperModeViewModel vm4 = developerModeViewModel;
                if (vm4 != null) {
                    vm4.onDebugModeLabelClick();
                }
                break;
            case 5:
                DeveloperModeViewModel vm5 = developerModeViewModel;
                if (vm5 != null) {
                    vm5.onLoggingLabelClick();
                }
                break;
            case 6:
                DeveloperModeViewModel vm6 = developerModeViewModel;
                if (vm6 != null) {
                    vm6.onSoundLabelClick();
                }
                break;
        }
    }

    @Override
    public final void onCheckedChanged(final int id, final CompoundButton button, final boolean isChecked) {
        // Id 1 is the sound switch and id 3 the logging switch; the new checked state goes to the
        // model, and nothing happens while it is null. The debug switch never arrives here because
        // it only has a click listener.
        switch (id) {
            case 1: {
                DeveloperModeViewModel vm = developerModeViewModel;
                if (vm != null) {
                    vm.onSoundEnabledChanged(isChecked);
                }
                break;
            }
            case 3: {
                DeveloperModeViewModel vm = developerModeViewModel;
                if (vm != null) {
                    vm.onLoggingEnabledChanged(isChecked);
                }
                break;
            }
        }
    }


    // ---------------------------------------------------------------------------------------------
    // Data Binding Core
    // ---------------------------------------------------------------------------------------------

    /**
     * Führt das eigentliche Databinding durch.
     * Aktualisiert die View-Elemente basierend auf Änderungen im {@link DeveloperModeViewModel}.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlagsCopy;
        // Reading and clearing the flags in one locked step means changes arriving during this
        // pass set new bits and get their own rebind.
        synchronized (this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        final DeveloperModeViewModel vm = developerModeViewModel;

        // Each stays false when its mask does not match; the matching setChecked call below uses
        // the same mask, so a stale false is never applied.
        boolean safeSoundEnabled = false;
        boolean safeLoggingEnabled = false;
        boolean safeDebugEnabled = false;

        // 0x1f is the union of all bits. Example: after onLoggingFlagChanged the flags are 0x2;
        // 0x2 & 0x1c = 0 and 0x2 & 0x19 = 0, but 0x2 & 0x1a = 0x2, so only the logging LiveData is
        // read and only switchLogging is set.
        if ((dirtyFlagsCopy & 0x1fL) != 0) {

            // ---------------------------
            // isSoundEnabled
            // ---------------------------

            if ((dirtyFlagsCopy & 0x1cL) != 0) {
                LiveData<Boolean> liveData = (vm != null) ? vm.getSoundEnabled() : null;

                // Re-registering slot 2 moves observation to the current model's sound LiveData or
                // drops it when there is none; safeUnbox turns a null value into false.
                updateLiveDataRegistration(2, liveData);
                safeSoundEnabled = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            }

            // ---------------------------
            // isLoggingEnabled
            // ---------------------------

            if ((dirtyFlagsCopy & 0x1aL) != 0) {
                LiveData<Boolean> liveData = (vm != null) ? vm.getLoggingEnabled() : null;

                updateLiveDataRegistration(1, liveData);
                safeLoggingEnabled = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            }

            // ---------------------------
            // isDebugEnabled
            // ---------------------------

            if ((dirtyFlagsCopy & 0x19L) != 0) {
                LiveData<Boolean> liveData = (vm != null) ? vm.getDebugModeEnabled() : null;

                // Slot 0 holds the debug LiveData, matching the slot that onFieldChange() routes
                // to onDebugFlagChanged().
                updateLiveDataRegistration(0, liveData);
                safeDebugEnabled = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            }
        }

        // ---------------------------
        // Sound-Switch
        // ---------------------------
        if ((dirtyFlagsCopy & 0x1cL) != 0) {
            SwitchBindingAdapter.setChecked(switchSoundEnabled, safeSoundEnabled);
        }

        // ---------------------------
        // Click- & CheckedChange-Listener
        // ---------------------------
        if ((dirtyFlagsCopy & 0x10L) != 0) {

            // Listeners are attached only under 0x10, the bit invalidateAll() sets:
            // checkedListener2 (id 1) goes on the sound switch and checkedListener1 (id 3) on the
            // logging switch.
            SwitchBindingAdapter.setListeners(switchSoundEnabled, checkedListener2, null);

            // clickListener4 carries id 2, so debug switch taps reach onDebugModeClick() rather
            // than onCheckedChanged().
            this.switchDebugMode.setOnClickListener(clickListener4);

            SwitchBindingAdapter.setListeners(switchLogging, checkedListener1, null);

            // The labels carry ids 4, 5 and 6: debug goes to onDebugModeLabelClick(), logging to
            // onLoggingLabelClick() and sound to onSoundLabelClick().
            this.labelDebugMode.setOnClickListener(clickListener3);

            this.labelLogging.setOnClickListener(clickListener1);

            this.labelSoundEnabled.setOnClickListener(clickListener2);
        }

        // ---------------------------
        // Debug-Switch
        // ---------------------------
        if ((dirtyFlagsCopy & 0x19L) != 0) {
            SwitchBindingAdapter.setChecked(switchDebugMode, safeDebugEnabled);
        }

        // ---------------------------
        // Logging-Switch
        // ---------------------------
        if ((dirtyFlagsCopy & 0x1aL) != 0) {
            SwitchBindingAdapter.setChecked(switchLogging, safeLoggingEnabled);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Life Cycle
    // ---------------------------------------------------------------------------------------------

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x10 rather than ORs, which drops pending bits. 0x10 is in every mask of
            // executeBindings(), so all switches and listeners are refreshed anyway.
            this.dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction, since the constructor leaves 0x10, and after any setter or
            // LiveData change, until executeBindings() clears the flags.
            return dirtyFlags != 0L;
        }
    }

}
