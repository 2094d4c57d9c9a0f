package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK's GoogleMap (play-services-maps). The real map draws tiles through
 * Google Play services, which this host lacks, so it never becomes ready. This one keeps what the app
 * gives it (markers, camera target and zoom, map type, location layer, listeners, info-window adapter)
 * and shows a plain view: one entry per marker labelled with its title (its position when the title is
 * empty), in the order added, then the info window of the marker last shown. A tap on an entry is a
 * tap on that marker, a tap on the info window a tap on the info window, and a tap elsewhere on the
 * view a tap on the map at the camera target.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Context context;
    final LinearLayout view;
    private final LinearLayout markerEntries;
    private final FrameLayout infoWindow;

    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private final UiSettings uiSettings = new UiSettings();

    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        markerEntries = new LinearLayout(context);
        markerEntries.setOrientation(LinearLayout.VERTICAL);
        infoWindow = new FrameLayout(context);
        view.addView(markerEntries);
        view.addView(infoWindow);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoWindow();
                if (onMapClickListener != null)
                    onMapClickListener.onMapClick(cameraTarget);
            }
        });
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The device's last known location while the location layer is on, else null.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled)
            return null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return CameraPosition.fromLatLngZoom(cameraTarget, cameraZoom);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null)
            cameraTarget = update.target;
        if (update.zoom != null)
            cameraZoom = update.zoom;
    }

    /**
     * Nothing is drawn, so the animation ends at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] added = new Marker[1];
        added[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                showInfoWindow(added[0]);
            }
        });
        final Marker marker = added[0];
        markers.add(marker);

        TextView entry = new TextView(context);
        String title = options.getTitle();
        if (title == null || title.isEmpty())
            title = options.getPosition().latitude + "," + options.getPosition().longitude;
        entry.setText(title);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
                // Without a listener that consumes the tap, the camera centres on the marker and its
                // info window opens.
                if (!consumed) {
                    cameraTarget = marker.getPosition();
                    showInfoWindow(marker);
                }
            }
        });
        markerEntries.addView(entry);
        return marker;
    }

    public void clear() {
        markers.clear();
        markerEntries.removeAllViews();
        hideInfoWindow();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Asks the adapter again each time, as the real map redraws the window: getInfoWindow, else
     * getInfoContents, else the marker's title. A removed marker or one with nothing to show opens
     * no window.
     */
    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        if (!markers.contains(marker))
            return;

        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null)
                window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && marker.getTitle() != null && !marker.getTitle().isEmpty()) {
            TextView title = new TextView(context);
            title.setText(marker.getTitle());
            window = title;
        }
        if (window == null)
            return;

        if (window.getParent() != null)
            ((ViewGroup) window.getParent()).removeView(window);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null)
                    onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindow.addView(window);
    }

    private void hideInfoWindow() {
        infoWindow.removeAllViews();
    }
}
