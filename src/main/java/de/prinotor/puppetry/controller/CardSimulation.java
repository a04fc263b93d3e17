package de.prinotor.puppetry.controller;

/**
 * How the simulated card terminals behave towards the client systems. With an auto eject set, a
 * card that EjectCard waits for is taken out of its slot after three seconds; without one (the
 * configuration holds no such setting), EjectCard waits for the user until its timeout.
 */
public class CardSimulation {

    private Boolean autoEject;

    public Boolean getAutoEject() {
        return autoEject;
    }
}
