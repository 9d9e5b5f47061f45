/*
 * Logs the ad summary, then shows the ad view centred in a wrap-content frame layout, using the
 * container when one is set and the root layout otherwise.
 */
package unnamed;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class AdViewRenderer extends AdRendererBase<AdContent, View> {
    @Override
    public void render() {
        Log.e("AdsAPI", "显示广告内容：" + adData.content.getSummary());
        if (container != null) {
            //使用 FrameLayout 包装
            container.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;//设置居中模式
            // Clearing the container first means the ad view ends up as the container's only
            // child.
            container.addView(adView,params);
        } else {
            //用来防止崩溃
            try {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // If the root layout is null or addView fails, the exception is caught below and
                // render returns without showing the ad.
                FrameLayout layout = rootLayout;
                layout.removeAllViews();
                layout.addView(adView, params);
            } catch (Exception error) {
                //忽略异常
            }
        }
    }
}
