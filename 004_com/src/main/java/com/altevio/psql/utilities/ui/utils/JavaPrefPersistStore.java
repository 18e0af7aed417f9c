package com.altevio.psql.utilities.ui.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores Java-serialized objects in the Preferences tree: one child node per key, holding the
 * pieces under the keys "0", "1", and so on.
 */
public class JavaPrefPersistStore implements PersistStore {

	private static final String BASE_ROOT_NODE = "com/altevio/psql/"; //$NON-NLS-1$
	
	// preference values have a limited length, so serialized objects are
	// stored in pieces of at most this many bytes
	private static int PIECE_LEN = 3 * 2048;
	
	private Preferences root;
	
	public JavaPrefPersistStore(boolean isSystem, String name) {
		if (isSystem) {
			root = Preferences.systemRoot().node(BASE_ROOT_NODE + name);
		} else {
			root = Preferences.userRoot().node(BASE_ROOT_NODE + name);
		}
		
		try {
			// Picks up values written elsewhere before the first read. A failed sync is ignored.
			root.sync();
		} catch (BackingStoreException e) {
			// could not sync
		}
	}
	
	public void store(Serializable object, String key) throws IOException {
		// serialize and break the object into pieces
		byte[] b = objectToBytes(object);
		byte[][] pieces = breakIntoPieces(b);
		
		// write the pieces
		writePieces(key, pieces);
		
		// flush so that it is written
		try {
			// Pieces reach the backing store only on flush. A failure here is swallowed, so
			// store() can return normally without persisting.
			root.flush();
		} catch (BackingStoreException e) {
			// could not flush
		}
	}

	public Object load(String key) throws BackingStoreException,
			ClassNotFoundException, IOException {
		Object loadedObject = null;
		
		// read all the pieces from the preferences and combine them into one array
		byte[][] pieces = readPieces(key);
		
		if (pieces == null) {
			return null;
		}
		byte[] rawBytes = combinePieces(pieces);
		
		// convert the raw bytes to an object
		// just return the object... it should be serializable... it will be up to the client
		// to cast the object to the appropriate class
		loadedObject = bytesToObject(rawBytes);
		
		return loadedObject;
	}

	public void remove(String key) throws BackingStoreException {
		// node() creates the node if absent, so removing a key that was never stored still
		// succeeds.
		Preferences child = root.node(key);
		child.removeNode();
	}
	
	private void writePieces(String key, byte[][] pieces) {
		Preferences child = root.node(key);
		
		for (int curPiece = 0; curPiece < pieces.length; curPiece++) {
			// The piece index is the preference key, which readPieces relies on to restore order.
			child.putByteArray(Integer.toString(curPiece), pieces[curPiece]);
		}
	}
	
	/**
	 * Returns the pieces of the store or null if the preferences are empty.
	 * 
	 * @param key
	 * @return Returns the pieces or null if the preferences are empty
	 * 
	 * @throws BackingStoreException
	 */
	private byte[][] readPieces(String key) throws BackingStoreException {
		Preferences child = root.node(key);
		String[] pieceKeys = child.keys();
		// node() creates an empty node for an unknown key, so a missing key shows up as no piece
		// keys and loads as null.
		if (pieceKeys.length == 0) {
			return null;
		}
		
		// read by piece index, since keys() does not return them in numeric order
		byte[][] pieces = new byte[pieceKeys.length][];
		for (int curPiece = 0; curPiece < pieceKeys.length; curPiece++) {
			// Assumes the piece keys are exactly 0 to n-1; a missing index yields a null piece.
			pieces[curPiece] = child.getByteArray(Integer.toString(curPiece), null);
		}
		
		return pieces;
	}
	
	private byte[] objectToBytes(Serializable object) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		return baos.toByteArray();
	}
	
	private Object bytesToObject(byte[] b) throws IOException, ClassNotFoundException {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		ObjectInputStream ois = new ObjectInputStream(bais);
		return ois.readObject();
	}
	
	private byte[] combinePieces(byte[][] pieces) {
		int byteSize = 0;
		// The total is summed first so the result is allocated once.
		for (int curPiece = 0; curPiece < pieces.length; curPiece++) {
			byteSize += pieces[curPiece].length;
		}
		
		byte[] returnBytes = new byte[byteSize];
		int offset = 0;
		for (int curPiece = 0; curPiece < pieces.length; curPiece++) {
			System.arraycopy(pieces[curPiece], 0, returnBytes, offset, pieces[curPiece].length);
			offset += pieces[curPiece].length;
		}
		return returnBytes;
	}
	
	private byte[][] breakIntoPieces(byte[] b) {
		// Ceiling division: 10000 bytes gives (10000 + 6143) / 6144 = 2 pieces, of 6144 and 3856
		// bytes.
		int numPieces = (b.length + PIECE_LEN - 1) / PIECE_LEN;
		byte[][] pieces = new byte[numPieces][];
		
		for (int pos = 0; pos < numPieces; pos++) {
			int startPos = pos * PIECE_LEN;
			int endPos = startPos + PIECE_LEN;
			
			// Only the last piece can be shorter than PIECE_LEN.
			if (endPos > b.length) {
				endPos = b.length;
			}
			
			int pieceLen = endPos - startPos;
			pieces[pos] = new byte[pieceLen];
			System.arraycopy(b, startPos, pieces[pos], 0, pieceLen);
		}
		
		return pieces;
	}
}
