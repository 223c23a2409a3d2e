package unnamed;

import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

public final class ParcelFileDescriptorRewinder implements Rewinder<ParcelFileDescriptor>
{
    public static boolean isSupported() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP; }

    private final InternalRewinder rewinder;

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public ParcelFileDescriptorRewinder(ParcelFileDescriptor descriptor)
    {
        rewinder = new InternalRewinder(descriptor);
    }

    @NonNull
    @Override
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public ParcelFileDescriptor rewind() throws IOException
    {
        return getDescriptor();
    }

    @NonNull
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public ParcelFileDescriptor getDescriptor() throws IOException
    {
        return rewinder.seekToStart();
    }

    @Override
    public void cleanup() { }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private static final class InternalRewinder
    {

        private final ParcelFileDescriptor descriptor;

        InternalRewinder(ParcelFileDescriptor descriptor)
        {
            this.descriptor = descriptor;
        }

        ParcelFileDescriptor seekToStart() throws IOException
        {
            try
            {
                Os.lseek(descriptor.getFileDescriptor(), 0, OsConstants.SEEK_SET);
            }
            catch (ErrnoException e) { throw new IOException(e); }
            return descriptor;
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static final class RewinderFactory implements Rewinder.Factory<ParcelFileDescriptor>
    {
        @NonNull
        @Override
        public Rewinder<ParcelFileDescriptor> create(@NonNull ParcelFileDescriptor data)
        {
            return wrap(data);
        }

        @NonNull
        public Rewinder<ParcelFileDescriptor> wrap(@NonNull ParcelFileDescriptor data)
        {
            return new ParcelFileDescriptorRewinder(data);
        }

        @NonNull
        @Override
        public Class<ParcelFileDescriptor> getDataClass() { return ParcelFileDescriptor.class; }
    }

}
