/*
 * Polls the controller's subscription manager every 100 ms until an event subscription is found or
 * the timeout elapses, then returns a ValidationResult. With CLIENT set, the query is limited to
 * that client's principal, client system and workplace. Otherwise it searches the list returned by
 * removeExpiredSubscriptions. An optional TOPIC narrows which subscriptions count.
 */
package de.prinotor.puppetry.controller.testcase.validation;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.controller.EventSubscriptionManager;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.runtime.Subscription;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventSubscriptionRecognizer extends TestCaseStepValidator {

    private static final Logger LOG = LoggerFactory.getLogger(EventSubscriptionRecognizer.class);

    public static String PARAM_TOPIC = "TOPIC";
    public static String PARAM_CLIENT = "CLIENT";
    public static String PARAM_TIMEOUT = "TIMEOUT";

    private static final int DEFAULT_TIMEOUT = 20000;

    @Override
    public ValidationResult validate() {
        // Both are optional; a null topic or client widens the search rather than failing it.
        String topic = getParameterAsString(PARAM_TOPIC);
        String clientId = getParameterAsString(PARAM_CLIENT);

        int timeout = DEFAULT_TIMEOUT;
        String timeoutAsString = getParameterAsString(PARAM_TIMEOUT);
        // Only plain digit strings replace the 20000 ms default; "-1" or "5s" keep it.
        if (StringUtils.isNotEmpty(timeoutAsString) && StringUtils.isNumeric(timeoutAsString)) {
            timeout = Integer.parseInt(timeoutAsString);
        }

        EventSubscriptionManager subscriptionManager = getController().getSubscriptionManager();

        int slept = 0;
        do {

            try {

                // perform query
                List<Subscription> subscriptions;
                if (clientId != null) {
                    Client client = getController().getClientController().getClient(clientId);
                    // No topic is passed to the query (Optional.empty()), so topic matching
                    // happens below on the returned list.
                    subscriptions = subscriptionManager.findSubscriptions(
                            Optional.empty(),
                            client.getPrincipalId(),
                            client.getClientSystemId(),
                            Optional.of(client.getWorkplaceId()));
                }
                else {
                    subscriptions = subscriptionManager.removeExpiredSubscriptions();
                }

                // recognize result
                if (topic != null && !topic.isEmpty()) {
                    // A subscription matches if it has no topic filter, an empty one, or one that
                    // starts with the requested topic. For example, topic "CARD" matches filter
                    // "CARD/INSERTED", but topic "CARD/INSERTED" does not match filter "CARD".
                    for (Subscription subscription : subscriptions) {
                        if (!subscription.getTopicFilter().isPresent() ||
                                subscription.getTopicFilter().get().isEmpty() ||
                                subscription.getTopicFilter().get().startsWith(topic)) {
                            LOG.info("Recognized event subscription for client [{}] for topic [{}].", clientId, topic);
                            return new ValidationResult(true, "Es wurden Ereignisse abonniert.");
                        }

                    }
                }
                else if (subscriptions.size() > 0) {
                    // Without a topic, any returned subscription counts.
                    LOG.info("Recognized event subscription for client [{}].", clientId);
                    return new ValidationResult(true, "Es wurden Ereignisse abonniert.");
                }

            } catch (RuntimeException e) {
                // A failing lookup is logged and the loop keeps polling, so such errors only lead
                // to the timeout result.
                LOG.error("Could not request subscriptions", e);
            }

            // sleep some time
            try {
                Thread.sleep(100);
                slept += 100;
            }
            catch (InterruptedException e) {
                LOG.debug("Sleeping thread as been interrupted.");
                // Restores the interrupt flag and stops polling early; the failure result below is
                // then returned.
                Thread.currentThread().interrupt();
                break;
            }

        } while (slept < timeout);

        LOG.error(Formatter.format("Unable to recognized event subscription within {}ms.", timeout));
        // Integer division: a 1500 ms timeout is reported as 1 second and anything under 1000 ms
        // as 0.
        return new ValidationResult(false,
                "Die Ereignisse wurden nicht innerhalb des erwarteten Zeitintervalls von " + timeout / 1000 +
                        " Sekunden durch das Primärsystem abonniert."
        );
    }
}
