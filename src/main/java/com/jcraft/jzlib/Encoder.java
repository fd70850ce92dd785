package com.jcraft.jzlib;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementations turn bytes into text form and back, writing the result to the given stream; each
 * method returns an int count.
 */
public interface Encoder{
  /** Encode the input data and write it to the output stream. */
  int encode(byte[] encode,int offset,int len,OutputStream out) throws IOException ;
  /** Decode the input data and write it to the output stream. */
  int decode(byte[] encode,int offset,int len,OutputStream out) throws IOException ;
  /** Decode the input string and write it to the output stream. */
  public int decode(String str,OutputStream out) throws IOException;
}
