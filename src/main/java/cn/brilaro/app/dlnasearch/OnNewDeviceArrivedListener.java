/*
 * Hand-written Binder callback that the service uses to report one newly found device to a client.
 * The client implements OnNewDeviceArrivedListenerStub, and the service holds a proxy that
 * marshals the device into a Parcel and sends it with transaction code 1.
 */
package cn.brilaro.app.dlnasearch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnNewDeviceArrivedListener extends IInterface {
	
	static abstract class OnNewDeviceArrivedListenerStub extends Binder implements OnNewDeviceArrivedListener {
		
		private static final String DESCRIPTOR = "cn.brilaro.app.dlnasearch.IOnNewDeviceArrivedListener";
		static final int TRANSACTION_onNewDeviceArrived = 1;

		public OnNewDeviceArrivedListenerStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 将服务端的Binder对象转换成客户端需要的对象
		 */
		public static OnNewDeviceArrivedListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);

			if (iin != null && iin instanceof OnNewDeviceArrivedListener) {
				return (OnNewDeviceArrivedListener) iin;
			}
			return new OnNewDeviceArrivedListenerProxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onNewDeviceArrived:
				data.enforceInterface(DESCRIPTOR);
				DLNADevice device = null;
				// A leading int says whether a device follows: nonzero means it is unmarshalled
				// with DLNADevice.CREATOR, 0 delivers null.
				if (0 != data.readInt()) {
					device = DLNADevice.CREATOR.createFromParcel(data);
				}
				this.onNewDeviceArrived(device);
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class OnNewDeviceArrivedListenerProxy implements OnNewDeviceArrivedListener {
			private IBinder remote;

			OnNewDeviceArrivedListenerProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onNewDeviceArrived(DLNADevice device) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (device != null) {
						data.writeInt(1);
						// The int written first must line up with the stub's readInt before
						// createFromParcel, or the device fields would be read out of step.
						device.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Flags 0 make this a two-way call, so the service waits for the client's
					// reply before the next listener is called.
					remote.transact(TRANSACTION_onNewDeviceArrived, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

		}
	}
	
	/**
	 * 有新的设备搜到的接口
	 */
	public void onNewDeviceArrived(DLNADevice device) throws RemoteException;
}
