package de.prinotor.puppetry.controller.signature.report.cms;

import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;

/**
 * The kind of signature that SignRequest's ReturnUpdatedSignature type asks for: without one a
 * new signature, else a parallel signature or a counter signature on an existing one.
 */
public enum SignatureTypeMapper {
    NEW(null),
    PARALLEL("http://ws.dranovia.de/conn/sig/sigupdate/parallel"),
    COUNTER("http://ws.dranovia.de/conn/sig/sigupdate/counter/documentincluded"),
    COUNTER_DOCUMENT_EXCLUDED("http://ws.dranovia.de/conn/sig/sigupdate/counter/documentexcluded");

    private final String type;

    SignatureTypeMapper(String type) {
        this.type = type;
    }

    /**
     * A null type is NEW; an unknown type gives E4111.
     */
    public static SignatureTypeMapper fromType(String type) throws ConnectorException {
        if (type == null) {
            return NEW;
        }
        for (SignatureTypeMapper mapper : values()) {
            if (type.equals(mapper.type)) {
                return mapper;
            }
        }
        throw new ConnectorException(ConError.E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT);
    }
}
