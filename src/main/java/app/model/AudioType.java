/*
 * Mutable row data for the audio type list: a label, an integer type code and a selected flag. It
 * starts with an empty label, code 0 and unselected.
 */
package app.model;

public class AudioType {

    private String label = "";
    private int type;
    private boolean selected = false;


    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


}
