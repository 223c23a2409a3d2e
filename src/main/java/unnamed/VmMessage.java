/*
 * Pairs an integer action code with an arbitrary payload object.
 */
package unnamed;

public class VmMessage {
	public int action;
	public Object msg;
	public VmMessage(int action, Object msg) {
		this.action = action;
		this.msg = msg;
	}
  }
