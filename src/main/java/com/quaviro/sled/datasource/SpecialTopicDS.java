/*
 * Holds a URL for a thread whose run does nothing.
 */
package com.quaviro.sled.datasource;

public class SpecialTopicDS extends Thread {
	
	private String url;
	
	public SpecialTopicDS(String url) {
		this.url = url;
	}

	@Override
	public void run() {
	}

}
