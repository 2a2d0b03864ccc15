package install.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InstallReferrerStub extends Binder implements IInterface {

    protected InstallReferrerStub() {
        attachInterface(this, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }
    /**
     * Dispatches transactions to {@link #handleTransaction}; codes above 0xffffff are
     * first offered to the default Binder handling.
     */
    @Override
    public final boolean onTransact(int requestCode, Parcel received, Parcel sending, int flags)
            throws RemoteException {
        if (requestCode > 0xffffff) {
            if (super.onTransact(requestCode, received, sending, flags)) {
                return true;
            }
        } else {
            // Note that the descriptor should be the same as in the proxy
            received.enforceInterface(getInterfaceDescriptor());
        }

        return handleTransaction(requestCode, received, sending);
    }

    protected boolean handleTransaction(int requestCode, Parcel received, Parcel sending) throws RemoteException {
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

}
