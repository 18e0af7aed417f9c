/*
 * Holds no state; Manager's createContext methods take it as their first argument.
 */
package com.altevio.pscs;

public class Credential {
}
