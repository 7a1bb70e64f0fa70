/*
 * Reports whether the device Bluetooth adapter is switched on by reading the adapter state from
 * the system BluetoothManager. isBluetoothOn is a boolean view over getBluetoothState.
 */
package com.syteza.zhealthy.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.syteza.zhealthy.log.L;

public class ConnectivityUtil{
    private static final String TAG = "ConnectivityUtil";
    
    /**
     * Only STATE_ON counts as on. Transitional states such as STATE_TURNING_ON return false, as
     * does a null context.
     */
    public static boolean isBluetoothOn(Context context){
        boolean state = false;
        
        if(context == null){
            L.e(TAG,"isBluetoothOn :: context = null");
            return state;
        }

        int bluetoothState = getBluetoothState(context);
        if(bluetoothState == BluetoothAdapter.STATE_ON){
            state = true;
        }else{
            state = false;
        }
        
        return state;
    }
    
    /**
     * Returns one of the BluetoothAdapter STATE_ constants, with STATE_OFF when context is null.
     */
    public static int getBluetoothState(Context context){
        int state = BluetoothAdapter.STATE_OFF;
        
        if(context == null){
            L.e(TAG,"getBluetoothState :: context = null");
            return state;
        }
        
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        state = bluetoothAdapter.getState();

        return state;
    }

}
