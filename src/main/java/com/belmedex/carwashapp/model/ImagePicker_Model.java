package com.belmedex.carwashapp.model;

/**
 * One image-source choice, by its name.
 */
public class ImagePicker_Model {
    String item;

    public ImagePicker_Model(String item) {
        this.item = item;
    }

    public String getItem() {return item;}
}
