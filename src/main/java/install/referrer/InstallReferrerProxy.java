/*
 * Binder client that sends parcels to a remote service under a fixed interface descriptor. Callers
 * get a parcel from obtainRequestParcel, which writes the descriptor first, add their arguments,
 * then call transactAndRead, which recycles that parcel and returns the reply for them to read and
 * recycle.
 */
package install.referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InstallReferrerProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    /**
     * Always sends transaction code 1 synchronously; readException rethrows an exception the
     * remote side wrote, and the reply is recycled only when a RuntimeException escapes.
     */
    protected final Parcel transactAndRead(Parcel sendParcel) throws RemoteException {
        Parcel recvParcel = Parcel.obtain();
        try {
            // Execute the proxy by calling the actual stub
            binder.transact(1, sendParcel, recvParcel, 0);

            recvParcel.readException();

        } catch (RuntimeException e) {
            recvParcel.recycle();
            throw e;
        } finally {
            sendParcel.recycle();
        }

        return recvParcel;
    }

    protected InstallReferrerProxy(IBinder binder) {
        this.binder = binder;
        // Note that the descriptor should be the same as in the stub
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
