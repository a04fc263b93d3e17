/*
 * Collects SOAP client settings through a chain of steps: endpoint, optional SSL socket factory,
 * optional basic auth, then timeouts. Each step returns this builder typed as the next step, so
 * calls follow that order. Subclasses call applyTo on a port's BindingProvider to copy the
 * collected settings onto it. The raw configure methods satisfy the untyped step interfaces by
 * forwarding to the typed with methods.
 */
package de.prinotor.dranovia.commons.service.soap;

import de.prinotor.commons.builder.ClientBuilderStep;
import de.prinotor.commons.builder.entry.EndpointStep;
import de.prinotor.commons.builder.step.BasicAuthStep;
import de.prinotor.commons.builder.step.SslSocketFactoryStep;
import de.prinotor.commons.builder.step.TimeoutStep;
import de.prinotor.commons.lang.annotation.NonNull;
import de.prinotor.commons.util.Preconditions;
import de.prinotor.commons.ws.BindingProviderUtils;
import de.prinotor.dranovia.commons.tls.DranoviaTLSSocketFactory;

import java.net.URL;
import java.util.Optional;

import javax.net.ssl.SSLSocketFactory;
import javax.xml.ws.BindingProvider;

public abstract class SoapClientBuilder<PT>
        implements ClientBuilderStep<PT>, EndpointStep, BasicAuthStep, SslSocketFactoryStep, TimeoutStep {

    protected URL endpoint;

    /**
     * Null until withSslSocketFactory runs; applyTo asserts it was set, so that step must precede
     * applyTo.
     */
    protected Optional<? extends SSLSocketFactory> sslSocketFactory;

    /**
     * Both default to the TLS factory's 10000 ms constants until withTimeouts overrides them.
     */
    protected int connectTimeout = DranoviaTLSSocketFactory.DEFAULT_CONNECT_TIMEOUT_MILLISECONDS;
    protected int readTimeout = DranoviaTLSSocketFactory.DEFAULT_READ_TIMEOUT_MILLISECONDS;

    /**
     * Empty by default, so skipping withBasicAuth leaves the binding without credentials.
     */
    protected Optional<String> username = Optional.empty();
    protected Optional<String> password = Optional.empty();

    public @NonNull SslSocketFactoryStep<BasicAuthStep<TimeoutStep<ClientBuilderStep<PT>>>> withEndpoint(
            @NonNull URL endpoint) {
        assert endpoint != null;
        this.endpoint = endpoint;
        return this;
    }

    public @NonNull BasicAuthStep<TimeoutStep<ClientBuilderStep<PT>>> withSslSocketFactory(
            @NonNull Optional<? extends SSLSocketFactory> sslSocketFactory) {
        // The value returned by the check is stored; an empty Optional is allowed and means no
        // factory is set on the binding.
        this.sslSocketFactory = Preconditions.NOT_NULL.check(sslSocketFactory);
        return this;
    }


    public TimeoutStep<ClientBuilderStep<PT>> withBasicAuth(Optional<String> username,
                                                            Optional<String> password) {
        this.username = Preconditions.NOT_NULL.check(username);




        this.password = Preconditions.NOT_NULL.check(password);

        return this;
    }

    /**
     * Both values are stored as given, with no range check.
     */
    public @NonNull ClientBuilderStep<PT> withTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * Copies the collected settings onto the given BindingProvider and returns that same object;
     * the endpoint and SSL factory steps must have run first, as the asserts check.
     */
    protected BindingProvider applyTo(BindingProvider bindingProvider) {
        assert endpoint != null;
        BindingProviderUtils.setEndpoint(Preconditions.NOT_NULL.check(bindingProvider), endpoint);

        assert sslSocketFactory != null;
        sslSocketFactory.ifPresent(sf -> BindingProviderUtils.setSSLSocketFactory(bindingProvider, sf));

        assert username != null;
        assert password != null;
        // Credentials are set only when a username is present, and a missing password becomes the
        // empty string, e.g. username present with password empty sends that username with "".
        username.ifPresent(u -> BindingProviderUtils.setBasicAuthentication(bindingProvider, u, password.orElse("")));
        // Timeouts are applied on every call, using the defaults if withTimeouts was never called.
        BindingProviderUtils.setTimeouts(bindingProvider, connectTimeout, readTimeout);

        return bindingProvider;
    }

    // The generic step interfaces are implemented raw; these delegate to the typed builder methods.
    @Override
    public @NonNull Object configureEndpoint(@NonNull URL endpoint) {
        return withEndpoint(endpoint);
    }

    @Override
    public @NonNull Object configureSslSocketFactory(@NonNull Optional optional) {
        return withSslSocketFactory(optional);
    }

    @Override
    public Object configureBasicAuth(Optional username, Optional password) {
        return withBasicAuth(username, password);
    }

    @Override
    public @NonNull Object configureTimeouts(int connectTimeout, int readTimeout) {
        return withTimeouts(connectTimeout, readTimeout);
    }
}
