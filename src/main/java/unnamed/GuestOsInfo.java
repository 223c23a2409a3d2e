/*
 * Mutable description of a guest system. Frame rate starts at 60 and the three support flags start
 * true; every other field keeps its Java default until assigned.
 */
package unnamed;

public class GuestOsInfo {

	public int defaultDpi;
	public String guestSystemVersion;
	
	public boolean hasRoot;
	public boolean hasXposed;
	public boolean hasGooglePlay;
	public boolean isMultiInstance;
	
	public int defaultWidth;
	public int defaultHeight;
	
	public int defaultFps = 60;
	public boolean supportGooglePlay = true;
	public boolean supportRoot = true;
	public boolean supportXposed = true;

	public String supportAbis;
}
