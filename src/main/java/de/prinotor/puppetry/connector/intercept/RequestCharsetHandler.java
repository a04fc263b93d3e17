package de.prinotor.puppetry.connector.intercept;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.MimeTypes;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.util.log.Logger;

/**
 * Wraps the next handler. It normalizes the case of the request Content-Type and answers WSDL
 * queries with 404. It also rejects POSTs to paths ending in "service" with 415 unless their
 * charset is UTF-8.
 */
public class RequestCharsetHandler extends HandlerWrapper {

    private static final Logger logger = Log.getLogger(RequestCharsetHandler.class);

    @Override
    protected void doStart() throws Exception {
        super.doStart();
        // at the moment nothing to do here
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(String target, Request request, HttpServletRequest httpRequest, HttpServletResponse httpResponse)
            throws IOException, ServletException {

        ServletContext servletContext = request.getServletContext();
        logger.debug("{} handle {} in {}", this, request, servletContext);

        // make the content-type header for request somewhat canonical (lower case media type and charset parameter)
        String contentTypeHeader = httpRequest.getHeader(HttpHeader.CONTENT_TYPE.asString());
        // Only Jetty's own Request exposes writable HttpFields, so other request wrappers keep
        // their header unchanged.
        if (contentTypeHeader != null && httpRequest instanceof Request) {
            // Only the media type and the first charset parameter are lowercased; e.g. "Text/XML;
            // Charset=UTF-8; action=Foo" becomes "text/xml; charset=utf-8; action=Foo".
            String[] parts = contentTypeHeader.split(";");
            parts[0] = parts[0].toLowerCase();

            boolean charsetFound = false;
            for (int i = 1; !charsetFound && i < parts.length; i++) {
                if (parts[i].trim().toLowerCase().startsWith("charset")) {
                    parts[i] = parts[i].toLowerCase();
                    charsetFound = true;
                }
            }

            // finally write back the normalized content-type header
            ((Request) httpRequest).getHttpFields().put(HttpHeader.CONTENT_TYPE, String.join(";", parts));
        }

        // intercept the wsdl queries
        if (request.getOriginalURI().endsWith("?wsdl")) {
            // Only an original URI ending exactly in "?wsdl" is caught, so "?wsdl&x" still reaches
            // the wrapped handler.
            httpResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
            // response was handled, this is what this servlet should do
            request.setHandled(true);
        }
        // catch also wrong encodings
        else if ("POST".equalsIgnoreCase(httpRequest.getMethod())) {
            // intercept all soap service requests
            if (request.getRequestURI().endsWith("service")) {

                // Read again so the check below sees the header as normalized above.
                String contentType = httpRequest.getHeader(HttpHeader.CONTENT_TYPE.asString());

                if (contentType != null) {
                    contentType = contentType.toLowerCase();
                }
                // we found enough simple content types (i.e. application/xml but weird ones like text/xml too) that a non
                // simple content parser is needed, so check for multipart/related
                if (contentType == null || !contentType.startsWith("multipart/related")) {
                    // now also check simple content types
                    String charset = MimeTypes.getCharsetFromContentType(contentType);

                    // we do only support utf-8 and nothing else
                    if (!StandardCharsets.UTF_8.name().equalsIgnoreCase(charset)) {
                        // A missing header or a missing charset parameter gives a null charset and
                        // is rejected as well, e.g. plain "text/xml". Multipart/related bodies
                        // skip this check.
                        httpResponse.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE,
                                StringEscapeUtils.escapeHtml("Character encoding [" + charset + "] is not supported!"));
                        // response was handled, this is what this servlet should do
                        request.setHandled(true);
                    }
                }
            }
        }

        // Anything already answered with 404 or 415 stops here.
        if (!request.isHandled() && _handler != null) {
            _handler.handle(target, request, httpRequest, httpResponse);
        }
    }
}
