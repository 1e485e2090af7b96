/*
 * Calls setPin, cancelPairingUserInput and createBond on a device by reflection. btClass must
 * declare each as a public method, or NoSuchMethodException is thrown; errors inside a call come
 * back as InvocationTargetException.
 */
package com.syberex.sdk;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 通过反射调用BluetoothDevice的配对方法
 */
public class BluetoothPairingHelper {
	public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
		Method method = btClass.getMethod("setPin", byte[].class);
		// The PIN is encoded in the platform default charset.
		return (Boolean) method.invoke(device, new Object[] { pin.getBytes() });
	}

	public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method method = btClass.getMethod("cancelPairingUserInput");
		return (Boolean) method.invoke(device);
	}

	public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method method = btClass.getMethod("createBond");
		return (Boolean) method.invoke(device);
	}
}
