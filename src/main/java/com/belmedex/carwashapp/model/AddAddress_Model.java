/*
 * Holds one saved address, with its coordinates as strings and a checked flag, and lets it pass
 * between Android components as a Parcelable. writeToParcel and CREATOR write and read the same
 * nine values in the same order, and the boolean is stored as a single byte.
 */
package com.belmedex.carwashapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddAddress_Model implements Parcelable {
    /**
     * These are kept as strings, as the address API sends and receives them, so lat and lng must
     * be parsed before any numeric use.
     */
    String id, userid,lat,lng,address,houseno,landmark,type;
    /**
     * checked goes into the parcel like the other fields, so its value survives when the object is
     * passed on.
     */
    boolean checked;
    public String getid() {return id;}
    public void setid(String id) {this.id = id;}

    public String getlat() {
        return lat;
    }
    public void setlat(String lat) {
        this.lat = lat;
    }

    public String getuserid() {
        return userid;
    }
    public void setuserid(String userid) {
        this.userid = userid;
    }

    public String getlng() {return lng;}
    public void setlng(String lng) {this.lng = lng;}

    public String getaddress() {return address;}
    public void setaddress(String address) {this.address = address;}

    public String gethouseno() {return houseno;}
    public void sethouseno(String houseno) {this.houseno = houseno;}

    public String getlandmark() {return landmark;}
    public void setlandmark(String landmark) {this.landmark = landmark;}

    public String gettype() {return type;}
    public void settype(String type) {this.type = type;}

    public boolean getChecked() {return checked;}
    public void setChecked(boolean checked) {this.checked = checked;}

    /**
     * CREATOR rebuilds an instance by reading the values in exactly the order writeToParcel wrote
     * them. A new field has to be added at the same position in both places, or every later value
     * shifts into the wrong field.
     */
    public static final Parcelable.Creator<AddAddress_Model> CREATOR = new Parcelable.Creator<AddAddress_Model>() {
        @Override
        public AddAddress_Model createFromParcel(Parcel input) {
            AddAddress_Model p = new AddAddress_Model();
            p.id= input.readString();
            p.userid = input.readString();
            p.lat = input.readString();
            p.lng = input.readString();
            p.address = input.readString();
            p.houseno = input.readString();
            p.landmark = input.readString();
            p.type = input.readString();
            // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
            p.checked = input.readByte() != 0;
            return p;
        }
        @Override
        public AddAddress_Model[] newArray(int size) {
            return new AddAddress_Model[size];
        }
    };
    public AddAddress_Model() {
        super();
    }
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userid);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(address);
        dest.writeString(houseno);
        dest.writeString(landmark);
        dest.writeString(type);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
