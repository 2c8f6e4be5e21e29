/*
 * Client-side proxy for a remote module loader reached over Binder. Each method takes a parcel
 * from obtainParcel, writes its arguments in a fixed order, and sends them with a method-specific
 * transaction code through transactAndRead. The reply is turned back into an IObjectWrapper. The
 * write order and each code must match what the remote side reads, so reordering writes or
 * changing a code breaks that call.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderProxy;
import binder.ParcelHelper;

import wrappers.ObjectWrappers;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class DynamiteLoaderV1Proxy extends BinderProxy {

    public DynamiteLoaderV1Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    public final IObjectWrapper createModuleContextWithFlags(IObjectWrapper wrapperA, String moduleName, boolean flag, long version) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeBinder(parcel, wrapperA);
        parcel.writeString(moduleName);
        // A boolean is sent as an int: 1 for true, 0 for false.
        parcel.writeInt(flag ? 1 : 0);
        // Only this method sends the version as a long; the others write an int.
        parcel.writeLong(version);
        return ObjectWrappers.unwrap(transactAndRead(7, parcel));
    }

    public final IObjectWrapper createModuleContext(IObjectWrapper wrapperA, String moduleName, int version) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeBinder(parcel, wrapperA);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        return ObjectWrappers.unwrap(transactAndRead(2, parcel));
    }

    public final IObjectWrapper createModuleContextWithFallback(IObjectWrapper wrapperA, String moduleName, int version, IObjectWrapper wrapperX) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeBinder(parcel, wrapperA);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        ParcelHelper.writeBinder(parcel, wrapperX);
        return ObjectWrappers.unwrap(transactAndRead(8, parcel));
    }

    public final IObjectWrapper loadModuleVersion(IObjectWrapper wrapperA, String moduleName, int version) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeBinder(parcel, wrapperA);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        return ObjectWrappers.unwrap(transactAndRead(4, parcel));
    }
}
