package ao;

/** Minified library type returned by resource.ManagedResource.getHandle(); no members are called. */
public class LogSink {
}
