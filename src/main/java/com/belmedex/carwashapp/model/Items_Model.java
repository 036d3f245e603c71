/*
 * Holds one line item of an order, linking it to its orderid and modelid and storing the car
 * number and price as strings. It writes itself to a parcel so that MyOrders_Model can carry a
 * list of these items inside its own parcel.
 */
package com.belmedex.carwashapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Items_Model implements Parcelable {
    /**
     * The parcel order differs from this declaration, because orderid is written before modelid.
     * The parcel methods, not this line, decide the layout.
     */
    String id, modelid, orderid, model, carno, price, modelname;

    public String getid() {return id;}
    public void setid(String id) {this.id = id;}

    public String getmodelid() {
        return modelid;
    }
    public void setmodelid(String modelid) {
        this.modelid = modelid;
    }

    public String getorderid() {
        return orderid;
    }
    public void setorderid(String orderid) {
        this.orderid = orderid;
    }

    public String getmodel() {return model;}
    public void setmodel(String model) {this.model = model;}

    public String getcarno() {return carno;}
    public void setcarno(String carno) {this.carno = carno;}

    public String getprice() {return price;}
    public void setprice(String price) {this.price = price;}

    public String getmodelname() {return modelname;}
    public void setmodelname(String modelname) {this.modelname = modelname;}

    /**
     * CREATOR mirrors writeToParcel field for field. MyOrders_Model passes this CREATOR to
     * createTypedArrayList, so a mismatch here garbles the items of every order that is parcelled.
     */
    public static final Parcelable.Creator<Items_Model> CREATOR = new Parcelable.Creator<Items_Model>() {
        @Override
        public Items_Model createFromParcel(Parcel input) {
            Items_Model p = new Items_Model();
            p.id= input.readString();
            p.orderid = input.readString();
            p.modelid = input.readString();
            p.model = input.readString();
            p.carno = input.readString();
            p.price = input.readString();
            p.modelname = input.readString();
            return p;
        }
        @Override
        public Items_Model[] newArray(int size) {
            return new Items_Model[size];
        }
    };

    public Items_Model() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orderid);
        dest.writeString(modelid);
        dest.writeString(model);
        dest.writeString(carno);
        dest.writeString(price);
        dest.writeString(modelname);
    }
}
