// Stand-in for play-services-maps' CameraUpdate (the real package can't run here); draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    /** Gives the new camera from the current one and the map view's size in pixels. */
    interface Move {
        CameraPosition from(CameraPosition current, int width, int height);
    }

    final Move mMove;

    CameraUpdate(Move move) {
        mMove = move;
    }
}
