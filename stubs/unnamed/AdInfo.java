package unnamed;

/**
 * Stand-in for the ad mediation SDK's ad info: which slot and scene an ad event belongs to.
 */
public class AdInfo {
    public final int slotId;
    public final String scene;

    public AdInfo(int slotId, String scene) {
        this.slotId = slotId;
        this.scene = scene;
    }
}
