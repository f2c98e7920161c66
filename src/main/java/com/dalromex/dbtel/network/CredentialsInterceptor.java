/*
 * Apache HttpClient request interceptor that sets up Basic authentication before a request is
 * sent. It reads the target auth state, the credentials provider and the target host from the
 * execution context. If no auth scheme is set yet, it installs BasicScheme with the credentials
 * found for that host and port, so the request carries them without waiting for a challenge.
 */
package com.dalromex.dbtel.network;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class CredentialsInterceptor implements HttpRequestInterceptor {
        final ApiRequest owner;

        CredentialsInterceptor(final ApiRequest owner) {
                this.owner = owner;
        }

        @Override
        public void process(final HttpRequest request,
                            final HttpContext context) {

                AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
                CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
                HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

                // Acts only when no scheme is set yet, so a scheme already chosen for this context
                // is left as it is.
                if (authState.getAuthScheme() == null) {
                        // The scope is built from host name and port only, with no realm or
                        // scheme.
                        Credentials creds = credsProvider.getCredentials(new AuthScope(targetHost.getHostName(), targetHost.getPort()));
                        // Without matching credentials the auth state is left untouched.
                        if (creds != null) {
                                authState.setAuthScheme(new BasicScheme());
                                authState.setCredentials(creds);
                        }
                }
        }
}
