// Stand-in for the platform's API Builder annotation: a query, header or path parameter.
package org.joget.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value();
    String description() default "";
    boolean header() default false;
    boolean required() default true;
    String definition() default "";
}
