package app.request;

/** A request that an {@link app.listener.ActionListener} is told about. */
public class NetworkRequest {
}
