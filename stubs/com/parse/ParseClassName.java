// Stand-in for the Parse Android SDK's @ParseClassName: a replacement written for this project, not Parse's code.
package com.parse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Names the backend class of a ParseObject subclass; ParseObject reads it at run time.
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParseClassName {
    String value();
}
