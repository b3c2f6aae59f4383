/*
 * Holds one amenity as four strings: its name, image address, id and check value, all kept as
 * text.
 */
package com.lorvonor.xform.ready2events;

public class Amenities {
     /**
      * The fields are package-private, so classes in this package can read them without the
      * getters.
      */
     String amenity_name,amenity_image;
     String amenity_id;
     String amenity_check;

    /**
     * Lets callers create an empty instance and fill it through the setters, as the amenity screen
     * does.
     */
    public Amenities()
    {

    }

    public Amenities(String amenity_name, String amenity_image,String amenity_id,String amenity_check) {
        this.amenity_name = amenity_name;
        this.amenity_image = amenity_image;
        this.amenity_id=amenity_id;
        this.amenity_check=amenity_check;
    }

    public String getAmenity_name() {
        return amenity_name;
    }

    public void setAmenity_name(String amenity_name) {
        this.amenity_name = amenity_name;
    }

    public String getAmenity_image() {
        return amenity_image;
    }

    public void setAmenity_image(String amenity_image) {
        this.amenity_image = amenity_image;
    }


    public String getAmenity_id() {
        return amenity_id;
    }

    public void setAmenity_id(String amenity_id) {
        this.amenity_id = amenity_id;
    }

    public String getAmenity_check() {
        return amenity_check;
    }

    public void setAmenity_check(String amenity_check) {
        this.amenity_check = amenity_check;
    }
}
