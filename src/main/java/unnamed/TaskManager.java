/*
 * Loads luckySpinCount from preferences and saves it, with a flush, each time a TaskStatusChanged
 * event reaches its subscription. check dispatches that event, so calling check both notifies
 * listeners and persists the counter, once loadData has subscribed.
 */
package unnamed;

import com.galnetor.gamebridge.DataSaver;
import com.galnetor.gamebridge.EventType;

/**
 * The day's task counters. Each task status change saves them; check asks the task views to
 * refresh.
 */
public class TaskManager extends BaseModel {
    private static final String KEY = "task_lucky_spin_count";

    public int luckySpinCount;

    @Override
    void loadData() {
        luckySpinCount = DataSaver.prefs().getInteger(KEY, 0);
        gameContext.subscribe(this, EventType.TaskStatusChanged, () -> {
            DataSaver.prefs().putInteger(KEY, luckySpinCount);
            DataSaver.prefs().flush();
        });
    }

    public void check() {
        gameContext.dispatch(EventType.TaskStatusChanged);
    }

    @Override
    public void resetData() {
        // Going through check saves the zero instead of only holding it in memory.
        luckySpinCount = 0;
        check();
    }
}
