// Stand-in for androidx.databinding.DataBindingComponent, the interface that the DataBinding compiler
// generates for an app (it carries the app's binding adapters). The app's bindings take one and pass it on;
// none of them reads a member of it.
package androidx.databinding;

public interface DataBindingComponent {
}
