/*
 * IOException that Context throws when the handshake or a frame fails.
 */
package com.altevio.pscs;

import java.io.IOException;

public class WireEncryptionError extends IOException {
}
