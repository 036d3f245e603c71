/*
 * Holds a vehicle entry, with its model id, model name, price and car number stored as strings. It
 * writes them to a parcel so the object can be passed between Android components.
 */
package com.belmedex.carwashapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddVehicle_Model implements Parcelable {
    /**
     * price is stored as text, so any total built from it has to parse it first.
     */
    String id,model_name,modelid,price,model,carno;

    public String getid() {return id;}
    public void setid(String id) {this.id = id;}

    public String getmodelid() {return modelid;}
    public void setmodelid(String modelid) {this.modelid = modelid;}

    public String getmodel_name() {return model_name;}
    public void setmodel_name(String model_name) {this.model_name = model_name;}

    public String getprice() {return price;}
    public void setprice(String price) {this.price = price;}

    public String getmodel() {return model;}
    public void setmodel(String model) {this.model = model;}

    public String getcarno() {return carno;}
    public void setcarno(String carno) {this.carno = carno;}

    /**
     * CREATOR reads the six strings back in the order writeToParcel writes them: id, model_name,
     * modelid, price, model, carno. Changing the order in one place but not the other puts every
     * later value into the wrong field.
     */
    public static final Parcelable.Creator<AddVehicle_Model> CREATOR = new Parcelable.Creator<AddVehicle_Model>() {
        @Override
        public AddVehicle_Model createFromParcel(Parcel input) {
            AddVehicle_Model p = new AddVehicle_Model();
            p.id= input.readString();
            p.model_name = input.readString();
            p.modelid = input.readString();
            p.price = input.readString();
            p.model = input.readString();
            p.carno = input.readString();
            return p;
        }
        @Override
        public AddVehicle_Model[] newArray(int size) {
            return new AddVehicle_Model[size];
        }
    };
    public AddVehicle_Model() {
        super();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * A null field is written as a null string and is read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(model_name);
        dest.writeString(modelid);
        dest.writeString(price);
        dest.writeString(model);
        dest.writeString(carno);
    }
}
