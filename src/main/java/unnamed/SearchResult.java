package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One file search of the dialog's search tab: the words searched, whether the VM (rom) or the host
 * was searched, and the items found.
 */
public class SearchResult {
    private boolean rom;
    private String keyword;
    private List<?> items = new ArrayList<>();

    public boolean isRom() {
        return rom;
    }

    public void setRom(boolean rom) {
        this.rom = rom;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getItems() {
        return (List<T>) items;
    }

    public void setResults(List<?> items) {
        this.items = items;
    }

    public void setList(List<?> items) {
        setResults(items);
    }
}
