// Stand-in for the platform's API Builder definition: a sample object describing a schema.
package org.joget.api.model;

public class ApiDefinition {
    private final Object sample;

    public ApiDefinition(Object sample) {
        this.sample = sample;
    }

    public Object getSample() {
        return sample;
    }
}
