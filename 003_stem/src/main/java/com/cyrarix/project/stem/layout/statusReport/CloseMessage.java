package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.util.TLContext;

import java.text.Collator;

/**
 * A close message prevents the status report to be set to state closed or works as warning.
 */
public class CloseMessage implements Comparable<CloseMessage> {

	/**
	 * The type of this message is information.
	 */
	public static final int TYPE_INFO = 0;
	
	/**
	 * The type of this message is warning.
	 */
	public static final int TYPE_WARNING = 1;
	
	/**
	 * The Type of this Message.
	 * 
	 * @see #TYPE_INFO
	 * @see #TYPE_WARNING
	 */
	private int type;
	
	/**
	 * The title of this message.
	 * 
	 * <p>
	 * This title is used to sort messages of the same type.
	 * </p>
	 */
	private String titel;
	
	/**
	 * The resource key for the actual message.
	 */
	private ResKey message;

	/**
	 * Creates a {@link CloseMessage}.
	 * 
	 * @param type the type
	 * @param titel the title
	 * @param message the message
	 */
	public CloseMessage(int type, String titel, ResKey message) {
		// The title is kept as given and may be null; compareTo later hands it to a Collator,
		// which does not accept null titles.
		super();
		this.type = type;
		this.titel = titel;
		this.message = message;
	}

	/**
	 * Getter for {@link #type}.
	 */
	public int getType(){
		return this.type;
	}

	/**
	 * Setter for {@link #type}.
	 */
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * Getter for {@link #titel}.
	 */
	public String getTitel(){
		return this.titel;
	}

	/**
	 * Setter for {@link #titel}.
	 */
	public void setTitel(String titel){
		this.titel = titel;
	}
	
	/**
	 * Getter for {@link #message}.
	 */
	public ResKey getMessage(){
		return this.message;
	}

	/**
	 * Setter for {@link #message}.
	 */
	public void setMessage(ResKey message){
		this.message = message;
	}

    @Override
	public int compareTo(CloseMessage otherMessage) {
        // Sort messages
        // first, by type, 
        // and second, by titel
        int result = this.getType() - otherMessage.getType();
        if(result != 0) {
        	return result;
        } else {
			// Titles of the same type are ordered by the collation rules of the current user's
			// locale, so the order can change when the locale changes.
			Collator collator = Collator.getInstance(TLContext.getLocale());
			return collator.compare(this.getTitel(), otherMessage.getTitel());
        }
    }
}
