/*
 * One application-wide Boolean switch, fixed at true when compiled.
 */
package com.telletra.navigator;

public final class Flags {
    public static final Boolean ENABLED = true;
}
