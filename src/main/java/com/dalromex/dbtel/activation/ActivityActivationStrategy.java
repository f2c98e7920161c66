package com.dalromex.dbtel.activation;

/**
 * Activation done on a screen of its own.
 */
public class ActivityActivationStrategy implements ActivationStrategy {
}
