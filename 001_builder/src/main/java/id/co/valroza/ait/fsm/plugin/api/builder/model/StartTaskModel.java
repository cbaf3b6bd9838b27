/*
 * Holds three Strings, work_order_number, lat_lng and image, set together through the constructor
 * or one at a time through setters.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

public class StartTaskModel {
    String work_order_number, lat_lng, image;

    public StartTaskModel(String work_order_number, String lat_lng, String image) {
        this.work_order_number = work_order_number;
        this.lat_lng = lat_lng;
        this.image = image;

    }

    public StartTaskModel() {

    }

    public String getWork_order_number() {
        return work_order_number;
    }

    public void setWork_order_number(String work_order_number) {
        this.work_order_number = work_order_number;
    }

    public String getLat_lng() {
        return lat_lng;
    }

    public void setLat_lng(String lat_lng) {
        this.lat_lng = lat_lng;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
