/*
 * Groups the five save slots so they can be written together.
 */
package com.galnetor.gamebridge;

import com.renviro.LuckySpinData;
import com.renviro.ScratchData;
import com.renviro.SlotMachineData;
import unnamed.BoxManager;

/**
 * The game's saved objects, one DataSaver each.
 */
public class DataProvider {
    public final DataSaver slotMachine = new DataSaver("slot_machine", SlotMachineData.class);
    public final DataSaver scratchSaver = new DataSaver("scratch", ScratchData.class);
    public final DataSaver luckySpin = new DataSaver("lucky_spin", LuckySpinData.class);
    public final DataSaver wallet = new DataSaver("wallet", Wallet.Data.class);
    public final DataSaver box = new DataSaver("box", BoxManager.Data.class);

    public void saveAll() {
        slotMachine.save(false);
        scratchSaver.save(false);
        luckySpin.save(false);
        wallet.save(false);
        box.save(false);
        // Each save(false) only updates the preferences in memory, and this one flush then writes
        // all five at once; slots that were never loaded are skipped.
        DataSaver.prefs().flush();
    }
}
