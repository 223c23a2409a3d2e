package unnamed;

import java.util.List;

/**
 * A mutable holder. getEntries returns the stored list itself, and it stays null until set.
 */
public class RecordEvent {
	private DataRequest selected;
	private boolean importing;
	private List<ExportItem2> entries;
	public DataRequest getSelected() {
		return selected;
	}
	public void setSelected(DataRequest selected) {
		this.selected = selected;
	}
	public boolean isImporting() {
		return importing;
	}
	public void setImporting(boolean importing) {
		this.importing = importing;
	}
	public List<ExportItem2> getEntries() {
		return entries;
	}
	public void setEntries(List<ExportItem2> entries) {
		this.entries = entries;
	}
}
