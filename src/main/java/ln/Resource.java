package ln;

/** Minified library type that resource.ManagedResource extends; no members are called. */
public interface Resource {
}
