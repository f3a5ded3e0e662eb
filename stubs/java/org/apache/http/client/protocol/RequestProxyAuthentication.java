/*
 * Stand-in for one class of the phone's own Apache HTTP client (Android's built-in one, which the
 * served httpclient 4.5 stands for here): it puts a proxy's Authorization on a request from the
 * proxy's authentication state, and looks at no connection. The served 4.5 class also reads the
 * request's connection from the request's context. loopj 1.4.8 runs all its requests with one
 * shared context, so a request could read another request's connection after that one was
 * released and fail with "Connection has been shut down". This class takes the place of 4.5's;
 * the rest of httpclient 4.5 is used as served.
 */
package org.apache.http.client.protocol;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AUTH;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.Credentials;
import org.apache.http.protocol.HttpContext;

public class RequestProxyAuthentication implements HttpRequestInterceptor {

    @Override
    @SuppressWarnings("deprecation")
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        if (request.containsHeader(AUTH.PROXY_AUTH_RESP)) {
            return;
        }
        // Unlike httpclient 4.5, the route is not checked, so a request sent through a proxy
        // tunnel can also get the proxy header.
        AuthState state = (AuthState) context.getAttribute(HttpClientContext.PROXY_AUTH_STATE);
        AuthScheme scheme = state == null ? null : state.getAuthScheme();
        Credentials credentials = state == null ? null : state.getCredentials();
        if (scheme == null || credentials == null || scheme.isConnectionBased()) {
            return;
        }
        try {
            request.addHeader(scheme.authenticate(credentials, request));
        } catch (AuthenticationException e) {
            // no header: the proxy asks again
        }
    }
}
