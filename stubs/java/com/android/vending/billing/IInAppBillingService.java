// Stand-in for Google Play's in-app billing service interface (v3), with the calls the app makes.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	int isBillingSupported(int iApiVersion, String iPackageName, String iType) throws RemoteException;

	Bundle getSkuDetails(int iApiVersion, String iPackageName, String iType, Bundle iSkusBundle) throws RemoteException;

	Bundle getBuyIntent(int iApiVersion, String iPackageName, String iSku, String iType, String iDeveloperPayload)
			throws RemoteException;

	Bundle getPurchases(int iApiVersion, String iPackageName, String iType, String iContinuationToken)
			throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder with no local interface under this descriptor gives null here, unlike an
		 * AIDL-generated stub, which wraps it in a proxy.
		 */
		public static IInAppBillingService asInterface(IBinder iBinder) {
			return (iBinder == null) ? null : (IInAppBillingService) iBinder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
