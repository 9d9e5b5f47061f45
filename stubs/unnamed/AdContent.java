package unnamed;

/**
 * Stand-in for the ad SDK's ad content: what the ad says.
 */
public class AdContent {
    private final String title;
    private final String body;

    public AdContent(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getSummary() {
        return title + " - " + body;
    }
}
