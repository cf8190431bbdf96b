/*
 * A checked exception that carries only a message.
 */
package com.lin.exception;

public class XdpRuntimeException extends Exception{
	public XdpRuntimeException(String message) {
	      super(message);
	   }
}
