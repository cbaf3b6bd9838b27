// Stand-in for the platform's API Builder definition: a sample object describing a schema.
package org.joget.api.model;

public class ApiDefinition {
    public ApiDefinition(Object sample) {
        // the stand-in publishes no API documentation
    }
}
