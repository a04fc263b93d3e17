/*
 * Gives JAXB factory methods for the KSR v1.1 message classes in this package, including the
 * nested signature and deployment types, and declares one global element, UpdateInformation. A
 * JAXBContext built over this package reads the @XmlRegistry and @XmlElementDecl annotations. From
 * them it learns which classes exist and how to wrap an UpdateInformationType as a named root
 * element. Each create method returns a new, empty instance.
 */
package de.dranovia.ws.ksr.v1;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _UpdateInformation_QNAME = new QName("http://ws.dranovia.de/ksr/v1.1", "UpdateInformation");

    public ObjectFactory() {
    }

    public FirmwareGroupInformation createFirmwareGroupInformation() {
        return new FirmwareGroupInformation();
    }

    public UpdateInformationType createUpdateInformationType() {
        return new UpdateInformationType();
    }

    public ListUpdatesRequest createListUpdatesRequest() {
        return new ListUpdatesRequest();
    }

    public ListUpdatesResponse createListUpdatesResponse() {
        return new ListUpdatesResponse();
    }

    public FirmwareGroupInformation.FirmwareGroupSignature createFirmwareGroupInformationFirmwareGroupSignature() {
        return new FirmwareGroupInformation.FirmwareGroupSignature();
    }

    public FileType createFileType() {
        return new FileType();
    }

    public FirmwareStructType createFirmwareStructType() {
        return new FirmwareStructType();
    }

    public UpdateInformationType.DeploymentInformation createUpdateInformationTypeDeploymentInformation() {
        return new UpdateInformationType.DeploymentInformation();
    }

    public UpdateInformationType.UpdateInformationSignature createUpdateInformationTypeUpdateInformationSignature() {
        return new UpdateInformationType.UpdateInformationSignature();
    }

    @XmlElementDecl(namespace = "http://ws.dranovia.de/ksr/v1.1", name = "UpdateInformation")
    public JAXBElement<UpdateInformationType> createUpdateInformation(UpdateInformationType value) {
        // A null scope makes the element global, so it can be a document root, and the value is
        // wrapped as given.
        return new JAXBElement<UpdateInformationType>(_UpdateInformation_QNAME, UpdateInformationType.class, null, value);
    }

}
