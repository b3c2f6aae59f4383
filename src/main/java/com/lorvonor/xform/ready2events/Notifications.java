/*
 * Holds the name, image reference and description of one notification as plain strings. It can be
 * built empty and filled through the setters, or built in one call with the three-argument
 * constructor.
 */
package com.lorvonor.xform.ready2events;

/**
 * This is the notifications POJO used for making the Notifications
 */
public class Notifications {
    private String notification_name,description,notificationImage;

    public Notifications(){

    }

    /**
     * Arguments come in the order name, image, description, which differs from the field
     * declaration order, so callers must pass the image before the description.
     */
    public Notifications(String notification_name,String notificationImage,String description){
        this.notification_name=notification_name;
        this.notificationImage=notificationImage;
        this.description=description ;
    }

    public String getNotification_name() {
        return notification_name;
    }

    public void setNotification_name(String notification_name) {
        this.notification_name = notification_name;
    }

    public String getNotificationImage(){
        return notificationImage;
    }

    public void setNotificationImage(String notificationImage){
        this.notificationImage = notificationImage;
    }

    public String getDescription(){
        return description;
    }

    public void setDescription(String description){
        this.description = description;
    }

    /**
     * Lists the fields as name, description, image, an order that differs from both the
     * constructor and the declaration.
     */
    @Override
    public String toString() {
        return "Notifications{" +
                "notification_name='" + notification_name + '\'' +
                ", description='" + description + '\'' +
                ", notificationImage='" + notificationImage + '\'' +
                '}';
    }
}
