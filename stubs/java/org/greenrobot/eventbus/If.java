package org.greenrobot.eventbus;

/**
 * Stand-in for the shrunk EventBus names three recovery dialogs call: If.ॱ() is the default bus
 * and ॱ(event) posts the event on it. It hands both to the real EventBus.
 */
public class If {
    private static final If DEFAULT = new If();

    public static If ॱ() {
        return DEFAULT;
    }

    public void ॱ(Object event) {
        EventBus.getDefault().post(event);
    }
}
