package de.prinotor.puppetry.domain.config.card.nfd;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.prinotor.puppetry.domain.SerializedObjects;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.nfd.json.DatensatzPersoenlicheErklaerung;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Personal declarations data set (DPE) of an eGK and the status and MR-PIN flag of the DPE PINs.
 * The data set is shown as JSON but not written to the XML configuration; there it is held as
 * encodedData, the Base64 form of the serialized object, which is decoded when data is not set.
 */
@XmlRootElement
public class DPEDetail {

  // JSON reads the field, since the REST layer also honours the XmlTransient on the getter.
  @JsonProperty
  private DatensatzPersoenlicheErklaerung data;
  private String encodedData;
  private PINStatus pinStatus;
  private Boolean mrpinActive;
  private Boolean anwendungsstatus;

  @XmlTransient
  public DatensatzPersoenlicheErklaerung getData() {
    if (data == null) {
      data = SerializedObjects.decode(encodedData);
    }
    return data;
  }

  public void setData(DatensatzPersoenlicheErklaerung data) {
    this.data = data;
  }

  /**
   * The encoded form of the set object, which the configuration saves; else the loaded one.
   */
  public String getEncodedData() {
    return data != null ? SerializedObjects.encode(data) : encodedData;
  }

  public void setEncodedData(String encodedData) {
    this.encodedData = encodedData;
  }

  public PINStatus getPinStatus() {
    return pinStatus;
  }

  public void setPinStatus(PINStatus pinStatus) {
    this.pinStatus = pinStatus;
  }

  public Boolean getMrpinActive() {
    return mrpinActive;
  }

  public void setMrpinActive(Boolean mrpinActive) {
    this.mrpinActive = mrpinActive;
  }

  /**
   * False hides the data set: the NFDM services answer as if it were hidden on the card.
   */
  public Boolean getAnwendungsstatus() {
    return anwendungsstatus;
  }

  public void setAnwendungsstatus(Boolean anwendungsstatus) {
    this.anwendungsstatus = anwendungsstatus;
  }
}
