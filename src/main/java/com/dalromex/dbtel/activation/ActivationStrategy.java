package com.dalromex.dbtel.activation;

/**
 * How a new account gets activated; FeatureRegistry picks one for the build.
 */
public interface ActivationStrategy {
}
