package de.prinotor.puppetry.domain.config;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * How a service hook changes the SOAP response of the hooked method. SoapResponseInterceptor
 * collects the original response and passes it with the hook's data to manipulate.
 */
public enum Interception {

    /**
     * The response is replaced by the data of the hook (interception data, service response,
     * response file or mime file). Without data the original response is sent.
     */
    USER_DEFINED_RESPONSE("Benutzerdefinierte Antwort") {

        @Override
        public byte[] manipulate(byte[] data, Optional<String> interceptionData) {
            return interceptionData.map(d -> d.getBytes(StandardCharsets.UTF_8)).orElse(data);
        }
    };

    private final String name;

    Interception(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract byte[] manipulate(byte[] data, Optional<String> interceptionData);
}
