package android.databinding;

/**
 * Stand-in for the data-binding runtime (not served in a version that fits the generated
 * bindings): the component handed to bindings. The app's bindings use no binding adapters, so it
 * has no members.
 */
public interface DataBindingComponent {
}
