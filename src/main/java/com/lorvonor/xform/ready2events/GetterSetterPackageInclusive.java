package com.lorvonor.xform.ready2events;

/**
 * One inclusion of a package: a field's name and value, with the decoration type and sub type it
 * belongs to.
 */
public class GetterSetterPackageInclusive {
    String decoration_type;
    String sub_decoration;
    String name;
    String field_value;

    public String getDecoration_type() {
        return decoration_type;
    }

    public void setDecoration_type(String decoration_type) {
        this.decoration_type = decoration_type;
    }

    public String getSub_decoration() {
        return sub_decoration;
    }

    public void setSub_decoration(String sub_decoration) {
        this.sub_decoration = sub_decoration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getField_value() {
        return field_value;
    }

    public void setField_value(String field_value) {
        this.field_value = field_value;
    }
}
