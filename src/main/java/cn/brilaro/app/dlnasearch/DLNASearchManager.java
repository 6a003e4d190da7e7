/*
 * Hand-written Binder interface through which a client lists found devices and adds or removes a
 * device callback. DLNASearchManagerStub is the service-side end: it decodes each transaction code
 * in onTransact and calls the matching method. Its private proxy is the client-side end: it writes
 * the interface token and arguments to a Parcel and sends them with transact. Both ends must agree
 * on DESCRIPTOR, the transaction codes and the order of Parcel fields.
 */
package cn.brilaro.app.dlnasearch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface DLNASearchManager extends IInterface {
	
	static abstract class DLNASearchManagerStub extends Binder implements DLNASearchManager {
		
		private static final String DESCRIPTOR = "cn.brilaro.app.dlnasearch.IDLNASearchManager";
		/**
		 * Codes 1 to 3 select the method in onTransact and must match what the proxy sends.
		 */
		static final int TRANSACTION_getDLNADeviceList = 1;
		static final int TRANSACTION_registerListener = 2;
		static final int TRANSACTION_unregisterListener = 3;

		public DLNASearchManagerStub() {
			// attachInterface lets queryLocalInterface find this object, so in-process callers in
			// asInterface skip marshalling entirely.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 将服务端的Binder对象转换成客户端需要的对象
		 */
		public static DLNASearchManager asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);

			if (iin != null && iin instanceof DLNASearchManager) {
				return (DLNASearchManager) iin;
			}
			return new DLNASearchManagerProxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			switch (code) {

				// 客户端调用transact之后，服务端在onTransact方法里面执行相应的代码
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_getDLNADeviceList:
					// enforceInterface checks the token the proxy wrote first and throws when it
					// differs.
					data.enforceInterface(DESCRIPTOR);
					List<DLNADevice> result = this.getDLNADeviceList();
					reply.writeNoException();
					// Written with writeTypedList and read back by the proxy with
					// createTypedArrayList and DLNADevice.CREATOR; the two calls must stay paired.
					reply.writeTypedList(result);
					return true;
				case TRANSACTION_registerListener:
					data.enforceInterface(DESCRIPTOR);
					// The listener arrives as a Binder; asInterface wraps it in a proxy when it
					// comes from another process, and yields null for a null binder.
					OnNewDeviceArrivedListener newListener = OnNewDeviceArrivedListener.OnNewDeviceArrivedListenerStub.asInterface(data.readStrongBinder());
					this.registerListener(newListener);
					reply.writeNoException();
					return true;
				case TRANSACTION_unregisterListener:
					data.enforceInterface(DESCRIPTOR);
					OnNewDeviceArrivedListener oldListener = OnNewDeviceArrivedListener.OnNewDeviceArrivedListenerStub.asInterface(data.readStrongBinder());
					this.unregisterListener(oldListener);
					reply.writeNoException();
					return true;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class DLNASearchManagerProxy implements DLNASearchManager {
			
			private IBinder remote;

			DLNASearchManagerProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public List<DLNADevice> getDLNADeviceList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				List<DLNADevice> result = null;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make the call synchronous: the caller blocks until the service
					// replies.
					remote.transact(TRANSACTION_getDLNADeviceList, data, reply, 0);
					// readException rethrows an exception the service wrote into the reply;
					// writeNoException on the stub side marks success.
					reply.readException();
					result = reply.createTypedArrayList(DLNADevice.CREATOR);
				} finally {
					// Recycled in finally so both Parcels go back to the pool even when transact
					// throws.
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public void registerListener(OnNewDeviceArrivedListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder, which the stub turns back into
					// null.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					remote.transact(TRANSACTION_registerListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterListener(OnNewDeviceArrivedListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);

					remote.transact(TRANSACTION_unregisterListener, data, reply, 0);

					reply.readException();

				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}
	
    /**
     * 获取设备列表
     */
    public List<DLNADevice> getDLNADeviceList() throws RemoteException;
    
    /**
     * 注册一个设备监听的回调，AIDL接口，客户端通过binder注册一个远程对象，当服务端有变化的时候，会调用远程对象的方法告诉客户端
     */
    public void registerListener(OnNewDeviceArrivedListener listener) throws RemoteException;
    
    /**
     * 反注册一个设备监听的回调
     */
    public void unregisterListener(OnNewDeviceArrivedListener listener) throws RemoteException;
}
