/*
 * Holds Runnables until a readiness signal arrives, then runs the queued ones in order and any
 * later ones at once, all under the shared instance's lock.
 */
package utils;

import java.util.ArrayList;
import java.util.List;

public class FrontendManager {
    private static FrontendManager instance;
    private boolean isFrontendReady = false;
    private List<Runnable> pendingActions = new ArrayList<>();

    private FrontendManager() {
    }

    public static synchronized FrontendManager getInstance() {
        if (instance == null) {
            instance = new FrontendManager();
        }
        return instance;
    }

    public synchronized void notifyFrontendReady() {
        // This is set before draining so that an action calling executeWhenReady runs at once and
        // isn't appended to the list mid-iteration.
        isFrontendReady = true;
        for (Runnable action : pendingActions) {
            action.run();
        }
        pendingActions.clear();
    }

    public synchronized void executeWhenReady(Runnable action) {
        if (isFrontendReady) {
            // The action runs on the caller's thread while the lock is held.
            action.run();
        } else {
            pendingActions.add(action);
        }
    }
}
