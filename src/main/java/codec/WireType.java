package codec;

/**
 * Pomelo proto field types and the protobuf wire type each is written with.
 */
public enum WireType {
    /**
     * Protobuf wire types: 0 varint, 1 64-bit, 2 length-delimited, 5 32-bit.
     */
    UINT32("uInt32", 0),
    SINT32("sInt32", 0),
    INT32("int32", 0),
    DOUBLE("double", 1),
    FLOAT("float", 5),
    STRING("string", 2),
    MESSAGE("message", 2);

    private final String name;
    private final int value;

    WireType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any name that is not a scalar type names a message.
     */
    public static WireType fromName(String name) {
        for (WireType type : values()) {
            // Case is ignored, so "UINT32" and "uint32" both match UINT32.
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return MESSAGE;
    }
}
