/*
 * Bundles a ROM file with the GuestOsInfo describing the system it holds.
 */
package unnamed;

import java.io.File;

public class VmSpec {
	public File romFile;
	public GuestOsInfo guestOsInfo;
	
	public VmSpec(File romFile, GuestOsInfo guestOsInfo) {
		this.romFile =  romFile;
		this.guestOsInfo = guestOsInfo;
	}
}
