// Stand-in for the Parse Android SDK's ParseException: a replacement written for this project, not Parse's code.
package com.parse;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
