package wrappers;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class ObjectWrappers {
    private ObjectWrappers() {}

    /** Reads the wrapper a reply carries and recycles the reply. */
    public static IObjectWrapper unwrap(Parcel reply) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }
}
