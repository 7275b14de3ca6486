package app.callback;

import android.widget.CompoundButton;

/** A button's checked change, passed on to its binding with the id of the bound handler. */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    private final CheckedChangeListener listener;
    private final int sourceId;

    public CheckedChangeHandler(CheckedChangeListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        listener.onCheckedChanged(sourceId, button, isChecked);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(int sourceId, CompoundButton button, boolean isChecked);
    }
}
