package app.listener;

import app.request.NetworkRequest;

/**
 * Callback-Interface für Statusereignisse eines Vorgangs.
 */
public interface ActionListener {

    /**
     * Only onRequest and onCancel receive the affected NetworkRequest. The other callbacks carry
     * no request reference, and onError and onMessage carry only a String.
     */
    void onStart();

    void onStop();

    /**
     * @param errorMessage Fehlerbeschreibung oder Code
     */
    void onError(String errorMessage);

    void onRefresh();

    /**
     * @param message Anzeigetext oder interner Hinweis
     */
    void onMessage(String message);

    void onComplete();

    /**
     * @param request Die zugehörige Anfrage
     */
    void onRequest(NetworkRequest request);

    /**
     * @param request Die zugehörige Anfrage
     */
    void onCancel(NetworkRequest request);
}
