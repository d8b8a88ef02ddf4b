/*
 * Pairs an office's display name with its code; the picker matches on the name and copies out the
 * code.
 */
package net.calleza.QPay.Billpayment.utility.electricity;

public class NeaOfficeResultModel {

    String name;

    String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
