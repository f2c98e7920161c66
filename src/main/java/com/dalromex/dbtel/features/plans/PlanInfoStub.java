package com.dalromex.dbtel.features.plans;

/**
 * Empty placeholder class.
 */
class PlanInfoStub {
}
