package config;

/** The name of the environment the SDK runs against; ApiClient picks its endpoint by it. */
public final class Environment {
    private static volatile String currentName = "";

    private Environment() {
    }

    public static String getCurrentName() {
        return currentName;
    }

    public static void setCurrentName(String name) {
        currentName = name;
    }
}
