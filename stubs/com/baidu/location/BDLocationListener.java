// Stand-in for the Baidu location SDK (com.baidu.location): the listener through which
// LocationClient reports each fix (on the main looper).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
