/*
 * Implements the receiving side of a Binder interface for an Exchange service, which lists
 * accounts, searches the global address list, sets a mail flag and looks up free/busy data.
 * Stub.onTransact maps call codes 1 to 4 onto those four methods in the order they are declared.
 * For each call it checks the interface token, calls the method, then writes the reply.
 * asInterface chooses between the local Stub and an EASSvcProxy, so both sides must agree on the
 * codes and the argument order. A result object is sent as an int presence flag, 1 or 0, with the
 * object's own parcel following only after a 1.
 */
package com.htc.lib1.HtcEasPim.eas;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the Exchange service. searchGAL and retrievingFreeBusyData may return null
 * when the service sends no result.
 */
public interface IEASSvc extends IInterface {

    /**
     * Served by call code 1; the reply carries the array as a typed array.
     */
    public Bundle[] getAccounts() throws RemoteException;

    public EASGalSearchResult searchGAL(String account, String query) throws RemoteException;

    /**
     * Served by call code 3; extras may be null, since only a presence flag of 0 is sent in that
     * case.
     */
    public int setMailFlagStatus(long accountId, long messageId, int flagStatus, Bundle extras) throws RemoteException;

    /**
     * Served by call code 4; the arguments are read as account, recipients array, start time, end
     * time.
     */
    public EASResolveRecipientsResult retrievingFreeBusyData(String account,
            String recipients[], long startTime, long endTime) throws RemoteException;

    public abstract class Stub extends Binder implements IEASSvc {

        /**
         * Attaching the descriptor lets queryLocalInterface return this object to callers in the
         * same process.
         */
        public Stub() {
            attachInterface(this, "com.htc.lib1.HtcEasPim.eas.IEASSvc");
        }

        /**
         * A null binder gives null. A local object with this descriptor is returned directly; any
         * other binder gets wrapped in a proxy.
         */
        public static IEASSvc asInterface(IBinder inBinder) {
            IEASSvc easSvc;
            if (inBinder == null) {
                easSvc = null;
            } else {
                IInterface localIInterface = inBinder
                        .queryLocalInterface("com.htc.lib1.HtcEasPim.eas.IEASSvc");
                if (localIInterface != null && localIInterface instanceof IEASSvc) {
                    easSvc = (IEASSvc) localIInterface;
                } else {
                    easSvc = new EASSvcProxy(inBinder);
                }
            }
            return easSvc;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the arguments in the order EASSvcProxy writes them, and writes the no-exception
         * header before any payload.
         */
        public boolean onTransact(int callCode, Parcel inData,
                Parcel outParcel, int flags) throws RemoteException {
            boolean result = true;
            switch (callCode) {
            // This value is IBinder.INTERFACE_TRANSACTION, and the reply is just the descriptor,
            // without a no-exception header.
            case 1598968902:
                outParcel.writeString("com.htc.lib1.HtcEasPim.eas.IEASSvc");
                break;

            case 1:
                // enforceInterface throws a SecurityException when the caller wrote a different
                // interface token, before any argument is read.
                inData.enforceInterface("com.htc.lib1.HtcEasPim.eas.IEASSvc");
                Bundle[] accounts = getAccounts();
                outParcel.writeNoException();
                // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE; a null array is written so that the
                // reader gets null back.
                outParcel.writeTypedArray(accounts, 1);
                break;

            case 2:
                inData.enforceInterface("com.htc.lib1.HtcEasPim.eas.IEASSvc");
                EASGalSearchResult searchResult = searchGAL(inData.readString(), inData.readString());
                outParcel.writeNoException();
                // The reader must test this flag before reading the result's parcel; a 0 stands
                // for a null result.
                if (searchResult != null) {
                    outParcel.writeInt(1);
                    searchResult.writeToParcel(outParcel, 1);
                } else {
                    outParcel.writeInt(0);
                }
                break;

            case 3:
                inData.enforceInterface("com.htc.lib1.HtcEasPim.eas.IEASSvc");
                long accountId = inData.readLong();
                long messageId = inData.readLong();
                int flagStatus = inData.readInt();
                // The presence flag says whether a bundle follows.
                Bundle extras = null;
                if (inData.readInt() != 0) {
                    extras = Bundle.CREATOR.createFromParcel(inData);
                }
                int status = setMailFlagStatus(accountId, messageId, flagStatus, extras);
                outParcel.writeNoException();
                outParcel.writeInt(status);
                break;

            case 4:
                inData.enforceInterface("com.htc.lib1.HtcEasPim.eas.IEASSvc");
                String account = inData.readString();
                String[] recipients = inData.createStringArray();
                long startTime = inData.readLong();
                long endTime = inData.readLong();
                EASResolveRecipientsResult resolveResult = retrievingFreeBusyData(account, recipients, startTime, endTime);
                outParcel.writeNoException();
                if (resolveResult != null) {
                    outParcel.writeInt(1);
                    resolveResult.writeToParcel(outParcel, 1);
                } else {
                    outParcel.writeInt(0);
                }
                break;

            default:
                // Codes not handled above go to Binder's own handling, and its return value
                // becomes the result.
                result = super.onTransact(callCode, inData, outParcel, flags);
                break;
            }
            return result;
        }
    }
}
