/*
 * Serializable holder for the authenticated user's name, taken from the identity entry of an ok
 * response.
 */
package com.prinono.app;

import java.io.Serializable;

/*
身份
 */
public class Identity implements Serializable {

	private static final long serialVersionUID = 6135079210417334779L;
	protected String identityName;

    public Identity() {
    }

    public Identity(String identityName) {
        this.identityName = identityName;
    }


}
