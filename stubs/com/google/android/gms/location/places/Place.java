package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Places' place (map services are not rebuilt here): a picked position.
 */
public interface Place {

    LatLng getLatLng();
}
