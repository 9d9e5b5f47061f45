package com.anythink.myoffer.data;

/**
 * Stand-in for the ad SDK's own-offer data: the offer's video.
 */
public class OfferData {
    private final String videoUrl;

    public OfferData(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
