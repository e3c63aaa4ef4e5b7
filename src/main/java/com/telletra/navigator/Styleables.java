package com.telletra.navigator;

/**
 * The styleable arrays the custom views read their attributes through, by index.
 */
public final class Styleables {
    /** index 0: keypadPinSize, 1: keypadText */
    public static final int[] KeypadView = R.styleable.KeypadView;
    /** index 0: stateCompleted */
    public static final int[] RegistrationStepButton = R.styleable.RegistrationStepButton;

    private Styleables() {
    }
}
