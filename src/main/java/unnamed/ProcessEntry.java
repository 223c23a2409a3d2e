package unnamed;

import java.util.HashMap;

/**
 * One process of the app's process tree for the start report: its fields (pid, ppid, pidName) by
 * name, written out as a JSON object.
 */
public class ProcessEntry extends HashMap<String, String> {
}
