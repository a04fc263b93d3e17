/*
 * Replacement for the JAXB class generated from the OASIS DSS core schema
 * (namespace urn:oasis:names:tc:dss:1.0:core:schema); only the members this project uses.
 */
package oasis.names.tc.dss._1_0.core.schema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _VerificationTimeInfo_QNAME = new QName("urn:oasis:names:tc:dss:1.0:core:schema", "VerificationTimeInfo");

    public ObjectFactory() {
    }

    public AnyType createAnyType() {
        return new AnyType();
    }

    public Base64Data createBase64Data() {
        return new Base64Data();
    }

    public Base64Signature createBase64Signature() {
        return new Base64Signature();
    }

    public SignatureObject createSignatureObject() {
        return new SignatureObject();
    }

    public ExtendedSignatureObject createExtendedSignatureObject() {
        return new ExtendedSignatureObject();
    }

    public Result createResult() {
        return new Result();
    }

    public VerificationTimeInfoType createVerificationTimeInfoType() {
        return new VerificationTimeInfoType();
    }

    public PropertiesType createPropertiesType() {
        return new PropertiesType();
    }

    public Property createProperty() {
        return new Property();
    }

    public ReturnUpdatedSignature createReturnUpdatedSignature() {
        return new ReturnUpdatedSignature();
    }

    public SignaturePlacement createSignaturePlacement() {
        return new SignaturePlacement();
    }

    public SchemasType createSchemasType() {
        return new SchemasType();
    }

    public UseVerificationTimeType createUseVerificationTimeType() {
        return new UseVerificationTimeType();
    }

    @XmlElementDecl(namespace = "urn:oasis:names:tc:dss:1.0:core:schema", name = "VerificationTimeInfo")
    public JAXBElement<VerificationTimeInfoType> createVerificationTimeInfo(VerificationTimeInfoType value) {
        return new JAXBElement<VerificationTimeInfoType>(_VerificationTimeInfo_QNAME, VerificationTimeInfoType.class, null, value);
    }

}
