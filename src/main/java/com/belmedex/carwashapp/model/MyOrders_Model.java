/*
 * Holds one order's data as strings: customer details, pricing, schedule, address, status, payment
 * and assignee. It also keeps the order's line items as Items_Model objects. It implements
 * Parcelable, so a whole order, items included, can be passed between Android components.
 * writeToParcel writes twenty-nine strings and then the item list, and CREATOR reads them back in
 * the same order. Amounts such as total_price, sub_total, discount and tax stay as text, so any
 * arithmetic on them is left to the caller.
 */
package com.belmedex.carwashapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyOrders_Model implements Parcelable{

    /**
     * The parcel order differs from this declaration, because sub_total and tax come right after
     * total_price there. The parcel methods, not this line, define the layout.
     */
    private String id, orderid, userid, username, phone, email, total_price, discount, created_datetime, type, service_type, service_type_name, choosed_date, choosed_slot,
            addressid, address, lat, lng, houseno, landmark, status, payment_option, payment_status, sub_total, tax, items_count;
    /**
     * The assignee fields are declared separately, but they go in the same parcel, after
     * payment_status.
     */
    private String assigned_to, assigned_to_name, assigned_to_phone;
    /**
     * Unlike the other fields, this one is package-private. It may be null, and a parcel round
     * trip keeps it null.
     */
    List<Items_Model> arrayListItems;

    public String getid() {
        return id;
    }
    public void setid(String id) {
        this.id = id;
    }

    public String getorderid() {
        return orderid;
    }
    public void setorderid(String orderid) {
        this.orderid = orderid;
    }

    public String getuserid() {
        return userid;
    }
    public void setuserid(String userid) {
        this.userid = userid;
    }

    public String getusername() {
        return username;
    }
    public void setusername(String username) {
        this.username = username;
    }

    public String getphone() {
        return phone;
    }
    public void setphone(String phone) {
        this.phone = phone;
    }

    public String getemail() {
        return email;
    }
    public void setemail(String email) {
        this.email = email;
    }

    /**
     * Returns the stored text unchanged, for example "250.00", so parse it before comparing or
     * summing.
     */
    public String gettotal_price() {
        return total_price;
    }
    public void settotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getdiscount() {
        return discount;
    }
    public void setdiscount(String discount) {
        this.discount = discount;
    }

    public String getsub_total() {return sub_total;}
    public void setsub_total(String sub_total) {this.sub_total = sub_total;}

    public String gettax() {return tax;}
    public void settax(String tax) {this.tax = tax;}

    public String getcreated_datetime() {return created_datetime;}
    public void setcreated_datetime(String created_datetime) {this.created_datetime = created_datetime;}

    public String gettype() {
        return type;
    }
    public void settype(String type) {
        this.type = type;
    }

    public String getservice_type() {
        return service_type;
    }
    public void setservice_type(String service_type) {
        this.service_type = service_type;
    }

    public String getservice_type_name() {
        return service_type_name;
    }
    public void setservice_type_name(String service_type_name) {
        this.service_type_name = service_type_name;
    }

    /**
     * The date is kept as text in whatever format it was stored; nothing here parses or checks it.
     */
    public String getchoosed_date() {
        return choosed_date;
    }
    public void setchoosed_date(String choosed_date) {
        this.choosed_date = choosed_date;
    }

    public String getchoosed_slot() {
        return choosed_slot;
    }
    public void setchoosed_slot(String choosed_slot) {
        this.choosed_slot = choosed_slot;
    }

    public String getaddressid() {
        return addressid;
    }
    public void setaddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getaddress() {
        return address;
    }
    public void setaddress(String address) {
        this.address = address;
    }

    public String getlat() {
        return lat;
    }
    public void setlat(String lat) {
        this.lat = lat;
    }

    public String getlng() {
        return lng;
    }
    public void setlng(String lng) {
        this.lng = lng;
    }

    public String gethouseno() {
        return houseno;
    }
    public void sethouseno(String houseno) {
        this.houseno = houseno;
    }

    public String getlandmark() {
        return landmark;
    }
    public void setlandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getstatus() {
        return status;
    }
    public void setstatus(String status) {
        this.status = status;
    }

    public String getpayment_option() {
        return payment_option;
    }
    public void setpayment_option(String payment_option) {
        this.payment_option = payment_option;
    }

    public String getpayment_status() {return payment_status;}
    public void setpayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getassigned_to() {return assigned_to;}
    public void setassigned_to(String assigned_to) {
        this.assigned_to = assigned_to;
    }

    public String getassigned_to_name() {return assigned_to_name;}
    public void setassigned_to_name(String assigned_to_name) {
        this.assigned_to_name = assigned_to_name;
    }

    public String getassigned_to_phone() {return assigned_to_phone;}
    public void setassigned_to_phone(String assigned_to_phone) {
        this.assigned_to_phone = assigned_to_phone;
    }

    /**
     * items_count is stored on its own and is not computed from arrayListItems, and nothing here
     * keeps the two in step.
     */
    public String getitems_count() {
        return items_count;
    }
    public void setitems_count(String items_count) {
        this.items_count = items_count;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this order. The
     * setter likewise keeps the caller's list.
     */
    public List<Items_Model> get_arrayListItems() {return arrayListItems;}
    public void set_arrayListItems(List<Items_Model> arrayListItems) {
        this.arrayListItems = arrayListItems;
    }

    /**
     * CREATOR reads twenty-nine strings and then the item list, in exactly the order writeToParcel
     * writes them. A field added to one method but not the other shifts every later value; for
     * example, payment_status would land in assigned_to.
     */
    public static final Parcelable.Creator<MyOrders_Model> CREATOR = new Parcelable.Creator<MyOrders_Model>() {
        @Override
        public MyOrders_Model createFromParcel(Parcel input) {
            MyOrders_Model p = new MyOrders_Model();
            p.id= input.readString();
            p.orderid = input.readString();
            p.userid = input.readString();
            p.username = input.readString();
            p.phone = input.readString();
            p.email = input.readString();
            p.total_price = input.readString();
            p.sub_total = input.readString();
            p.discount = input.readString();
            p.tax = input.readString();
            p.created_datetime = input.readString();
            p.type = input.readString();
            p.service_type = input.readString();
            p.service_type_name = input.readString();
            p.choosed_date = input.readString();
            p.choosed_slot = input.readString();
            p.addressid = input.readString();
            p.address = input.readString();
            p.lat = input.readString();
            p.lng = input.readString();
            p.houseno = input.readString();
            p.landmark = input.readString();
            p.status = input.readString();
            p.payment_option = input.readString();
            p.payment_status = input.readString();
            p.assigned_to = input.readString();
            p.assigned_to_name = input.readString();
            p.assigned_to_phone = input.readString();
            p.items_count = input.readString();
            // createTypedArrayList reads the count written by writeTypedList and builds each item
            // with Items_Model.CREATOR. A count of -1, which is written for a null list, gives
            // back null. For two items, the parcel holds the count 2 and then, for each item, a
            // presence marker followed by its seven strings.
            p.arrayListItems = input.createTypedArrayList(Items_Model.CREATOR);
            return p;
        }
        @Override
        public MyOrders_Model[] newArray(int size) {
            return new MyOrders_Model[size];
        }
    };

    public MyOrders_Model() {
        super();
    }

    /**
     * Zero means neither the order nor its items hold file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * A null arrayListItems is written as a count of -1, so it comes back as null rather than as
     * an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orderid);
        dest.writeString(userid);
        dest.writeString(username);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(total_price);
        dest.writeString(sub_total);
        dest.writeString(discount);
        dest.writeString(tax);
        dest.writeString(created_datetime);
        dest.writeString(type);
        dest.writeString(service_type);
        dest.writeString(service_type_name);
        dest.writeString(choosed_date);
        dest.writeString(choosed_slot);
        dest.writeString(addressid);
        dest.writeString(address);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(houseno);
        dest.writeString(landmark);
        dest.writeString(status);
        dest.writeString(payment_option);
        dest.writeString(payment_status);
        dest.writeString(assigned_to);
        dest.writeString(assigned_to_name);
        dest.writeString(assigned_to_phone);
        dest.writeString(items_count);
        dest.writeTypedList(arrayListItems);
    }
}
