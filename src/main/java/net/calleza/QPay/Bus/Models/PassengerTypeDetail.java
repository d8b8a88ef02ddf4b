/*
 * Gson maps a JSON object with lower-case "detail" and "id" keys into this class. It is
 * Serializable so it can travel inside BookedTicketModel when that object is serialized.
 */
package net.calleza.QPay.Bus.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PassengerTypeDetail implements Serializable {

    @SerializedName("detail")
    String detail;

    @SerializedName("id")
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
