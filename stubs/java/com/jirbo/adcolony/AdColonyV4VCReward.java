/*
 * Stand-in, not the real thing: the AdColony SDK's reward record (success, amount, currency
 * name). It carries the values it is built with.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    private final boolean success;
    private final int amount;
    private final String name;

    public AdColonyV4VCReward(boolean success, int amount, String name) {
        this.success = success;
        this.amount = amount;
        this.name = name;
    }

    public boolean success() {
        return success;
    }

    public int amount() {
        return amount;
    }

    public String name() {
        return name;
    }
}
