// Stand-in for the Facebook SDK's FacebookException (never thrown by the stand-in).
package com.facebook;

public class FacebookException extends RuntimeException {
}
