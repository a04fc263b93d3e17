/*
 * XmlRegistry factory that JAXB uses to create Error, Error.Trace and Error.Trace.Detail; each
 * method returns a new, empty instance.
 */
package de.dranovia.ws.tel.error.v2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Error createError() {
        return new Error();
    }

    public Error.Trace createErrorTrace() {
        return new Error.Trace();
    }

    public Error.Trace.Detail createErrorTraceDetail() {
        return new Error.Trace.Detail();
    }

}
