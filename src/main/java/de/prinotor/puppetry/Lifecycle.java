/*
 * Start and stop contract for the services that ServiceManager keeps in its lists.
 */
package de.prinotor.puppetry;

public interface Lifecycle {

	void start();

	void stop();
}
