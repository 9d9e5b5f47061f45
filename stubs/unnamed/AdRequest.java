package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad mediation SDK's ad request: the scene an ad is asked for.
 */
public class AdRequest {
    public final String scene;

    AdRequest(String scene) {
        this.scene = scene;
    }

    public static class Builder {
        private String scene = "";

        public Builder(Context context) {
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(scene);
        }
    }
}
