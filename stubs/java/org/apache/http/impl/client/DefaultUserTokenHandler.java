/*
 * Stand-in for one class of the phone's own Apache HTTP client (Android's built-in one, which the
 * served httpclient 4.5 stands for here): the user a connection is kept for is the one a
 * connection-based login (NTLM, say) of the server or the proxy was made with, and no connection is
 * looked at. The served 4.5 class also reads the request's connection from the request's context
 * for an SSL client certificate; loopj 1.4.8 runs all its requests with one shared context, so a
 * request could read another request's connection after that one was released and fail with
 * "Connection has been shut down". The app's servers here are plain HTTP, which has no client
 * certificate. This class takes the place of 4.5's; the rest of httpclient 4.5 is used as served.
 */
package org.apache.http.impl.client;

import java.security.Principal;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.protocol.HttpContext;

public class DefaultUserTokenHandler implements UserTokenHandler {

    public static final DefaultUserTokenHandler INSTANCE = new DefaultUserTokenHandler();

    @Override
    public Object getUserToken(HttpContext context) {
        Principal user = user((AuthState) context.getAttribute(HttpClientContext.TARGET_AUTH_STATE));
        // The proxy's state is read even when the context holds no target state, while 4.5 looks
        // at the proxy only once a target state is found; with neither, the token is null.
        return user != null ? user : user((AuthState) context.getAttribute(HttpClientContext.PROXY_AUTH_STATE));
    }

    private static Principal user(AuthState state) {
        AuthScheme scheme = state == null ? null : state.getAuthScheme();
        Credentials credentials = state == null ? null : state.getCredentials();
        if (scheme == null || credentials == null || !scheme.isComplete() || !scheme.isConnectionBased()) {
            return null;
        }
        return credentials.getUserPrincipal();
    }
}
