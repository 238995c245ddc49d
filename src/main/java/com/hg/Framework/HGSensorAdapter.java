/*
 * Process-wide singleton that registers an accelerometer listener and passes each reading's x, y
 * and z to the static SensorEvent, whose shown body returns 0. UseSensor must set the context
 * before Start, which looks up the sensor service through it.
 */
package com.hg.Framework;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class HGSensorAdapter {
	
    private SensorManager sensorMgr;   
    private SensorEventListener lsn;
    private float x,y,z;
    
    static public int SensorEvent(float nX,float nY,float nZ)
    {
    	return 0;
    }
    static private Context myContext = null;
    
    static private HGSensorAdapter instance = new HGSensorAdapter();
    private HGSensorAdapter(){
    }
    
    public void UseSensor(Activity context){
    	myContext = context;
    }
    static public HGSensorAdapter sharedInstance()
    {
    	return instance;
    }
    
    public boolean Start()
    {
    	// Drops the listener of an earlier Start so readings are not delivered twice.
    	if (lsn != null)
    		sensorMgr.unregisterListener(lsn);
    	sensorMgr = (SensorManager) myContext.getSystemService(Context.SENSOR_SERVICE);
       
        Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
           
        // With no accelerometer, false is returned and any earlier listener stays unregistered.
        if (sensor == null)
            return false;  
        
        // The listener is kept, so that a second Start replaces it instead of adding one.
        lsn = new SensorEventListener() {  
            public void onSensorChanged(SensorEvent e) {
                // DATA_X, DATA_Y and DATA_Z index the three axis values of the event.
                x = e.values[SensorManager.DATA_X];
                y = e.values[SensorManager.DATA_Y];
                z = e.values[SensorManager.DATA_Z];
                HGSensorAdapter.SensorEvent(x, y, z);
            }  
                
            public void onAccuracyChanged(Sensor s, int accuracy) {
        	        
            }  
        };
            
        // SENSOR_DELAY_GAME asks for a delivery rate suited to games.
        sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
        
        return true;
    }
}
