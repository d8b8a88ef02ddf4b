/*
 * Holds two lists of NcellServicePackage, one for data packages and one for voice packages. They
 * are set either through the two-argument constructor or through the setters. The getters return
 * the same list references that were stored, so changes made to a list after setting it show
 * through.
 */
package net.calleza.QPay.datapack.model;

import java.util.List;

public class NcellPack {

    private List<NcellServicePackage> ncellDataServicePackage;
    private List<NcellServicePackage> ncellVoiceServicePackage;

    public NcellPack() {
    }

    public List<NcellServicePackage> getNcellDataServicePackage() {
        return ncellDataServicePackage;
    }

    public List<NcellServicePackage> getNcellVoiceServicePackage() {
        return ncellVoiceServicePackage;
    }

    public void setNcellDataServicePackage(List<NcellServicePackage> ncellDataServicePackage) {
        this.ncellDataServicePackage = ncellDataServicePackage;
    }

    public void setNcellVoiceServicePackage(List<NcellServicePackage> ncellVoiceServicePackage) {
        this.ncellVoiceServicePackage = ncellVoiceServicePackage;
    }

    /**
     * Takes the data list first and the voice list second.
     */
    public NcellPack(List<NcellServicePackage> ncellDataServicePackage,
                     List<NcellServicePackage> ncellVoiceServicePackage) {
        this.ncellDataServicePackage = ncellDataServicePackage;
        this.ncellVoiceServicePackage = ncellVoiceServicePackage;
    }
}
