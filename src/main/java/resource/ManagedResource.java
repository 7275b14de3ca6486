/*
 * Declares a Resource subtype that also exposes a LogSink through a handle accessor.
 */
package resource;

import ao.LogSink;

import ln.Resource;

public interface ManagedResource extends Resource {

	LogSink getHandle();
}
