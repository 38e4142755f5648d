package androidx.databinding;

/**
 * What the binding compiler generates for the app: the provider of binding-adapter instances.
 * The app's bindings use static adapters only, so it has no members.
 */
public interface DataBindingComponent {
}
