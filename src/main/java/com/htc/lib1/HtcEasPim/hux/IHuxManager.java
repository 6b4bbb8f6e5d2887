/*
 * Binder contract for the single verifyDevice call. The nested Stub is the service side: it
 * registers itself under the interface descriptor, and onTransact answers transaction 1 by calling
 * verifyDevice. It then writes a no-exception header, a presence int and the parcelled result.
 * asInterface is the client entry point: it returns the object itself when the binder is in the
 * same process, and otherwise wraps the binder in HuxManagerProxy.
 */
package com.htc.lib1.HtcEasPim.hux;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHuxManager extends IInterface {
	
	public HuxProvResult verifyDevice() throws RemoteException;

	public abstract class Stub extends Binder implements
			IHuxManager {

		public Stub() {
			attachInterface(this, "com.htc.lib1.HtcEasPim.hux.IHuxManager");
		}

		/**
		 * Returns null for a null binder. The instanceof check keeps a local object registered
		 * under the same descriptor but of another type from being cast.
		 */
		public static IHuxManager asInterface(IBinder inBinder) {
			IHuxManager huxManager;
			if (inBinder == null) {
				huxManager = null;
			} else {
				IInterface localIInterface = inBinder
						.queryLocalInterface("com.htc.lib1.HtcEasPim.hux.IHuxManager");
				if (localIInterface != null && localIInterface instanceof IHuxManager) {
					huxManager = (IHuxManager) localIInterface;
				} else {
					huxManager = new HuxManagerProxy(inBinder);
				}
			}
			return huxManager;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int callCode, Parcel inData,
				Parcel outParcel, int flags) throws RemoteException {
			boolean result = true;
			switch (callCode) {
			// This code is IBinder.INTERFACE_TRANSACTION, and the reply carries only the
			// descriptor string.
			case 1598968902:
				outParcel.writeString("com.htc.lib1.HtcEasPim.hux.IHuxManager");
				break;

			case 1:
				inData.enforceInterface("com.htc.lib1.HtcEasPim.hux.IHuxManager");
				HuxProvResult huxProvResult = verifyDevice();
				outParcel.writeNoException();
				if (huxProvResult != null) {
					outParcel.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object
					// as a method return value.
					huxProvResult.writeToParcel(outParcel, 1);
				} else {
					outParcel.writeInt(0);
				}
				break;

			default:
				// Unknown codes fall through to Binder's default handling, whose boolean is
				// returned.
				result = super.onTransact(callCode, inData, outParcel, flags);
				break;
			}
			return result;
		}
	}
}
