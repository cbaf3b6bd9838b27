// Stand-in for the platform's API Builder annotation: documents one response of an operation.
package org.joget.api.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Response {
    int responseCode();
    String description() default "";
    boolean array() default false;
    String definition() default "";
}
