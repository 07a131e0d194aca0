package sensetime;

/**
 * Stand-in for the SenseTime beauty/face SDK's wrapper SenseTimeImpl (the SDK is shipped
 * obfuscated; no registry serves it): a(int) sets it up with the engine's feature flags, a()
 * releases it, b() gives its handle. There is no SDK here, so it sets up nothing and has no
 * handle.
 */
public class SenseTimeImpl {
    private int flags;

    public SenseTimeImpl() {
    }

    public void a(int initFlags) {
        this.flags = initFlags;
    }

    public void a() {
        flags = 0;
    }

    public b b() {
        return null;
    }
}
