// Stand-in for the Baidu location SDK (stubs/, see README): it hands on the fixes of Android's GPS provider.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
