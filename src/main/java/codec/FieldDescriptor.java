/*
 * Holds one field's name, type string and integer tag as a mutable bean, and can render those
 * three values into a JSONObject whose keys come from StringDecoder.decode calls rather than
 * literals.
 */
package codec;

import java.io.Serializable;

import org.json.JSONObject;

import strings.StringDecoder;

public class FieldDescriptor implements Serializable {
    private String name;
    private String type;
    private int tag;

    public FieldDescriptor() {
    }

    public FieldDescriptor(String name, String type, int tag) {
        this.name = name;
        this.type = type;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Any exception thrown by put is printed and swallowed, so the caller may get back an object
     * holding only the entries written before the failure.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(new byte[]{}, ""), name);
            object.put(StringDecoder.decode(new byte[]{}, ""), type);
            object.put(StringDecoder.decode(new byte[]{}, ""), tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
