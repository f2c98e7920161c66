/*
 * Empty type that declares no fields and no methods.
 */
package com.dalromex.dbtel.features.recharge;

class EmptyHolder {

}
