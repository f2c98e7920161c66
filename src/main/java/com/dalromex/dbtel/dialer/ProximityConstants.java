package com.dalromex.dbtel.dialer;

/**
 * Declares no members; the class body is empty.
 */
class ProximityConstants
{
}
