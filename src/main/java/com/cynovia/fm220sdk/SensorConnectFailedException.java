package com.cynovia.fm220sdk;

/**	
 This exception indicates that the sensor cannot be connected
*/
public class SensorConnectFailedException extends Exception {
	protected SensorConnectFailedException(String message) {
		super(message);
	}
	
	protected SensorConnectFailedException(Throwable cause) {
	}
	
	protected SensorConnectFailedException(String message, Throwable cause) {
	}

}
