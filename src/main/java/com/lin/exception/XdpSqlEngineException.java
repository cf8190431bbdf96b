/*
 * A checked exception that carries only a message.
 */
package com.lin.exception;

public class XdpSqlEngineException extends Exception{
	public XdpSqlEngineException(String message) {
	      super(message);
	   }
}
