/*
 * Checked exception with an optional message and no extra state.
 */
package game;

public class GameException extends Exception{
	
	public GameException(){
		super();
	}
	
	public GameException(String msg){
		super(msg);
	}

}
