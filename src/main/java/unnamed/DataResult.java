package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached scan of the host (images, music, video, APKs, installed apps) under its cache key,
 * with the time it was made and how many items it found. update refills it in place, so a fragment
 * that holds it sees the new list.
 */
public class DataResult {
    private List<?> items = new ArrayList<>();
    private String keyword;
    private long timestamp;
    private int count;

    public DataResult() {
    }

    public DataResult(List<?> items, String keyword, long timestamp, int count) {
        update(items, keyword, timestamp, count);
    }

    public void update(List<?> items, String keyword, long timestamp, int count) {
        this.items = items;
        this.keyword = keyword;
        this.timestamp = timestamp;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getItems() {
        return (List<T>) items;
    }

    public <T> List<T> getData() {
        return getItems();
    }

    public String getKeyword() {
        return keyword;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }
}
