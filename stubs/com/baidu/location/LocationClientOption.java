// Stand-in for the Baidu location SDK (stubs/, see README): it hands on the fixes of Android's GPS provider.
package com.baidu.location;

/** The stand-in always reads the GPS provider, so these settings change nothing. */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIsNeedLocationDescribe(boolean need) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}
}
