/*
 * Contract for objects that carry a character encoding, exposed both as an Encoding object and as
 * a name; setting a name may be rejected as unsupported.
 */
package com.altevio.jdbc.common;

import java.io.UnsupportedEncodingException;

//----------------------------------------------------------------------------------------------------------------------------------
public interface CharacterEncoding
//----------------------------------------------------------------------------------------------------------------------------------
{
	public Encoding getEncodingObject ();

	public String getEncoding ();
	public void setEncoding (String encoding)
		throws UnsupportedEncodingException;
}
