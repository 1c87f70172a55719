// Stand-in for the androidx databinding runtime, which no registry serves. The build step
// generates this interface with one getter per instance binding adapter; this app has none.
package androidx.databinding;

public interface DataBindingComponent {
}
