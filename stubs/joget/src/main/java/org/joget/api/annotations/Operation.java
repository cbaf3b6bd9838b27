// Stand-in for the platform's API Builder annotation: marks an operation of an API element.
package org.joget.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Operation {
    enum MethodType { GET, POST, PUT, DELETE }

    String path();
    MethodType type() default MethodType.POST;
    String summary() default "";
    String description() default "";
}
