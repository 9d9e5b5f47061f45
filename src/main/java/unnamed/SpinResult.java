/*
 * Holds one spin's rolled values; finish derives the shown fields (lit cell, win level, gold
 * amounts, prize text) from rewardType, id, money, multiple and rewardCount.
 */
package unnamed;

/**
 * One slot spin: the three icons and the bonus rolled, and what the screen shows of it.
 */
public class SpinResult {
    public int icon1, icon2, icon3;
    public int multiple;
    public int id;
    public String name;
    public long money;
    // "gold", "money", or null for a loss
    public String rewardType;
    public long rewardCount;

    // the lit cell's kind, 1..12, or 0 for a loss
    public int bonusIndex;
    // 0 loss, 1 big win, 2 mega win
    public int winLevel;
    public long winGold;
    public long bonusGold;
    public String prize;

    public int getSymbol(int reel) {
        // Reels 0 and 1 give icon1 and icon2; any other index gives icon3.
        return reel == 0 ? icon1 : reel == 1 ? icon2 : icon3;
    }

    /**
     * Fills the shown fields from the roll. The kind is the slot cell that lights: bonus ids 0..7
     * are cells 1..8, the 8/9 family shares cell 8, the 10..12 family cell 9, money 13..15 cells
     * 10..12.
     */
    void finish() {
        // A loss leaves bonusIndex and winLevel at 0 and the other shown fields untouched.
        if (rewardType == null) {
            return;
        }
        // For example id 5 lights cell 6, id 9 cell 8, id 11 cell 9 and id 14 cell 11.
        bonusIndex = id <= 7 ? id + 1 : id <= 9 ? 8 : id <= 12 ? 9 : id - 3;
        // Any money, or a multiple of 20 or more, makes 2; money 0 with multiple 19 gives 1.
        winLevel = money > 0 || multiple >= 20 ? 2 : 1;
        winGold = rewardCount;
        bonusGold = "gold".equals(rewardType) ? rewardCount : 0;
        // Every rewardType other than gold, money included, is formatted as diamonds.
        prize = "gold".equals(rewardType) ? PrizeUtil.formatCoin(rewardCount) : PrizeUtil.formatDiamond(rewardCount);
    }

    @Override
    public String toString() {
        return "SpinResult{" + icon1 + "," + icon2 + "," + icon3 + " id=" + id + " " + rewardType + "=" + rewardCount
                + " multiple=" + multiple + " winLevel=" + winLevel + "}";
    }
}
