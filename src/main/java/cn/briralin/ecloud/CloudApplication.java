/*
 * Initializes the Baidu map SDK and then the JPush push service once per process start, with JPush
 * debug mode turned on before its init call.
 */
package cn.briralin.ecloud;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;

public class CloudApplication extends Application {
	private static final String TAG = "JPush";

    @Override
    public void onCreate() {
    	 Log.d(TAG, "[ExampleApplication] onCreate");
        super.onCreate();
        
        SDKInitializer.initialize(getApplicationContext()); 
        
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
           
    }
}
