/*
 * Sign-in screen binding that maps views and stores a view model but evaluates nothing. The
 * constructor maps nine view slots through viewIdMap, hands them to the base class and then
 * invalidates. executeBindings only clears the dirty flag, and setVariable accepts only variable
 * id 3.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mitanix.baseapp.ui.view.view.SwpDiagonalLayout;
import com.mitanix.baseapp.ui.view.view.SwpDiagonalOvaIconOverlayLayout;
import com.mitanix.feature_auth.ui.viewmodel.SignInViewModel;

import eu.sharry.swp.lexington420.R;

/**
 * Binding of the sign-in layout (the generated counterpart of {@link SignInBindingBase}): slot 0 is the root
 * (mainLayout, by its layout tag), the other views are found by id. It holds the view model and binds no
 * expression.
 */
public class SignInBinding extends SignInBindingBase {
    private static final ViewDataBinding.IncludedLayouts bindingInfo = null;
    /**
     * Maps each view id to its slot in the bindings array; these slot numbers must match the
     * indices cast in the private constructor.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.appbar, 1);
        viewIdMap.put(R.id.collapsingToolbar, 2);
        viewIdMap.put(R.id.imgBackground, 3);
        viewIdMap.put(R.id.toolbar, 4);
        viewIdMap.put(R.id.dialogFrameLayout, 5);
        viewIdMap.put(R.id.imgLogo, 6);
        viewIdMap.put(R.id.dialogOvaHideFrameLayout, 7);
        viewIdMap.put(R.id.scrollContent, 8);
    }

    /**
     * -1 marks every bit dirty until the constructor's invalidateAll sets the flag to 1.
     */
    private long dirtyFlags = -1L;

    private SignInBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (AppBarLayout) bindings[1],
                (CollapsingToolbarLayout) bindings[2],
                (NestedScrollView) bindings[8],
                (SwpDiagonalLayout) bindings[5],
                (SwpDiagonalOvaIconOverlayLayout) bindings[7],
                (ImageView) bindings[6],
                (ImageView) bindings[3],
                (CoordinatorLayout) bindings[0],
                (Toolbar) bindings[4]);
        // Clears the layout tag that mapBindings used to find the root view.
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public SignInBinding(DataBindingComponent bindingComponent, View root) {
        // 9 is the slot count: the root in slot 0 plus the eight ids in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, bindingInfo, viewIdMap));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any id other than 3 returns false, meaning the variable is not handled here.
        if (3 == variableId) {
            setSignInViewModel((SignInViewModel) value);
            return true;
        }
        return false;
    }

    public void setSignInViewModel(SignInViewModel signInViewModel) {
        // No dirty flag is set and no notification is sent, because executeBindings reads nothing
        // from the model.
        this.signInViewModel = signInViewModel;
    }

    @Override
    protected void executeBindings() {
        // This method, invalidateAll and hasPendingBindings all synchronize on this, so the flag
        // is read and written consistently across threads.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        // The rebind request leads to executeBindings, which resets the flag to 0.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }
}
