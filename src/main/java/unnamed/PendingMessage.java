/*
 * Holds one action code and payload to send after connecting.
 */
package unnamed;

public class PendingMessage {
    public PendingMessage(int action, Object payload) {
        this.action = action;
        this.payload = payload;
    }

    int action;
    Object payload;
}
