/*
 * Follows the same parcel-and-transact pattern as the V1 loader proxy, but for the V2 interface
 * descriptor. Both methods write the wrapper, module name, int version and a second wrapper, and
 * they differ only in transaction code.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderProxy;
import binder.ParcelHelper;

import wrappers.ObjectWrappers;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class DynamiteLoaderV2Proxy extends BinderProxy {

    public DynamiteLoaderV2Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    public final IObjectWrapper loadModuleV2Versioned(IObjectWrapper wrapperA, String moduleName, int version, IObjectWrapper wrapperX) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeBinder(parcel, wrapperA);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        ParcelHelper.writeBinder(parcel, wrapperX);
        return ObjectWrappers.unwrap(transactAndRead(3, parcel));
    }

    public final IObjectWrapper createModuleContextV2(IObjectWrapper wrapperA, String moduleName, int version, IObjectWrapper wrapperX) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeBinder(parcel, wrapperA);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        ParcelHelper.writeBinder(parcel, wrapperX);
        // Code 2 here belongs to the V2 interface, separate from code 2 in the V1 proxy, which
        // uses another descriptor.
        return ObjectWrappers.unwrap(transactAndRead(2, parcel));
    }
}
