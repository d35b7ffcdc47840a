// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map controller of a MapView. Nothing is
// rendered; it keeps what it is given: the overlays (markers, lines, circles) in the order added, the map
// status (applied at once, also by animateMapStatus), the map type, the "my location" layer
// switch and configuration, the shown InfoWindow (its view is put into the MapView) and the
// listeners. The map counts as loaded once the main looper runs after the MapView was made; the
// OnMapLoadedCallback is then called (at once, on the main looper, if set later).
// Stand-in only: getOverlays() and getInfoWindow() let a test see what is on the map,
// performMarkerClick(Marker) delivers a marker tap to the OnMarkerClickListener and
// performMapClick(LatLng) a tap elsewhere on the map to the OnMapClickListener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	static final float DEFAULT_ZOOM = 12.0f;
	static final float MIN_ZOOM = 3.0f;
	static final float MAX_ZOOM = 21.0f;

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus mapStatus = new MapStatus(null, DEFAULT_ZOOM);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private boolean loaded;
	private boolean destroyed;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				notifyLoaded();
			}
		});
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		mapStatus = update.applyTo(mapStatus, getViewWidth(), getViewHeight());
	}

	/** 没有动画：状态立即生效 */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
	}

	/** 清空所有覆盖物和弹窗 */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		if (window == null) {
			return;
		}
		hideInfoWindow();
		infoWindow = window;
		View view = window.view;
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (loaded) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyLoaded();
				}
			});
		}
	}

	/** 替身自有：地图上现有的覆盖物（按加入顺序） */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/** 替身自有：当前显示的弹窗，没有时为 null */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** 替身自有：点击地图上的一个标记，交给 OnMarkerClickListener；返回监听者是否处理了点击 */
	public boolean performMarkerClick(Marker marker) {
		if (marker == null || marker.map != this || markerClickListener == null) {
			return false;
		}
		return markerClickListener.onMarkerClick(marker);
	}

	/** 替身自有：点击地图上的一点（不是标记或兴趣点），交给 OnMapClickListener；返回有没有监听者 */
	public boolean performMapClick(LatLng point) {
		if (destroyed || mapClickListener == null) {
			return false;
		}
		mapClickListener.onMapClick(point);
		return true;
	}

	private void notifyLoaded() {
		if (!destroyed && mapLoadedCallback != null) {
			OnMapLoadedCallback callback = mapLoadedCallback;
			mapLoadedCallback = null;
			callback.onMapLoaded();
		}
	}

	int getViewWidth() {
		return mapView.getWidth();
	}

	int getViewHeight() {
		return mapView.getHeight();
	}

	void destroy() {
		destroyed = true;
		clear();
		markerClickListener = null;
		mapClickListener = null;
		mapLoadedCallback = null;
	}
}
