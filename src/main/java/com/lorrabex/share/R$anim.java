/*
 * Holds two animation resource IDs as int constants; the class is never instantiated.
 */
package com.lorrabex.share;

public final class R$anim {
    public static final int share_slide_in_from_bottom = 2130772007;
    public static final int share_slide_out_to_bottom = 2130772008;

    private R$anim() {
    }
}
