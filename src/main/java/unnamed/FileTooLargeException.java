/*
 * IOException raised when a file does not fit on disk. It records the free space, the required
 * space and the breakpoint, all in bytes, both in its message and in private fields. The two
 * constructors differ only in whether a cause is chained.
 */
package unnamed;

import android.annotation.TargetApi;

import java.io.IOException;

/**
 * A{@link IOException} that indicates the file is too large to 
 * store on disk.
 */
public class FileTooLargeException extends IOException {

    private long breakpoint;

    private long requiredSpace;

    private long freeSpace;
    
    @TargetApi(9)
	public FileTooLargeException(long freeSpace, long requiredSpace, long breakpoint, final Throwable cause) {
        // The message lists the values as breakpoint, required, free, while the constructor takes
        // them as free, required, breakpoint.
        super(StringHelper.format("The file is too large to store, breakpoint in bytes:  %d, required space in bytes: %d, but free space in bytes: %d", breakpoint, requiredSpace, freeSpace), cause);
        initSpaces(freeSpace, requiredSpace, breakpoint);
    }

    public FileTooLargeException(long freeSpace,long requiredSpace, long breakpoint) {
        super(StringHelper.format("The file is too large to store, breakpoint in bytes:  %d, required space in bytes: %d, but free space in bytes: %d", breakpoint, requiredSpace, freeSpace));
        initSpaces(freeSpace, requiredSpace, breakpoint);
    }

    private void initSpaces(long freeSpace,long requiredSpace, long breakpoint){
        this.freeSpace = freeSpace;
        this.requiredSpace = requiredSpace;
        this.breakpoint = breakpoint;
    }
}
