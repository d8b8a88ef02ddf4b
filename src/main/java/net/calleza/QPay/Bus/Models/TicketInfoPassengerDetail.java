/*
 * Gson maps a JSON object with capitalised "Detail" and "Id" keys into this class, unlike
 * PassengerTypeDetail's lower-case ones. It extends the Material library's restricted
 * ParcelableSparseArray, hence the lint suppression, and is also Serializable so TripInfoModel can
 * be serialized along with it.
 */
package net.calleza.QPay.Bus.Models;

import android.annotation.SuppressLint;

import com.google.android.material.internal.ParcelableSparseArray;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressLint("RestrictedApi")
public class TicketInfoPassengerDetail extends ParcelableSparseArray implements Serializable {

    @SerializedName("Detail")
    String detail;
    @SerializedName("Id")
    String id;

    public String getDetail() {
        return detail;
    }

    public String getId() {
        return id;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(String id) {
        this.id = id;
    }
}
