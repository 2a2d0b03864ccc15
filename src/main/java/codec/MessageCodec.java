/*
 * Encodes a JSON message into a protobuf-style byte stream, using a schema held in body that maps
 * each route to a field table. encode checks its inputs, looks up the route's schema and runs
 * validate recursively over nested tables. It then walks the message with encodeFields, which
 * writes a key built by makeTag and hands each value to encodeValue or encodeArray. Nested
 * messages are encoded into their own ProtoWriter first, so their byte length can be written ahead
 * of their bytes. body must be set before encode is called.
 */
package codec;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.util.Iterator;
import java.util.Locale;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

public class MessageCodec {
    /**
     * Schema root; encode dereferences it without a null check, so an instance built with the
     * no-argument constructor needs setBody first.
     */
    private JSONObject body;

    public MessageCodec() {
    }

    public MessageCodec(JSONObject body) {
        this.body = body;
    }

    public JSONObject getBody() {
        return body;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    /**
     * Throws PomeloException when route or msg is empty, when the route has no schema entry, or
     * when validation fails, and JSONException when msg is not valid JSON text.
     */
    public byte[] encode(String route, String msg) throws PomeloException, JSONException {

        //验证
        if (TextUtils.isEmpty(route) || TextUtils.isEmpty(msg)) {
            throw new PomeloException(StringDecoder.decode(new byte[]{}, "") + msg + StringDecoder.decode(new byte[]{}, "") + route);
        }
        if (body.isNull(route)) {
            throw new PomeloException(StringDecoder.decode(new byte[]{}, "") + msg + StringDecoder.decode(new byte[]{}, "") + route);
        }

        // getJSONObject throws JSONException if the route's entry is present but is not an object.
        JSONObject proto = body.getJSONObject(route);
        JSONObject message = new JSONObject(msg);
        if (!validate(message, proto)) {
            throw new PomeloException(StringDecoder.decode(new byte[]{}, "") + msg + StringDecoder.decode(new byte[]{}, "") + route);
        }
        ProtoWriter protoWriter = new ProtoWriter();
        if (proto != null) {
            encodeFields(protoWriter, proto, message);
            return protoWriter.toByteArray();
        }

        return null;
    }

    /**
     * Walks every field in the schema, skipping entries that lack the decoded rule key, and
     * returns false at the first field that breaks its rule, true otherwise. Nested objects are
     * checked recursively against a table found by the field's type inside that field's options
     * object.
     */
    private boolean validate(JSONObject message, JSONObject proto) throws PomeloException, JSONException {
        if (message == null || proto == null) {
            throw new PomeloException(StringDecoder.decode(new byte[]{}, "") + message + StringDecoder.decode(new byte[]{}, "") + proto);
        }

        Iterator<String> it = proto.keys();
        while (it.hasNext()) {
            String name = it.next();
            JSONObject info = proto.getJSONObject(name);
            if (info.isNull(StringDecoder.decode(new byte[]{}, ""))) {
                continue;
            }

            String rule = info.getString(StringDecoder.decode(new byte[]{}, ""));
            String type = info.getString(StringDecoder.decode(new byte[]{}, ""));
            JSONObject options = (info.isNull(StringDecoder.decode(new byte[]{}, ""))) ? new JSONObject() : info.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            JSONObject __messages = (info.isNull(StringDecoder.decode(new byte[]{}, ""))) ? new JSONObject() : info.getJSONObject(StringDecoder.decode(new byte[]{}, ""));

            // valueOf throws IllegalArgumentException when the upper-cased rule string is not the
            // name of a FieldLabel constant.
            FieldLabel label = FieldLabel.valueOf(rule.toUpperCase(Locale.ROOT));
            switch (label) {
                // REQUIRED has no break, so once the presence check passes it falls through to the
                // nested check shared with OPTIONAL.
                case REQUIRED:
                    if (message.isNull(name)) {
                        return false;
                    }
                case OPTIONAL:
                    if (!message.isNull(name) && !message.isNull(name) && !options.isNull(type)) {
                        if (!validate(message.getJSONObject(name), options.getJSONObject(type))) {
                            return false;
                        }
                    }
                    break;
                case REPEATED:
                    // Every array element is validated against the same nested table;
                    // getJSONObject throws JSONException if an element is not an object.
                    if (!message.isNull(name) && !options.isNull(type)) {
                        JSONArray array = message.getJSONArray(name);
                        for (int i = 0; i < array.length(); i++) {
                            if (!validate(array.getJSONObject(i), options.getJSONObject(type))) {
                                return false;
                            }
                        }
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * Iterates the message's keys rather than the schema's, so message keys with no schema entry
     * are skipped and schema fields absent from the message write nothing. Output order follows
     * the JSONObject's key iteration.
     */
    private void encodeFields(ProtoWriter protoWriter, JSONObject proto, JSONObject msg) throws JSONException {
        Iterator<String> iter = msg.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = msg.get(key);
            JSONObject fieldInfo = proto.optJSONObject(key);
            if (fieldInfo == null) {
                continue;
            }
            String rule = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));
            String type = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));
            int tag = fieldInfo.getInt(StringDecoder.decode(new byte[]{}, ""));

            FieldLabel label = FieldLabel.valueOf(rule.toUpperCase(Locale.ROOT));
            switch (label) {
                case REQUIRED:
                case OPTIONAL:
                    // A single value gets its key first, the wire type in the low three bits ORed
                    // with the tag shifted left, and then the value itself.
                    protoWriter.writeUInt32(makeTag(type, tag));
                    encodeValue(value, type, protoWriter, proto);
                    break;
                case REPEATED:
                    // An empty array writes nothing, not even a key; a value that is not a
                    // JSONArray throws ClassCastException.
                    if (value != null && ((JSONArray) value).length() > 0) {
                        encodeArray((JSONArray) value, fieldInfo, protoWriter, proto);
                    }
                    break;
            }
        }
    }

    /**
     * Numeric element types are written as a single key, then the element count, then the bare
     * elements; strings and messages repeat the key before each element. Example: three uint32
     * values under tag 2 produce one key, the varint 3, then three varints.
     */
    private void encodeArray(JSONArray value, JSONObject fieldInfo, ProtoWriter protoWriter, JSONObject proto) throws JSONException {
        String type = fieldInfo.getString(StringDecoder.decode(new byte[]{}, ""));
        int tag = fieldInfo.getInt(StringDecoder.decode(new byte[]{}, ""));
        WireType wireType = WireType.fromName(type);
        boolean isSimpleType = wireType != WireType.STRING && wireType != WireType.MESSAGE;
        if (isSimpleType) {
            // packed: one key, then the element count
            protoWriter.writeTag(makeTag(type, tag));
            protoWriter.writeUInt32(value.length());

            for (int i = 0; i < value.length(); i++) {
                encodeValue(value.get(i), type, protoWriter, proto);
            }
        } else {
            for (int i = 0; i < value.length(); i++) {
                protoWriter.writeTag(makeTag(type, tag));
                encodeValue(value.get(i), type, protoWriter, proto);
            }
        }
    }

    /**
     * Numeric values are parsed from toString, so the JSON string "42" encodes the same as the
     * number 42, while a non-numeric string throws NumberFormatException. INT32 shares the SINT32
     * writer. Strings are written as their byte length followed by the bytes in
     * CodecConstants.CHARSET.
     */
    private void encodeValue(Object value, String fieldType, ProtoWriter protoWriter, JSONObject proto) throws JSONException {
        WireType wireType = WireType.fromName(StringDecoder.decode(new byte[]{}, "") + fieldType);
        JSONObject __messages;
        switch (wireType) {
            case UINT32:
                protoWriter.writeUInt32(Integer.parseInt(value.toString()));
                break;
            case SINT32:
            case INT32:
                protoWriter.writeSInt32(Integer.parseInt(value.toString()));
                break;
            case DOUBLE:
                protoWriter.writeDouble(Double.parseDouble(value.toString()));
                break;
            case FLOAT:
                protoWriter.writeFloat(Float.parseFloat(value.toString()));
                break;
            case STRING:
                byte[] bytes = value.toString().getBytes(CodecConstants.CHARSET);
                protoWriter.writeUInt32(bytes.length);
                protoWriter.writeBytes(bytes);
                break;
            // Any other wire type is handled as a nested message: its schema is looked up by field
            // type in a table under proto, encoded into a fresh writer, then written
            // length-prefixed. If no schema is found, no value bytes are written.
            default:
                __messages = (proto.isNull(StringDecoder.decode(new byte[]{}, ""))) ? new JSONObject() : proto.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (!__messages.isNull(fieldType)) {
                    JSONObject message = __messages.getJSONObject(fieldType);
                    ProtoWriter protoWriterNested = new ProtoWriter();
                    encodeFields(protoWriterNested, message, (JSONObject) value);
                    byte[] data = protoWriterNested.toByteArray();
                    protoWriter.writeUInt32(data.length);
                    protoWriter.writeBytes(data);
                }
                break;
        }
    }

    /**
     * Example: wire value 2 with tag 5 gives 2 | (5 << 3) = 2 | 40 = 42. The shift binds tighter
     * than the OR, so no parentheses are needed.
     */
    private int makeTag(String type, int tag) {
        return WireType.fromName(StringDecoder.decode(new byte[]{}, "") + type).getValue() | tag << 3;
    }
}
