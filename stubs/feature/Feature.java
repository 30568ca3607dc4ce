package feature;

/**
 * Stand-in for Play Services code that cannot be had here: an API feature, a name and a version.
 */
public final class Feature {
    private final String name;
    private final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return this.name + " v" + this.version;
    }
}
