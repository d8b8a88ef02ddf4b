/*
 * Id and name pair for one list row; the state and district tasks use id 0 for the leading
 * placeholder.
 */
package net.calleza.QPay.CustomerKYC;

public class KYCModel {
  String id;
  String name;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }
}
