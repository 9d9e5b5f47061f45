/*
 * Builds an end card from the offer's video. A frame grabbed at the video's size is shown centered
 * over a blurred copy of that frame, with a round close button in the top-right corner. The
 * constructor does all the work and inserts the card at index 0 of the given parent, so it sits
 * beneath the parent's other children. Clicks on the card and on the close button go to listener
 * objects built around this view. Both bitmaps are recycled when the view leaves the window.
 */
package com.anythink.myoffer.ui;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.anythink.myoffer.data.OfferData;

import unnamed.BlurUtil;
import unnamed.ResourceUtil;
import unnamed.VideoFrameUtil;
import unnamed.ViewUtil;

public final class EndCardView extends RelativeLayout {

    /**
     * Receives the end card's callbacks; it is whatever was passed to the constructor, possibly
     * null.
     */
    EndCardListener listener;

private Bitmap blurredBitmap;

private Bitmap frameBitmap;

private ImageView frameView;

private int videoWidth;

private int videoHeight;

/**
 * Fixed child slots: the background is at 0, the frame at 1 and the close button at 2, so each
 * later child draws above the earlier ones.
 */
private int firstChildIndex = 0;

private int videoChildIndex = 1;

private int closeButtonIndex = 2;

    public EndCardView(ViewGroup videoParentLayout, int width, int height, OfferData offerData, EndCardListener endCardListener) {
        super(videoParentLayout.getContext());
        listener = endCardListener;
        videoWidth = width;
        videoHeight = height;

        // Grabbing or blurring can fail, including with OutOfMemoryError. The failing bitmap then
        // stays null and its ImageView below shows nothing.
        try {
            if (frameBitmap == null) {
                frameBitmap = VideoFrameUtil.getFrame(offerData.getVideoUrl(), videoWidth, videoHeight);
            }

            // A blur is only attempted when a frame was obtained.
            if (blurredBitmap == null && frameBitmap != null) {
                blurredBitmap = BlurUtil.blur(getContext(), frameBitmap);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.setImageBitmap(blurredBitmap);
        frameView = new ImageView(getContext());
        frameView.setImageBitmap(frameBitmap);
        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The frame keeps the video's pixel size rather than filling the card.
        RelativeLayout.LayoutParams frameParams = new LayoutParams(videoWidth, videoHeight);
        // The frame is centered on the blurred background.
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(backgroundImage, firstChildIndex, backgroundParams);
        addView(frameView, videoChildIndex, frameParams);
        setOnClickListener(new EndCardClickListener(this));
        // Slot 2 is cleared so that the close button takes that index.
        if (getChildAt(closeButtonIndex) != null) {
            removeViewAt(closeButtonIndex);
        }
        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageResource(ResourceUtil.getResId(getContext(), "myoffer_video_close", "drawable"));
        // The sizes are in dip, so they scale with screen density; for example, 29dp at density 2.0
        // gives 58px.
        int closeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29.0f, getContext().getResources().getDisplayMetrics());
        // At density 3.0, the 30dp top margin becomes 90px and the 19dp right margin becomes 57px.
        int closeTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, getContext().getResources().getDisplayMetrics());
        int closeRightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19.0f, getContext().getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.rightMargin = closeRightMargin;
        closeParams.topMargin = closeTopMargin;
        addView(closeButton, closeButtonIndex, closeParams);
        // A radius of half the side length turns the square button into a circle.
        ViewUtil.setCornerRadius(closeButton, closeSize / 2);
        closeButton.setOnClickListener(new CloseButtonClickListener(this));
        // Replace a previously added end card that sits below the video
        if (videoParentLayout.getChildCount() == 2) {
            videoParentLayout.removeViewAt(0);
        }
        // Index 0 places the card behind the parent's remaining children, and MATCH_PARENT makes
        // it fill the parent.
        videoParentLayout.addView(this, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Recycling frees the bitmap memory once the card leaves the window. Either bitmap may be
        // null if grabbing or blurring failed, hence the checks.
        super.onDetachedFromWindow();

        if (frameBitmap != null) {
            frameBitmap.recycle();
        }

        if (blurredBitmap != null) {
            blurredBitmap.recycle();
        }
    }

    /**
     * Callbacks for replaying and closing. The instance given to the constructor is stored in
     * listener.
     */
    public interface EndCardListener {
        void onReplay();

        void onClose();
    }
}
