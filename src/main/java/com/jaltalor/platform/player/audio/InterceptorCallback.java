/*
 * Defines the Binder callback an interceptor uses to report back: a Playable, a URL, or the end of
 * interception. asInterface gives the local object for a same-process binder and a proxy for any
 * other. Each proxy method writes the interface token and its argument, transacts with its own
 * code and only checks the reply for an exception, since none of these calls returns data. The
 * stub's onTransact picks the method by transaction code and reads the arguments in the order the
 * proxy wrote them.
 */
package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;

public interface InterceptorCallback extends IInterface {

    void onPlayableIntercepted(Playable playable) throws RemoteException;

    void onUrlIntercepted(String url) throws RemoteException;

    void onInterceptionEnd() throws RemoteException;

    abstract class CallbackStub extends Binder implements InterceptorCallback {
        /**
         * The proxy's writeInterfaceToken and the stub's enforceInterface compare this token, and
         * queryLocalInterface looks the local object up by it, so both sides must agree on it.
         */
        private static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAIDLInterceptorCallback";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, one per method, and must stay
         * the same on proxy and stub; a new method needs a new, unused code.
         */
        static final int TRANSACTION_onPlayableIntercepted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onUrlIntercepted = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onInterceptionEnd = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public CallbackStub() {
            // Registering under DESCRIPTOR is what lets asInterface return this object directly in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static InterceptorCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that is not an InterceptorCallback falls through to a proxy.
            if (((iin != null) && (iin instanceof InterceptorCallback))) {
                return (InterceptorCallback) iin;
            }
            return new CallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's query for the implemented interface with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPlayableIntercepted: {
                    // Each case first rejects calls whose interface token does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    Playable _arg0;
                    // 0 marks a null Playable; any other value means its parcel data follows.
                    if ((0 != data.readInt())) {
                        _arg0 = Playable.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onPlayableIntercepted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUrlIntercepted: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Parcel.writeString accepts null, so the URL can arrive as null.
                    _arg0 = data.readString();
                    this.onUrlIntercepted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInterceptionEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments are read, since the proxy writes only the token for this call.
                    this.onInterceptionEnd();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes get Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class CallbackProxy implements InterceptorCallback {
            private IBinder remote;

            CallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void onPlayableIntercepted(Playable playable) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (playable != null) {
                        _data.writeInt(1);
                        // The flag and the Playable must be written in the order the stub reads
                        // them.
                        playable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call, so it returns only after the stub
                    // has run the method and written its reply.
                    remote.transact(TRANSACTION_onPlayableIntercepted, _data, _reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply in place
                    // of a no-exception marker.
                    _reply.readException();
                } catch (RemoteException e) {
                    // Lets the checked RemoteException escape a method that declares no throws
                    // clause.
                    throw rethrow(e);
                } finally {
                    // Both parcels come from a pool and go back to it on every path, including
                    // failures.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onUrlIntercepted(String url) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The URL is the only argument, written right after the token, which is where
                    // the stub reads it.
                    _data.writeString(url);
                    remote.transact(TRANSACTION_onUrlIntercepted, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onInterceptionEnd() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, and the reply is read only for an exception.
                    remote.transact(TRANSACTION_onInterceptionEnd, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // T is inferred as RuntimeException at each call site and the erased cast is a
                // no-op at run time, so the original exception is thrown unchanged while throw
                // rethrow(e) still compiles.
                throw (T) thrown;
            }

        }//class CallbackProxy
    }
}
