/*
 * Plain holder for one customer's KYC record, filled by KycDetailAPI from the KycDetail response
 * and handed to the fragment through getDetails. Every field, including the dates, ids and image
 * URLs, is a String, and nothing is parsed or checked when a value is set.
 */
package net.calleza.QPay.CustomerKYC;

public class KYCDetailsModel {

  /**
   * Fields have package access, so classes in this package can read them without the getters; each
   * field stays null until its setter runs.
   */
  String customerName;
  /**
   * district, state and vdcMunicipality hold display names copied from the District, State and
   * VdcMunicipality keys.
   */
  String district;
  String districtId;
  String fatherName;
  /**
   * gender and occupation are free strings; this class enforces no set of allowed values.
   */
  String gender;
  String grandFatherName;
  /**
   * idBackUrl, idFrontUrl and photoUrl hold the URL strings from IdBackUrl, IdFrontUrl and
   * PhotoUrl in the KycDetail reply.
   */
  String idBackUrl;
  String idFrontUrl;
  /**
   * Each date comes with a companion Type string. Both are copied verbatim from response keys such
   * as IdIssuedDate and IdIssuedDateType, so any format conversion is left to the reader.
   */
  String idIssuedDate;
  String idIssuedDateType;
  String idIssuedFrom;
  String identification;
  /**
   * kycStatus holds the same value that KycDetailAPI stores with GeneralPref.setKYC.
   */
  String kycStatus;
  String motherName;
  String occupation;
  String photoUrl;
  String state;
  String stateId;
  String tole;
  /**
   * typeOfId and identification arrive as separate keys, TypeOfId and Identification, and are
   * stored independently.
   */
  String typeOfId;
  String vdcMunicipality;
  String vdcMunicipalityId;
  String wardNo;
  String address;
  String dateOfBirth;
  String dateOfBirthType;
  String emailId;

  /**
   * Getters return the stored reference unchanged, including null.
   */
  public String getAddress() {
    return address;
  }

  public String getCustomerName() {
    return customerName;
  }

  public String getDateOfBirth() {
    return dateOfBirth;
  }

  public String getDateOfBirthType() {
    return dateOfBirthType;
  }

  public String getDistrict() {
    return district;
  }

  public String getDistrictId() {
    return districtId;
  }

  public String getEmailId() {
    return emailId;
  }

  public String getFatherName() {
    return fatherName;
  }

  public String getGender() {
    return gender;
  }

  public String getGrandFatherName() {
    return grandFatherName;
  }

  public String getIdBackUrl() {
    return idBackUrl;
  }

  public String getIdFrontUrl() {
    return idFrontUrl;
  }

  public String getIdIssuedDate() {
    return idIssuedDate;
  }

  public String getIdIssuedDateType() {
    return idIssuedDateType;
  }

  public String getIdIssuedFrom() {
    return idIssuedFrom;
  }

  public String getIdentification() {
    return identification;
  }

  public String getKycStatus() {
    return kycStatus;
  }

  public String getMotherName() {
    return motherName;
  }

  public String getOccupation() {
    return occupation;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public String getState() {
    return state;
  }

  public String getStateId() {
    return stateId;
  }

  public String getTole() {
    return tole;
  }

  public String getTypeOfId() {
    return typeOfId;
  }

  public String getVdcMunicipality() {
    return vdcMunicipality;
  }

  public String getVdcMunicipalityId() {
    return vdcMunicipalityId;
  }

  public String getWardNo() {
    return wardNo;
  }

  /**
   * Setters overwrite without validation, and passing null clears the value.
   */
  public void setAddress(String address) {
    this.address = address;
  }

  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  public void setDateOfBirth(String dateOfBirth) {
    this.dateOfBirth = dateOfBirth;
  }

  public void setDateOfBirthType(String dateOfBirthType) {
    this.dateOfBirthType = dateOfBirthType;
  }

  public void setDistrict(String district) {
    this.district = district;
  }

  public void setDistrictId(String districtId) {
    this.districtId = districtId;
  }

  public void setEmailId(String emailId) {
    this.emailId = emailId;
  }

  public void setFatherName(String fatherName) {
    this.fatherName = fatherName;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setGrandFatherName(String grandFatherName) {
    this.grandFatherName = grandFatherName;
  }

  public void setIdBackUrl(String idBackUrl) {
    this.idBackUrl = idBackUrl;
  }

  public void setIdFrontUrl(String idFrontUrl) {
    this.idFrontUrl = idFrontUrl;
  }

  public void setIdIssuedDate(String idIssuedDate) {
    this.idIssuedDate = idIssuedDate;
  }

  public void setIdIssuedDateType(String idIssuedDateType) {
    this.idIssuedDateType = idIssuedDateType;
  }

  public void setIdIssuedFrom(String idIssuedFrom) {
    this.idIssuedFrom = idIssuedFrom;
  }

  public void setIdentification(String identification) {
    this.identification = identification;
  }

  public void setKycStatus(String kycStatus) {
    this.kycStatus = kycStatus;
  }

  public void setMotherName(String motherName) {
    this.motherName = motherName;
  }

  public void setOccupation(String occupation) {
    this.occupation = occupation;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setStateId(String stateId) {
    this.stateId = stateId;
  }

  public void setTole(String tole) {
    this.tole = tole;
  }

  public void setTypeOfId(String typeOfId) {
    this.typeOfId = typeOfId;
  }

  public void setVdcMunicipality(String vdcMunicipality) {
    this.vdcMunicipality = vdcMunicipality;
  }

  public void setVdcMunicipalityId(String vdcMunicipalityId) {
    this.vdcMunicipalityId = vdcMunicipalityId;
  }

  public void setWardNo(String wardNo) {
    this.wardNo = wardNo;
  }
}
