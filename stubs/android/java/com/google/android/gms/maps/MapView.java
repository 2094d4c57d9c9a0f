package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK's MapView (play-services-maps). The real view draws through Google
 * Play services, which this host lacks, so its map never becomes ready. This one holds the plain view
 * of a GoogleMap stand-in: the map is made in onCreate, and getMapAsync hands it to the callback (on
 * the main looper, as the real SDK does) once it exists.
 */
public class MapView extends FrameLayout {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(getContext());
            addView(map.view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (OnMapReadyCallback callback : waiting)
            deliver(callback);
        waiting.clear();
    }

    /**
     * The real view resumes drawing tiles here; this view has no tiles to draw.
     */
    public void onResume() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null)
            waiting.add(callback);
        else
            deliver(callback);
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
