/*
 * Contract for supplying card views by position, their count and a base elevation.
 */
package com.lorvonor.xform.ready2events;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
