/*
 * Pairs a foreign key name with an integer state that can be changed after construction.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.fkey;

//This class maintains the state for a foreign key.
public class ForeignKeyState {

	public static final int STATE_NEWKEY = 0;
    public static final int STATE_SETTABLE = 1;
    
    /**
     * The -1 default is always overwritten, because the only constructor sets the state.
     */
    private int state = -1;
    private String keyName = ""; //$NON-NLS-1$
	
    public ForeignKeyState(String name, int state){
        this.keyName = name;
        this.state = state;
	}
	
	public String getKeyName(){
		return keyName;
	}
	
	public int getState(){
		return state;
	}
	
	public void setState(int newState){
		this.state = newState;
	}
}
