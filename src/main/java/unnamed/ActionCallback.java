package unnamed;

/**
 * 其他动作回调
 */
public interface ActionCallback {
    /**
     * Runs the extra action. It takes no input and returns nothing.
     */
    void invoke();
}
