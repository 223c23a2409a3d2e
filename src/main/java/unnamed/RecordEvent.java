/*
 * Mutable holder for an import state: the selected DataRequest, whether an import is running, and
 * the list of transfer tasks. setEntries keeps the given list reference without copying it.
 */
package unnamed;

import java.util.List;

public class RecordEvent {
	private DataRequest selected;
	private boolean importing;
	private List<RecordTransferTask> entries;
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
	public List<RecordTransferTask> getEntries() {
		return entries;
	}
	public void setEntries(List<RecordTransferTask> entries) {
		this.entries = entries;
	}
}
