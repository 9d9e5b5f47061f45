package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's renderer base: the ad data, its view and where it goes (a container,
 * else the root layout).
 */
public abstract class AdRendererBase<T, V extends View> {
    protected AdData<T> adData;
    protected V adView;
    protected ViewGroup container;
    protected FrameLayout rootLayout;

    public static class AdData<T> {
        public final T content;

        public AdData(T content) {
            this.content = content;
        }
    }

    public void bind(T content, V adView, ViewGroup container, FrameLayout rootLayout) {
        this.adData = new AdData<>(content);
        this.adView = adView;
        this.container = container;
        this.rootLayout = rootLayout;
    }

    public abstract void render();
}
