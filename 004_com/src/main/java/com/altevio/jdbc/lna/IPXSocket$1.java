/*
 * Declares an empty package-private class with no members.
 */
package com.altevio.jdbc.lna;

class IPXSocket$1 {

}
