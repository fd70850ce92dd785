package com.jcraft.jzlib;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Base64 text form of bytes (RFC 4648; line breaks are ignored when decoding), as the drawing
 * messages carry their deflated payload.
 */
public class Base64 implements Encoder{
  public static byte[] decode(String str){
    // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
    // wrapped payloads still decode.
    return java.util.Base64.getMimeDecoder().decode(str);
  }

  public int encode(byte[] encode,int offset,int len,OutputStream out) throws IOException {
    // No line breaks are written, and the text length is returned, for example 4 for 3 bytes.
    byte[] text=java.util.Base64.getEncoder().encode(Arrays.copyOfRange(encode,offset,offset+len));
    out.write(text);
    return text.length;
  }

  public int decode(byte[] encode,int offset,int len,OutputStream out) throws IOException {
    return decode(new String(encode,offset,len,"US-ASCII"),out);
  }

  public int decode(String str,OutputStream out) throws IOException {
    byte[] data=decode(str);
    out.write(data);
    return data.length;
  }
}
