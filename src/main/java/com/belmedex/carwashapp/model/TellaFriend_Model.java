package com.belmedex.carwashapp.model;

import android.graphics.Bitmap;

/**
 * One entry with a name and an icon.
 */
public class TellaFriend_Model {
    String item;
    Bitmap bitmap;

    public TellaFriend_Model(String item, Bitmap bitmap) {
        this.item = item;
        this.bitmap = bitmap;
    }

    public String getItem() {return item;}

    public Bitmap getBitmap() {return bitmap;}
}
