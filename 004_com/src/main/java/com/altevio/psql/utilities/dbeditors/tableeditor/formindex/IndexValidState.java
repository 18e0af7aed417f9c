package com.altevio.psql.utilities.dbeditors.tableeditor.formindex;

/**
 * Class used to keep track of the state of an index key.
 */
public class IndexValidState {
	/**
	 * Constant indicating that the index key is new.
	 */
	public static final int STATE_NEWKEY = 0;
	/**
	 * Constant indicating that the index key is settable.
	 */
	public static final int STATE_SETTABLE = 1;
	
	/**
	 * Name of the key in question
	 */
	private String keyName = "";
	/**
	 * Current state of the key in question (should be one of the constants)
	 */
	private int state = -1;
	
	/**
	 * The state is stored as given with no check. Callers are expected to pass STATE_NEWKEY or
	 * STATE_SETTABLE.
	 */
	public IndexValidState(String keyName, int state){
		this.keyName = keyName;
		this.state = state;
	}
	
	public String getKeyName(){ return this.keyName; }
	public int getState(){ return this.state; }
	public void setState(int state){ this.state = state; }

}
