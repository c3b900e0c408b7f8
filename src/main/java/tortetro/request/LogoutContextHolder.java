package tortetro.request;

import beltalin.LoginHandler;

/**
 * Only a mutable login handler reference; LogoutCallbackHandler stores it without reading it.
 */
public final class LogoutContextHolder {
    public LoginHandler loginHandler;
}
