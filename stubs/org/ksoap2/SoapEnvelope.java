package org.ksoap2;

/**
 * Stand-in for ksoap2-android (not served by any registry): the SOAP envelope, with the members
 * HttpRequestPlugin's "ajaxWSDL" uses. VER10/VER11 send SOAP 1.1, VER12 SOAP 1.2.
 */
public class SoapEnvelope {

	public static final int VER10 = 100;
	public static final int VER11 = 110;
	public static final int VER12 = 120;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	public int version;
	/** the parsed answer: a SoapObject for the body's first element */
	public Object bodyIn;
	/** the request body, a SoapObject */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
