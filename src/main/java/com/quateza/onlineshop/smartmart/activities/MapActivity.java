/*
 * Tracks the delivery location for one order on a Google map. While the activity is resumed, a
 * Timer fires every 6000 ms and posts a delivery-location request for orderNumb to the main thread
 * through a Handler. A ResponseReceiver registered for BROADCAST_ACTION reads lat/long extras and
 * calls updateMap, which redraws a single marker and moves the camera to it. onResume creates the
 * timer and registers the receiver, and onPause cancels and unregisters them, so polling only runs
 * while the screen is in front.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.util.Timer;
import java.util.TimerTask;

public class MapActivity extends BaseFragmentActivity implements OnMapReadyCallback {
    private GoogleMap googleMap;
    private int mapType = 1;
    /**
     * Keeps "undefined" when the intent has no extras; if there are extras without "order_number",
     * getString returns null instead.
     */
    private String orderNumb = "undefined";
    private LatLng cameraLatLng;
    /**
     * Zoom level used by every camera move in findDeliveryBoy.
     */
    private int cameraZoom = 17;
    private ResponseReceiver receiver;
    public static final String BROADCAST_ACTION = "com.quateza.onlineshop.smartmart.custom.intent.action.broadcast";

    Timer timer;
    private WebServiceManager webServiceManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        setUpMapIfNeeded();

        if (getIntent().getExtras() != null) {
            orderNumb = getIntent().getExtras().getString("order_number");
        }

    }

    public void periodicLocationUpdate() {

        webServiceManager = new WebServiceManager();
        // The Handler is bound to the thread that calls this method, which is the main thread when
        // called from onResume, so each request runs there and not on the Timer's thread.
        final Handler handler = new Handler();

        TimerTask updateLocation = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            webServiceManager.executeFindDeliveryBoy(getApplicationContext(),orderNumb);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        // Delay 0 sends the first request at once, then one every 6000 ms until onPause cancels
        // the timer.
        timer.schedule(updateLocation, 0, 6000);
    }


    private void setUpMapIfNeeded() {
        if (googleMap == null) {
            // If getMap returns null, googleMap stays null, setUp is not retried, and updateMap
            // ignores every location received.
            googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if (googleMap != null) {
            }
        }
    }


    private void findDeliveryBoy(){

        // Any exception from the camera move is swallowed, so a failed animation leaves the marker
        // in place.
        try {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraLatLng, cameraZoom));
        }catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        IntentFilter filter = new IntentFilter(BROADCAST_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new ResponseReceiver();
        registerReceiver(receiver, filter);

        // onPause cancels the timer, and a cancelled Timer takes no new tasks, so each resume
        // polls on a new one.
        timer = new Timer();
        periodicLocationUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.cancel();
        unregisterReceiver(receiver);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }


    /**
     * Clearing first keeps only one marker on the map; map type 1 is the normal road map.
     */
    public void updateMap(double lat, double lng){

        if (googleMap != null) {

            googleMap.clear();

            MarkerOptions m;
            LatLng deliveryBoyLatLng = new LatLng(lat, lng);

            googleMap.setMapType(1);

            m = new MarkerOptions().position(deliveryBoyLatLng)
                    .title("Delivery boy").snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.delivery_icon));

            googleMap.addMarker(m);

            cameraLatLng = deliveryBoyLatLng;

            findDeliveryBoy();
        }
    }

    public class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as 0, which still places a marker at those coordinates.
            double lat = intent.getDoubleExtra("lat", 0);
            double lng = intent.getDoubleExtra("long", 0);

            updateMap(lat,lng);
        }
    }

}
