/*
 * Plain mutable holder. The two-argument constructor leaves after at 0 until a caller sets it.
 */
package unnamed;

/**
 * A granted or offered reward: its kind, its amount, and the balance after it.
 */
public class RewardInfo {
    public int type;
    public long amount;
    public long after;

    public RewardInfo() {
    }

    public RewardInfo(int type, long amount) {
        this.type = type;
        this.amount = amount;
    }
}
