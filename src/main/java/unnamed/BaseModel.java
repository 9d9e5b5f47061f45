/*
 * onInit stores the hub and the data provider, then calls loadData. The daily chain runs from
 * checkDailyReset, which compares a day stamp kept per model class in the DataSaver preferences.
 */
package unnamed;

import com.badlogic.gdx.Preferences;
import com.galnetor.gamebridge.AdPosition;
import com.galnetor.gamebridge.DataProvider;
import com.galnetor.gamebridge.DataSaver;
import com.galnetor.gamebridge.GameContext;
import com.renviro.ScratchTables;

/**
 * A game model's life: init with the hub and its saves, load, enter, per-frame and per-second
 * updates, ad results and the daily reset (onNewDay, then reset, then resetData; a model
 * overrides the layer it needs).
 */
public abstract class BaseModel {
    public GameContext context;
    public GameContext gameContext;
    public GameContext gameManager;
    public DataProvider dataProvider;
    public ScratchTables scratchConfig;

    public void onInit(GameContext context, DataProvider dataProvider) {
        // All three fields name the same context.
        this.context = this.gameContext = this.gameManager = context;
        this.dataProvider = dataProvider;
        // Set before loadData, so an override of loadData can read it.
        this.scratchConfig = context.scratchConfig;
        loadData();
    }

    // the hooks below do nothing unless a model overrides them

    void loadData() {
    }

    public void onLoad() {
    }

    public void onEnter() {
    }

    public void onUpdate(float delta) {
        onUpdate();
    }

    public void onUpdate() {
    }

    public void onTick() {
    }

    public void onAdEvent(AdPosition adPosition) {
    }

    public void onNewDay() {
        reset();
    }

    public void reset() {
        resetData();
    }

    public void resetData() {
    }

    /**
     * Runs onNewDay when today differs from the day stored for this model, and on the first
     * launch, when none is stored.
     */
    public void checkDailyReset() {
        Preferences prefs = DataSaver.prefs();
        // The key uses the simple class name, so two model classes with the same simple name share
        // one stamp.
        String key = "day_" + getClass().getSimpleName();
        int today = PrizeUtil.today();
        if (prefs.getInteger(key, 0) != today) {
            onNewDay();
            // The stamp is written only after onNewDay returns, so if onNewDay throws, the reset
            // runs again on the next check.
            prefs.putInteger(key, today);
            prefs.flush();
        }
    }
}
