/*
 * Computes the MD5 hash of a string and returns it as a 32-character lowercase hex string, with
 * digest() hashing and getHex() encoding.
 */
package co.in.valvadex.util;

import java.security.MessageDigest;

public class MD5 {
    final static String HEXES = "0123456789abcdef";
    private static String getHex( byte [] raw ) {
        if ( raw == null ) {
            return null;
        }
        final StringBuilder hex = new StringBuilder( 2 * raw.length );
        for ( final byte b : raw ) {
            // High nibble, then low nibble, each 0 to 15, index HEXES; for example byte 0xA7 gives
            // 'a' then '7'.
            hex.append(HEXES.charAt((b & 0xF0) >> 4))
                    .append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }
    public static String digest(String toMd5){
        String digestString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            // getBytes() uses the platform default charset; any exception, including one from a
            // null input, is printed and makes digest() return null.
            md.update(toMd5.getBytes());
            byte[] digest = md.digest();
            digestString = getHex(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digestString;
    }
}
