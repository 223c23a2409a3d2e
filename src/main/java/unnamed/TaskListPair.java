package unnamed;

import java.util.List;

/**
 * Holds two FileDialogItem lists, first and second. Either may be null until set, and the code shown
 * gives them no meaning.
 */
public class TaskListPair {


    private List<FileDialogItem> first;
    private List<FileDialogItem> second;

    public List<FileDialogItem> getFirst() {
        return first;
    }

    public void setFirst(List<FileDialogItem> first) {
        this.first = first;
    }

    public List<FileDialogItem> getSecond() {
        return second;
    }

    public void setSecond(List<FileDialogItem> second) {
        this.second = second;
    }
}
