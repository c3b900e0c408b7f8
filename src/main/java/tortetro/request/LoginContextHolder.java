package tortetro.request;

import beltalin.LoginHandler;

/**
 * Holds only a mutable login handler reference; LoginCallbackHandler keeps it without reading it.
 */
public final class LoginContextHolder {
    public LoginHandler loginHandler;
}
