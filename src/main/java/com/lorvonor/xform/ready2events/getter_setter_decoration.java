/*
 * Holds decoration ids, location names, profile choices and relation values as plain fields, each
 * with accessors that read or write it unchanged. Nothing is checked or derived, so int fields
 * stay 0 and String fields stay null until something sets them. The two-argument constructor fills
 * only decoration_id and state_name, and every other field is set one at a time through its
 * setter.
 */
package com.lorvonor.xform.ready2events;

/**
 * Plain holder for decoration, location and profile fields.
 */
public class getter_setter_decoration {

    // Getter Setter methods for each column

    private int decoration_id;

    /**
     * Paired with decoration_id by the two-argument constructor.
     */
    private String state_name;

    private int sub_decoration_id;

    private String city_name;

    private int  sub_deco_field_id;

    /**
     * Kept as a String, so a code such as "012345" keeps its leading zero.
     */
    private String pincode;

    /**
     * Each select_ field is stored apart from its unprefixed counterpart, and setting one never
     * changes the other.
     */
    private String select_state;

    private String select_city;

    private String select_pincode;

    private String gender;

    private String marital_status;

    private String occupation;

    private String select_gender;

    private String select_marital_status;

    private String select_occupation;

    /**
     * The numeric ids default to 0, so a 0 here can't be told apart from an id never assigned.
     */
    private int gender_id;

    private int marital_status_id;

    private int occupation_id;

    private int area_id;

    private String select_area;

    private String sub_deco_field_name;


    /**
     * relation_id, relation and select_relation are three independent fields with no link kept
     * between them.
     */
    private int relation_id;

    private String relation ;

    private String select_relation;

    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * without the accessors.
     */
    String sub_decoration_type_edit;


    /**
     * Leaves every field at its default: 0 for ints and null for Strings.
     */
    public getter_setter_decoration(){

    }

    //for state
    public getter_setter_decoration(int decoration_id, String state_name){
        super();
        // Only these two fields are set. All the others keep their defaults.
        this.decoration_id = decoration_id;
        this.state_name = state_name;
    }

    /**
     * The setters store values as given, null included, with no checks.
     */
    public void setDecoration_id(int decoration_id){
        this.decoration_id = decoration_id;
    }

    public void  setState_name(String state_name){
        this.state_name = state_name;
    }


    public int getDecoration_id(){
        return  decoration_id;
    }

    /**
     * Spelled with a capital N, unlike setState_name, so callers must use this exact name.
     */
    public String getState_Name(){
        return state_name;
    }


    public int getSub_decoration_id() {
        return sub_decoration_id;
    }

    public void setSub_decoration_id(int sub_decoration_id) {
        this.sub_decoration_id = sub_decoration_id;
    }

    public String getCity_name(){
        return city_name;
    }

    public void  setCity_name(String city_name){
        this.city_name = city_name;
    }


    public int getSub_deco_field_id() {
        return sub_deco_field_id;
    }

    public void setSub_deco_field_id(int sub_deco_field_id) {
        this.sub_deco_field_id = sub_deco_field_id;
    }

    public String getPincode() {
        return pincode;
    }

    /**
     * Any string is accepted, and the format of the code is not checked.
     */
    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getSelect_state() {
        return select_state;
    }

    public void setSelect_state(String select_state) {
        this.select_state = select_state;
    }

    public String getSelect_city() {
        return select_city;
    }

    public void setSelect_city(String select_city) {
        this.select_city = select_city;
    }

    public String getSelect_pincode() {
        return select_pincode;
    }

    public void setSelect_pincode(String select_pincode) {
        this.select_pincode = select_pincode;
    }

    public String  getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String  getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getSelect_gender() {
        return select_gender;
    }

    public void setSelect_gender(String select_gender) {
        this.select_gender = select_gender;
    }

    public String getSelect_marital_status() {
        return select_marital_status;
    }

    public void setSelect_marital_status(String select_marital_status) {
        this.select_marital_status = select_marital_status;
    }

    public String getSelect_occupation() {
        return select_occupation;
    }

    public void setSelect_occupation(String select_occupation) {
        this.select_occupation = select_occupation;
    }

    /**
     * The gender id and the gender text are separate fields, so setting one leaves the other as it
     * was.
     */
    public int getGender_id() {
        return gender_id;
    }

    public void setGender_id(int gender_id) {
        this.gender_id = gender_id;
    }

    public int getMarital_status_id() {
        return marital_status_id;
    }

    public void setMarital_status_id(int marital_status_id) {
        this.marital_status_id = marital_status_id;
    }

    public int getOccupation_id() {
        return occupation_id;
    }

    public void setOccupation_id(int occupation_id) {
        this.occupation_id = occupation_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getSelect_area() {
        return select_area;
    }

    public void setSelect_area(String select_area) {
        this.select_area = select_area;
    }

    public String getSub_deco_field_name() {
        return sub_deco_field_name;
    }

    public void setSub_deco_field_name(String sub_deco_field_name) {
        this.sub_deco_field_name = sub_deco_field_name;
    }



    public int getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(int relation_id) {
        this.relation_id = relation_id;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getSelect_relation() {
        return select_relation;
    }

    public void setSelect_relation(String select_relation) {
        this.select_relation = select_relation;
    }



    /**
     * Read and written like the other fields, even though it is package-private.
     */
    public String getSub_decoration_type_edit() {
        return sub_decoration_type_edit;
    }

    public void setSub_decoration_type_edit(String sub_decoration_type_edit) {
        this.sub_decoration_type_edit = sub_decoration_type_edit;
    }
}
