/*
 * Puts a SoapResponseInterceptor at the head of each request's response output chain, then passes
 * the request to the wrapped handler. It first walks the existing chain so that a request already
 * carrying such an interceptor is not wrapped twice. The new interceptor links to the previous
 * chain head, so it sees response bytes before the interceptors already installed.
 */
package de.prinotor.puppetry.connector.intercept;

import de.prinotor.puppetry.controller.PuppetryController;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.HttpOutput;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.util.log.Logger;

public class ResponseInterceptHandler extends HandlerWrapper {
    private static final Logger logger = Log.getLogger(ResponseInterceptHandler.class);

    /**
     * Shared by every request this handler serves; each new interceptor receives it.
     */
    private final PuppetryController context;

    public ResponseInterceptHandler(PuppetryController context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(String target, Request request, HttpServletRequest httpRequest, HttpServletResponse httpResponse)
            throws IOException, ServletException {

        ServletContext servletContext = request.getServletContext();
        logger.debug("{} handle {} in {}", this, request, servletContext);

        HttpOutput response = request.getResponse().getHttpOutput();

        HttpOutput.Interceptor currentInterceptor = response.getInterceptor();
        // Follows the getNextInterceptor links until null; the first match ends the walk.
        while (currentInterceptor != null) {
            if (currentInterceptor instanceof SoapResponseInterceptor) {
                logger.debug("{} already intercepting {}", this, httpRequest);

                _handler.handle(target, request, httpRequest, httpResponse);
                return;
            }
            HttpOutput.Interceptor interceptorToCheck = currentInterceptor;
            currentInterceptor = interceptorToCheck.getNextInterceptor();
        }

        // intercepting response
        response.setInterceptor(new SoapResponseInterceptor(context,
                request.getHttpChannel(), response.getInterceptor()));

        // With no wrapped handler, the interceptor stays installed but nothing produces content
        // here.
        if (_handler != null) {
            _handler.handle(target, request, httpRequest, httpResponse);
        }
    }
}
