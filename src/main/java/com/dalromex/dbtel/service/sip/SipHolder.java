/*
 * Declares an empty package-private class with no members.
 */
package com.dalromex.dbtel.service.sip;

class SipHolder
{
}
