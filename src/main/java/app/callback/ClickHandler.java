package app.callback;

import android.view.View;

/** A view's click, passed on to its binding with the id of the bound handler. */
public final class ClickHandler implements View.OnClickListener {
    private final ClickListener listener;
    private final int sourceId;

    public ClickHandler(ClickListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId, view);
    }

    public interface ClickListener {
        void onClick(int sourceId, View view);
    }
}
