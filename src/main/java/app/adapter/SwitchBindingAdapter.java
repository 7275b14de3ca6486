package app.adapter;

import android.widget.CompoundButton;

import androidx.databinding.InverseBindingListener;

/** Binding adapters of the switches in the app's bindings (android:checked and its listeners). */
public final class SwitchBindingAdapter {
    private SwitchBindingAdapter() {
    }

    /** Sets the checked state only when it differs, so a bound value does not fire the listener again. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }

    /** The checked-change listener, followed by the two-way binding's listener when there is one. */
    public static void setListeners(CompoundButton view, final CompoundButton.OnCheckedChangeListener listener,
                                    final InverseBindingListener attrChange) {
        if (attrChange == null) {
            view.setOnCheckedChangeListener(listener);
        } else {
            view.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                attrChange.onChange();
            });
        }
    }
}
