package com.galleza.soulmatch;

/**
 * The long connection of one signed-in user; its packets carry protocol version 3, the version a
 * new ProtocolMessage starts with.
 */
public class UserConnection extends Connection {
    public UserConnection(AudioAttributesCompatParcelizer uid) {
        super(uid, ConnTypes.typeThree);
    }
}
