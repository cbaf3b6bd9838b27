/*
 * Holds a single option String, set at construction or through setOption. The no-arg constructor
 * leaves it null.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

public class OptionModel {
    String option;

    public OptionModel(String option) {
        this.option = option;

    }

    public OptionModel() {

    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
