package com.example.threelibrary.eventBus;

/**
 * EventBus message that asks the open activities to close when finishActivity is true.
 */
public class FinishActivityEvent {
    private final boolean finishActivity;

    public FinishActivityEvent(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    public boolean isFinishActivity() {
        return finishActivity;
    }
}
