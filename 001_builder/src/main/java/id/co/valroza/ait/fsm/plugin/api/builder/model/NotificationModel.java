/*
 * A mutable bean for one notification. All seven fields are held as text, including the creation
 * date, which is kept as given with no parsing. toString serializes the whole bean with Gson.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.Gson;

/**
 * One notification of an agent. Is_read is the text "true" or "false".
 */
public class NotificationModel {
    /**
     * The JSON keys follow these names exactly, mixing camelCase dateCreated with snake_case
     * work_order and is_read, so a client must use both styles.
     */
    String id, title, description, dateCreated, work_order, type, is_read;

    /**
     * A new Gson is made on each call; fields that are still null are left out of the JSON, so a
     * client cannot tell a null field from an absent one.
     */
    @Override
    public String toString(){
        Gson gson  = new Gson();
        return gson.toJson(this);
    }

    /**
     * The arguments go in field order and are all plain strings, so swapping two of them still
     * compiles without any warning.
     */
    public NotificationModel(String id, String title, String description, String dateCreated, String work_order, String type, String is_read) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.dateCreated = dateCreated;
        this.work_order = work_order;
        this.type = type;
        this.is_read = is_read;
    }

    public NotificationModel() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getWork_order() {
        return work_order;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
