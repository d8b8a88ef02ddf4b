/*
 * Callback receiving a list of UBSModel offices, as Ubswateroffice passes to getList.
 */
package net.calleza.QPay.Billpayment.ubskhanepani;

import java.util.ArrayList;

public interface UbswaterofficeList {

    public void getList(ArrayList<UBSModel> list);
}
