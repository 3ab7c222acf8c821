/*
 * Enum pairing each app kind with a short numeric code and a lowercase name; the two constants use
 * codes 3 and 4.
 */
package com.obrilor.commlib.util.tk.udid;

public enum FSAppType {

	APHONE((short)3, "aphone"), APAD((short)4, "apad");

    private short type;
	private String name;

	FSAppType(short type, String name) {
		this.type = type;
		this.name = name;
	}

	public short getType() {
        return type;
    }

	public String getName() {
		return name;
	}


}
