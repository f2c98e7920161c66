/*
 * Listener for one scheduled SMS state check. It keeps the country code, number and code from
 * scheduling time and passes them, with the reported state, to the manager's handleTestResult.
 */
package com.dalromex.dbtel.registration.callbacks;

class RequestCallback implements SmsStateListener {
    final RegistrationManager owner;
    final String phone;
    final String countryCode;
    final String code;

    RequestCallback(RegistrationManager registrationManager, String countryCode, String phone, String saveCode) {
        owner = registrationManager;
        this.phone = phone;
        this.countryCode = countryCode;
        code = saveCode;
    }

    @Override
    public void onSmsState(String savedCode, SmsState state) {
        owner.handleTestResult(savedCode, state, countryCode, phone, code);
    }
}
