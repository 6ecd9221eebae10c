// Stand-in for the Parse Android SDK's FunctionCallback: a replacement written for this project, not Parse's code.
package com.parse;

public interface FunctionCallback<T> {
    void done(T result, ParseException e);
}
