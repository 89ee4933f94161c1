/*
 * Holds one row for PanelInfo: a label, its component, a mnemonic key, and flags for editability
 * and for showing the label as a titled border around the component.
 */
package bs.utils;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class Position {
    
    private JLabel text;
    
    private int key;
    
    private JComponent component;
    
    private boolean editable;
    
    private boolean inBorder;
    
    public Position(JLabel text, JComponent component,int key, boolean editable,boolean inBorder){
        this.text=text;
        this.key=key;
        this.component=component;
        this.editable=editable;
        this.inBorder=inBorder;
    }
    
    public Position(JLabel txt,JComponent component,int key,boolean editable){
        this(txt,component,key,editable,false);
    }
    
    public Position(JLabel txt,JComponent component,int key){
        this(txt,component,key,true,false);
    }
    
    public Position(JLabel txt,JComponent component){
        // A key of -1 means no mnemonic, since PanelInfo sets one only for keys of zero or more;
        // rows default to editable and unbordered.
        this(txt,component,-1,true,false);
    }

    public JComponent getComponent() {
        return component;
    }

    public JLabel getLabel() {
        return text;
    }

    public boolean isBorder() {
        return inBorder;
    }

    public int getKey() {
        return key;
    }

    public boolean isEditable() {
        return editable;
    }
}
