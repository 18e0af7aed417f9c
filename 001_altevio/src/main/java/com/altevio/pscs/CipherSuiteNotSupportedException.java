/*
 * Checked exception thrown when no suite or provider matches a request.
 */
package com.altevio.pscs;

public class CipherSuiteNotSupportedException extends Exception {
}
