package android.databinding;

/**
 * Component type the bindings take; the app declares no binding adapters of its own, so it has no
 * methods.
 */
public interface DataBindingComponent {
}
