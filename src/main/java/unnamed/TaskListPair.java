package unnamed;

import java.util.List;

/**
 * Holds two FileItem2 lists, first and second. Either may be null until set, and the code shown
 * gives them no meaning.
 */
public class TaskListPair {


    private List<FileItem2> first;
    private List<FileItem2> second;

    public List<FileItem2> getFirst() {
        return first;
    }

    public void setFirst(List<FileItem2> first) {
        this.first = first;
    }

    public List<FileItem2> getSecond() {
        return second;
    }

    public void setSecond(List<FileItem2> second) {
        this.second = second;
    }
}
