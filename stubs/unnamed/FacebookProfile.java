package unnamed;

/**
 * Stand-in for the Facebook wrapper's profile: id and name of the logged-in user.
 */
public class FacebookProfile {
    private final String id;
    private final String name;

    public FacebookProfile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
