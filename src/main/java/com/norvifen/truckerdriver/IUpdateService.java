/*
 * Defines a two-call cross-process interface: start an update from an UpdateModel, and install the
 * downloaded package, reporting success as a boolean. A service subclasses Stub and implements
 * both methods. onTransact reads each incoming Parcel and dispatches to those methods. A client
 * passes the IBinder it receives to asInterface and gets either the Stub itself, when it lives in
 * the same process, or a Proxy that packs every call into Parcels. Proxy and onTransact must agree
 * on the descriptor, the transaction codes and the field order, so a change on one side has to be
 * mirrored on the other.
 */
package com.norvifen.truckerdriver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvifen.truckerdriver.update.UpdateModel;

public interface IUpdateService extends IInterface {
    /**
     * 开始更新
     */
    void startUpdate(UpdateModel updateModel) throws RemoteException;

    /**
     * 安装apk
     */
    boolean installUpdate() throws RemoteException;

    static abstract class Stub extends Binder implements IUpdateService {

        /**
         * Proxy writes this string as the interface token, enforceInterface checks it, and
         * queryLocalInterface finds the local Stub by it, so all three must see the same value.
         */
        private static final String DESCRIPTOR = "com.norvifen.truckerdriver.IUpdateService";
        /**
         * Codes start at FIRST_CALL_TRANSACTION so they stay clear of system codes such as
         * INTERFACE_TRANSACTION. Their values are part of the contract shared with Proxy.
         */
        static final int TRANSACTION_startUpdate = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_installUpdate = Binder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process yields the Stub directly, so calls
         * skip marshalling. Any other binder is wrapped in a new Proxy on each call.
         */
        public static IUpdateService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IUpdateService) {
                return (IUpdateService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's descriptor query without running any interface method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    UpdateModel _arg0;
                    // A leading int tells whether a model follows: 0 means null, any other value
                    // means UpdateModel.writeToParcel output comes next, matching
                    // Proxy.startUpdate.
                    if ((0 != data.readInt())) {
                        _arg0 = UpdateModel.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.startUpdate(_arg0);
                    // The no-exception header has to be written before any result, because the
                    // client calls readException before reading values.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_installUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = installUpdate();
                    reply.writeNoException();
                    // The boolean travels as 1 or 0, and Proxy treats any nonzero int as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
            }
            // Unrecognised codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUpdateService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startUpdate(UpdateModel updateModel) throws RemoteException {
                // Both Parcels come from a pool and are returned in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((updateModel != null)) {
                        _data.writeInt(1);
                        updateModel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startUpdate, _data, _reply, 0);
                    // Rethrows on the caller's side any exception the service wrote into the reply
                    // header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean installUpdate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_installUpdate, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, in the same order the service
                    // wrote it.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
