/*
 * Holds a time label and a selected marker, both stored as strings, with plain getters and
 * setters.
 */
package com.belmedex.carwashapp.model;

public class TimeModel {
    String time, selected;

    public String gettime() {return time;}
    public void settime(String value) {this.time = value;}

    public String getselected() {return selected;}
    public void setselected(String value) {this.selected = value;}
}
