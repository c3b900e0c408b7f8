// Stand-in for the Facebook SDK: the error a login can end in (the stand-in login never ends in one).
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
