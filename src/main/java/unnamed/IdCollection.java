/*
 * Minimal int id container with bulk adding and membership tests.
 */
package unnamed;

import java.util.List;

public interface IdCollection {

    int size();

    void clear();

    void addAll(List<Integer> ids);

    boolean contains(int id);
}
