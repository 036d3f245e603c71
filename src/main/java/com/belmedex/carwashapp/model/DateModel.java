package com.belmedex.carwashapp.model;

/**
 * A day offered for a booking. selected is stored as a String, "true" or "false".
 */
public class DateModel {
    String date, day, weekday, selected;

    public String getdate() {return date;}
    public void setdate(String value) {this.date = value;}

    public String getday() {return day;}
    public void setday(String value) {this.day = value;}

    public String getweekday() {return weekday;}
    public void setweekday(String value) {this.weekday = value;}

    public String getselected() {return selected;}
    public void setselected(String value) {this.selected = value;}
}
