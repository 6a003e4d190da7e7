/*
 * Defines a Binder interface through which a caller hands a Playable and an InterceptorCallback to
 * an interceptor that may live in another process. asInterface turns an IBinder into an
 * AudioInterceptor, giving back the local object when the binder lives in this process and a proxy
 * otherwise. The proxy writes the interface token, a presence flag with the Playable, and the
 * callback binder into a parcel and transacts. The stub's onTransact reads them in that same
 * order, calls intercept, and writes the Playable back so the proxy can copy any changes into the
 * caller's object.
 */
package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;

public interface AudioInterceptor extends IInterface {

    void intercept(Playable playable, InterceptorCallback callback) throws RemoteException;

    abstract class InterceptorStub extends Binder implements AudioInterceptor {
        /**
         * The proxy writes this token with writeInterfaceToken and the stub checks it with
         * enforceInterface, so both sides must use the same string; queryLocalInterface also finds
         * the local object by it.
         */
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAIDLInterceptor";
        /**
         * Proxy and stub share this code to tell the transaction apart; it is the first user
         * transaction code.
         */
        static final int TRANSACTION_intercept = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public InterceptorStub() {
            // Registering under DESCRIPTOR is what lets asInterface hand back this object itself
            // for a same-process binder, skipping all parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AudioInterceptor asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that does not implement AudioInterceptor falls through to a proxy
            // rather than being cast.
            if (((iin != null) && (iin instanceof AudioInterceptor))) {
                return (AudioInterceptor) iin;
            }
            return new InterceptorProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The system uses INTERFACE_TRANSACTION to ask which interface a binder
                // implements, and the answer is the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_intercept: {
                    // Rejects the call when the token the caller wrote does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    Playable _arg0;
                    // A leading int marks presence: 0 means the Playable was null, and any other
                    // value means its parcel data follows.
                    if ((0 != data.readInt())) {
                        _arg0 = Playable.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    InterceptorCallback _arg1;
                    // A null binder yields a null callback, so an intercept implementation can
                    // receive null here.
                    _arg1 = InterceptorCallback.CallbackStub.asInterface(data.readStrongBinder());
                    this.intercept(_arg0, _arg1);
                    reply.writeNoException();
                    // Writing the Playable back after intercept is what carries changes made by
                    // the implementation to the caller; the same 1 or 0 flag precedes it.
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Unknown codes get Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class InterceptorProxy implements AudioInterceptor {
            private IBinder remote;

            InterceptorProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void intercept(Playable playable, InterceptorCallback callback) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (playable != null) {
                        _data.writeInt(1);
                        playable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 make this a blocking two-way call, so the reply holds the exception
                    // status and the written-back Playable when it returns.
                    remote.transact(TRANSACTION_intercept, _data, _reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply in place
                    // of a no-exception marker.
                    _reply.readException();
                    // The stub writes 1 only for a non-null Playable, and it gets one only when
                    // this proxy sent one, so playable is non-null when this branch runs.
                    if ((0 != _reply.readInt())) {
                        playable.readFromParcel(_reply);
                    }
                } catch (RemoteException e) {
                    // Lets the checked RemoteException escape a method that declares no throws
                    // clause.
                    throw rethrow(e);
                } finally {
                    // Both parcels come from a pool and go back to it in finally on every path,
                    // including failures.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // T is inferred as RuntimeException at the call site, and the erased cast does
                // nothing at run time, so the original exception is thrown unchanged; the
                // RuntimeException return type lets callers write throw rethrow(e).
                throw (T) thrown;
            }

        }//class InterceptorProxy
    }
}
