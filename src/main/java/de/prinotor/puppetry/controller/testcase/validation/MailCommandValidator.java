/*
 * Polls the controller's exchange registry for mail exchanges completed after the step's RESTART
 * date and checks each one against the validation parameters set on the test step. validate()
 * gathers every ValidationParameter whose name is present as a step parameter and reads an
 * optional TIMEOUT. It passes both to validateUntilTimeout, which rechecks the registry every 100
 * ms. An exchange's UUID is tracked so it is checked at most once, and the first exchange passing
 * all checks ends the search. Otherwise a failure naming the count of non-matching sessions is
 * journaled and returned.
 */
package de.prinotor.puppetry.controller.testcase.validation;

import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.controller.testcase.validation.kim.MailCommandValidatorFactory;
import de.prinotor.puppetry.domain.mail.MailServerProtocol;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

public class MailCommandValidator extends TestCaseStepValidator {
	private static final Logger LOG = LoggerFactory.getLogger(MailCommandValidator.class);
	private static final int DEFAULT_TIMEOUT = 10000;
	private static final String PARAMETER_TIMEOUT = "TIMEOUT";

	/**
	 * Each constant's name is the step parameter key and the key passed to
	 * MailCommandValidatorFactory. Several constants share "DATA", so the client command string is
	 * not unique.
	 */
	public enum ValidationParameter {
		FROM_RESPONSE("MAIL FROM"),
		RCPT_TO("RCPT TO"),
		DATA_RESPONSE("DATA"),
		PASS_RESPONSE("PASS"),
		RETR_RESPONSE("RETR"),
		
		DATA_ATTACHMENT_MIME_TYPE("DATA"),
		DATA_ATTCHMENT_NAME("DATA"),
		DATA_SUBJECT("DATA"),
		DATA_CONTENT_TEXT("DATA");

		private final String clientCommand;
		
		private ValidationParameter(String clientCommand) {
			this.clientCommand = clientCommand;
		}
		
		public String getClientCommand() {
			return this.clientCommand;
		}
	}
	
	@Override
	public ValidationResult validate() {
		LOG.debug("MailCommandValidator wird ausgeführt");
		
		int timeout = DEFAULT_TIMEOUT;
		String timeoutFromParameter = getParameterAsString(PARAMETER_TIMEOUT);
		// Only a digit-only value replaces the 10000 ms default; null, empty or a signed value keeps it.
		if (StringUtils.isNotEmpty(timeoutFromParameter) && StringUtils.isNumeric(timeoutFromParameter)) {
			// A digit string beyond the int range makes parseInt throw NumberFormatException out
			// of validate().
			timeout = Integer.parseInt(timeoutFromParameter);
		}
		
		// Only parameters set on the step enter the map. With none set, the per-exchange check has
		// nothing to fail and accepts the first completed exchange found.
		return validateUntilTimeout(Arrays.stream(ValidationParameter.values())
				.filter((param) -> hasParameter(param.name()))
				.collect(Collectors.toMap(param -> param, param -> getParameterAsString(param.name()))),
				getParameterAsDate("RESTART"),
				timeout);
	}
	
	private ValidationResult validateUntilTimeout(Map<ValidationParameter, String> validationParameters, Date after, int timeoutInMillis) {
		ValidationResult result = null;

		boolean valid = false;
		// sessions already checked in an earlier polling round
		Set<UUID> validated = new HashSet<>();

		int alreadyWaited = 0;
		int invalidSessionCount = 0;
		
		do {
			// The registry is queried again each round because exchanges keep completing while
			// this loop waits.
			Map<UUID, MailExchange> iterateMe = getController().getExchangeRegistry().findCompletedAfter(after);
			LOG.trace("{} Mail Sessions ab {} zur Validierung gefunden.", iterateMe.size(), after);
			
			// The loop condition stops at the first valid session, so later entries of that round
			// stay unchecked.
			for (Iterator<Entry<UUID, MailExchange>> iterator = iterateMe.entrySet().iterator();!valid && iterator.hasNext();) {
				Entry<UUID, MailExchange> mailExchange = iterator.next();
				if (validated.contains(mailExchange.getKey())) {
					continue;
				}
				LOG.debug("Validiere Mail Session {}.", mailExchange.getKey());
				ValidationResult mailSessionValidation = validate(mailExchange.getValue(), validationParameters);
				if (mailSessionValidation.isSuccess()) {
					LOG.debug("Mail Session {} ist valide.", mailExchange.getKey());
					result = mailSessionValidation;
					valid = true;
				} else {
					invalidSessionCount++;
				}
				// Failed sessions are recorded too, so a later round neither rechecks them nor
				// counts them twice in invalidSessionCount.
				validated.add(mailExchange.getKey());
			}

			if (!valid) {
				try {
					Thread.sleep(100);
					// Only sleep time is counted, not time spent validating. With TIMEOUT 250, the
					// sleeps total 100, 200 and then 300, so three rounds run.
					alreadyWaited += 100;
				} catch (InterruptedException e) {
					LOG.debug("Sleeping thread as been interrupted.", e);
					// The interrupt flag is restored, and leaving early yields the timeout result
					// even though the timeout has not elapsed.
					Thread.currentThread().interrupt();
					break;
				}
			}
		} while (alreadyWaited < timeoutInMillis && !valid);

		if (result == null) {
			result = createTimeoutResult(timeoutInMillis, invalidSessionCount);
		}
		
		return result;
	}

	private ValidationResult createTimeoutResult(int timeoutInMillis, int invalidSessionCount) {
		final String message;
		if (invalidSessionCount > 0) {
			// Integer division reports whole seconds, so 2500 ms is shown as 2 and any timeout
			// under 1000 ms as 0.
			message = MessageFormatter.format("Innerhalb der letzten {} Sekunden wurde(n) {} Mail Session(s) mit anderen Parametern erkannt (s. Live-Protokoll)", timeoutInMillis / 1000, invalidSessionCount).getMessage();
		} else {
			 message = MessageFormatter.format("Innerhalb der letzten {} Sekunden wurden keine Mail Sessions erkannt", timeoutInMillis / 1000).getMessage();
		}
		LOG.debug(message);
		getController().getCallJournal().logTestcase(message);
		return new ValidationResult(false, message);
	}
	
	private ValidationResult validate(MailExchange mailExchange, Map<ValidationParameter, String> validationParameters) {
		boolean valid = true;
		ValidationResult result = null;
		// Checks stop at the first failing parameter, and that validator's own result is returned
		// unchanged.
		for (Iterator<Entry<ValidationParameter, String>> iterator = validationParameters.entrySet().iterator();valid && iterator.hasNext();) {
			Entry<ValidationParameter, String> validationParameter = iterator.next();
			result = MailCommandValidatorFactory.createValidator(getController(), validationParameter.getKey())
					.validate(mailExchange, validationParameter.getValue());
			if (!result.isSuccess()) {
				valid = false;
			}
		}
		
		final ValidationResult retVal;
		if (valid) {
			final String message;
			// On success the factory results are replaced by a fixed message. POP3 exchanges count
			// as retrieved, and any other protocol as sent.
			if (mailExchange.getProtocol() == MailServerProtocol.POP3) {
				message = "Die E-Mail wurde wie erwartet durch das Primärsystem abgerufen.";
			} else {
				message = "Die E-Mail wurde wie erwartet durch das Primärsystem gesendet.";
			}
			retVal = new ValidationResult(true, message);
		} else {
			retVal = result;
		}
		return retVal;
	}
}
