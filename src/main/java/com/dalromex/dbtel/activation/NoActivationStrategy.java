package com.dalromex.dbtel.activation;

/**
 * No separate activation step: the registration screens activate the account themselves.
 */
public class NoActivationStrategy implements ActivationStrategy {
}
